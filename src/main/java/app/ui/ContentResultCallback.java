/*
 * Handles the outcome of a ChartView content load: mode 0 takes the loaded JSON and renders it,
 * and any other mode takes an Exception and shows it. Both modes clear loadScheduled first so
 * another load can be scheduled, and both leave the view untouched once it is no longer attached
 * to a window.
 */
package app.ui;

import android.content.Context;
import android.widget.LinearLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public final class ContentResultCallback implements Function1, Q0.l_2 {
    public final int mode;
    public final ChartView view;

    public ContentResultCallback(ChartView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    /** Function1 under its minified name, as ChartView's loader (ProjectTaskCallback 1) takes it. */
    @Override
    public final Object f(Object value) {
        return invoke(value);
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.mode) {
            case 0: {
                JSONObject content = (JSONObject) value;
                ChartView view = this.view;
                view.loadScheduled = false;
                if (view.isAttachedToWindow()) {
                    // The content id must match the entry's version; a mismatch shows a
                    // content-changed error instead of rendering.
                    if (!AssistantUtils.optStringOrEmpty("id", content).equals(view.entry.version)) {
                        view.showError(new IllegalStateException("图文内容已变化，请重新打开结果。"));
                    } else {
                        // detached is set only on this path, so it stays false after an error.
                        view.detached = true;
                        // Old children are removed before the rendered root is added at full width
                        // (-1, MATCH_PARENT) with wrap-content height (-2).
                        view.removeAllViews();
                        Context context = view.getContext();
                        JSONObject options = view.spec;
                        KeyTask action = new KeyTask(9);
                        ContentCallback callback = new ContentCallback(9);
                        ReportRenderer renderer = new ReportRenderer(context, options, action, callback, null, 32);
                        renderer.render(content, true);
                        view.addView(renderer.root, new LinearLayout.LayoutParams(-1, -2));
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Exception error = (Exception) value;
                ChartView view = this.view;
                view.loadScheduled = false;
                if (view.isAttachedToWindow()) {
                    view.showError(error);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
