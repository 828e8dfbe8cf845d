/*
 * Exposes postMessage to page JavaScript as a WebView JavaScript interface. Such calls arrive off
 * the main thread, so each raw message is handed, with the page tag and login URI, to a
 * UiActionTask built with code 10 and run on the activity's UI thread.
 */
package app.ui;

import android.webkit.JavascriptInterface;

import com.dorvovel.mobile.SharingActivity;

import java.net.URI;
import app.check.Intrinsics;

public final class WebMessageBridge {
    public final SharingActivity activity;
    public final String pageTag;
    public final URI loginUri;

    public WebMessageBridge(SharingActivity activity, String pageTag, URI loginUri) {
        this.activity = activity;
        this.pageTag = pageTag;
        this.loginUri = loginUri;
    }

    @JavascriptInterface
    public final void postMessage(String message) {
        Intrinsics.Checks.checkNotNullParameter("raw", message);
        SharingActivity sharingActivity = this.activity;
        String str = this.pageTag;
        URI loginUri = this.loginUri;
        sharingActivity.runOnUiThread(new UiActionTask(sharingActivity, str, this, message, loginUri, 10));
    }
}
