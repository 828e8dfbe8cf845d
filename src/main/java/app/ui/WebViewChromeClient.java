/*
 * Refuses every page request for location, device permissions or file picking, so embedded pages
 * get none of them.
 */
package app.ui;

import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import kotlin.jvm.internal.Intrinsics;

public final class WebViewChromeClient extends WebChromeClient {
    @Override
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        Intrinsics.checkNotNullParameter(str, "url");
        Intrinsics.checkNotNullParameter(callback, "c");
        // The two false arguments refuse the origin and keep no decision, so the page is asked
        // afresh on its next request.
        callback.invoke(str, false, false);
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        Intrinsics.checkNotNullParameter(permissionRequest, "r");
        permissionRequest.deny();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "v");
        Intrinsics.checkNotNullParameter(valueCallback, "c");
        Intrinsics.checkNotNullParameter(fileChooserParams, "p");
        // A null value reports that no file was chosen. Returning true says the callback has been
        // used, which WebView expects once a chooser request is accepted.
        valueCallback.onReceiveValue(null);
        return true;
    }
}
