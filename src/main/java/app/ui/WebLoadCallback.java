/*
 * Countdown callback shared by two web activities. Each value received decrements the shared
 * counter, and only the call that brings it to exactly zero loads the stored URL. Kind 0 treats
 * the activity as ReportWebActivity, and any other kind treats it as SharingActivity.
 */
package app.ui;

import android.app.Activity;
import android.webkit.WebView;

import com.dorvovel.mobile.ReportWebActivity;
import com.dorvovel.mobile.SharingActivity;
import kotlin.jvm.internal.Intrinsics;

public final class WebLoadCallback implements android.webkit.ValueCallback {
    public final int kind;
    public final R0.l_2 counter;
    public final Activity activity;
    public final String url;

    public WebLoadCallback(R0.l_2 counter, Activity activity, String url, int kind) {
        this.kind = kind; this.counter = counter; this.activity = activity; this.url = url;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String url = this.url;
Activity activity = this.activity;
R0.l_2 counter = this.counter;
switch (kind) {
    case 0:
        int i = ReportWebActivity.STABLE;
        // Several callbacks can share one counter, so the URL loads once, after the last of them.
        // For example, with a counter of 3 the third call reaches 0 and loads, and later calls go
        // negative and do nothing.
        if (--counter.a == 0) {
            WebView web = ((ReportWebActivity) activity).webView;
            if (web == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                web = null;
            }
            web.loadUrl(url);
        }
        break;
    default:
        int i2 = SharingActivity.DEFAULT_FLAGS;
        if (--counter.a == 0) {
            WebView web2 = ((SharingActivity) activity).webView;
            if (web2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("web");
                web2 = null;
            }
            web2.loadUrl(url);
        }
        break;
}
    }
}
