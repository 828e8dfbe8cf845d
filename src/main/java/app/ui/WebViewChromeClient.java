package app.ui;

import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Refuses every page request for location, device permissions and file picking.
 */
public final class WebViewChromeClient extends WebChromeClient {
    @Override
    public final void onGeolocationPermissionsShowPrompt(String str, GeolocationPermissions.Callback callback) {
        R0.g_2.e("url", str);
        R0.g_2.e("c", callback);
        // Passing allow=false and retain=false refuses location without remembering the answer, so
        // the page is asked again next time.
        callback.invoke(str, false, false);
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        R0.g_2.e("r", permissionRequest);
        permissionRequest.deny();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        R0.g_2.e("v", webView);
        R0.g_2.e("c", valueCallback);
        R0.g_2.e("p", fileChooserParams);
        // Returning true obliges this client to answer the callback, and a null value cancels the
        // chooser so the page can ask again.
        valueCallback.onReceiveValue(null);
        return true;
    }
}
