/*
 * Bridge object exposed to page JavaScript in a report WebView. Each non-null raw message,
 * together with the origin and the entry handler, is passed to a UiActionTask of kind 9, which
 * runs on the activity's UI thread.
 */
package app.ui;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.dorvovel.mobile.ReportWebActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ReportJsBridge {
    public final ReportWebActivity activity;
    public final String origin;
    public final ReportEntry handler;

    public ReportJsBridge(ReportWebActivity activity, String origin, ReportEntry handler) {
        this.activity = activity;
        this.origin = origin;
        this.handler = handler;
    }

    @JavascriptInterface
    public final void postMessage(String raw) {
        Intrinsics.checkNotNullParameter(raw, "raw");
        Activity host = this.activity;
        ReportEntry entry = this.handler;
        String base = this.origin;
        // JavascriptInterface methods are called on a WebView background thread, so the work is
        // moved to runOnUiThread before it can touch views.
        host.runOnUiThread(new UiActionTask(host, base, this, raw, entry, 9));
    }
}
