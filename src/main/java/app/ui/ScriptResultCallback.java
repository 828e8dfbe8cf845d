/*
 * Handles the string that a script evaluation returns for a SourceConnectionActivity page load,
 * and shows either the web page or an error.
 */
package app.ui;

import android.view.View;
import android.webkit.ValueCallback;

import com.dorvovel.mobile.SourceConnectionActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptResultCallback implements ValueCallback {
    public final int generation;
    public final SourceConnectionActivity activity;

    public ScriptResultCallback(int i, SourceConnectionActivity sourceConnectionActivity) {
        this.generation = i;
        this.activity = sourceConnectionActivity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String ready = (String) obj;
        SourceConnectionActivity activity = this.activity;
        int generation = activity.generation;
        // The result is ignored once the activity's generation has changed, the activity is
        // finishing or destroyed, or loading is already set.
        if (this.generation == generation && !activity.isDestroyed() && !activity.isFinishing() && !activity.loading) {
            // Only the exact string true hides the fallback view, shows the web view and reapplies
            // insets.
            if (Intrinsics.areEqual(ready, "true")) {
                View view = activity.fallbackView;
                if (view != null) {
                    view.setVisibility(8);
                    View view2 = activity.webView;
                    if (view2 != null) {
                        view2.setVisibility(0);
                        activity.applyInsets();
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("fallback");
                throw null;
            }
            // Any other value sets loading, so later results for the same generation are dropped
            // and the error stays on screen.
            activity.loading = true;
            activity.showError("连接页面未能加载，请重试。");
        }
    }
}
