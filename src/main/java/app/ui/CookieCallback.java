/*
 * Writes a list of cookie strings into the WebView cookie store once an earlier cookie operation
 * reports back, or shows a login-expired error when the list is empty. Each string is set against
 * the activity's base URI. Every write gets its own ResultCallback2, and all of them share one
 * countdown counter, so the end of the whole batch can be detected after the last asynchronous
 * write.
 */
package app.ui;

public final class CookieCallback implements android.webkit.ValueCallback {
    public final java.lang.Object urls;
    public final com.dorvovel.mobile.SourceConnectionActivity activity;
    public final android.webkit.CookieManager cookieManager;
    public final int index;

    public CookieCallback(java.util.List urls, com.dorvovel.mobile.SourceConnectionActivity activity, android.webkit.CookieManager cookieManager, int index) {
        this.urls = urls;
        this.activity = activity;
        this.cookieManager = cookieManager;
        this.index = index;
    }

    @Override
    public final void onReceiveValue(java.lang.Object value) {
        final int defaultCode = com.dorvovel.mobile.SourceConnectionActivity.defaultCode;
        // With no cookie strings to write, the user sees the message that the login has expired
        // and should go back and sign in again.
        if (!((java.util.List)this.urls).isEmpty()) {
            // Counts down the cookies that are still being written.
            final java.util.concurrent.atomic.AtomicInteger remaining = new java.util.concurrent.atomic.AtomicInteger(((java.util.List)this.urls).size());
            final java.util.Iterator iterator = ((java.lang.Iterable)this.urls).iterator();
            while (iterator.hasNext()) {
                final java.lang.String s = (java.lang.String)iterator.next();
                // The base URI is read on each iteration, so every cookie is scoped to the
                // activity's current base URI.
                final java.net.URI baseUri = this.activity.baseUri;
                final java.lang.String string = baseUri.toString();
                // All callbacks share the same counter instance, so none of them alone can tell
                // whether the batch is finished.
                final app.ui.ResultCallback2 callback = new app.ui.ResultCallback2(remaining, this.activity, this.index, 1);
                this.cookieManager.setCookie(string, s, callback);
            }
        }
        else {
            this.activity.showError("登录已失效，请返回后重新登录。");
        }
    }
}
