package app.ui;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.dorvovel.mobile.SourceConnectionActivity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One answer of the cookie store while SourceConnectionActivity puts the session cookies into the
 * WebView. All writes of one attempt share remaining; the last one to answer writes the cookies
 * out and loads the connection page, unless the attempt was replaced or the screen is closing.
 */
public final class CookieResultCallback implements ValueCallback {
    public final int kind;
    public final AtomicInteger remaining;
    public final SourceConnectionActivity activity;
    public final int attempt;

    public CookieResultCallback(AtomicInteger remaining, SourceConnectionActivity activity, int attempt, int kind) {
        this.kind = kind;
        this.remaining = remaining;
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public final void onReceiveValue(Object value) {
        SourceConnectionActivity activity = this.activity;
        if (this.remaining.decrementAndGet() != 0 || activity.isFinishing() || activity.isDestroyed()
                || this.attempt != activity.generation) {
            return;
        }
        CookieManager.getInstance().flush();
        activity.webView.loadUrl(activity.pageUrl);
    }
}
