/*
 * Builds a vertical view for one ReportEntry chart; it starts with a single text line and hands
 * the actual loading to a ProjectTaskCallback. loadChart passes a pair of ContentResultCallbacks
 * bound to this view to loader.e, guarded by the loadScheduled and detached flags. showError sets
 * failed and replaces all content with the exception's message and a retry button. A pre-draw
 * listener bound to this view is registered while the view is attached to a window and removed
 * when it detaches.
 */
package app.ui;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ChartView extends LinearLayout {
    public static final int stability;
    public final ThemedUiFactory builder;
    public final ReportEntry entry;
    public final PreDrawVisibilityListener preDrawListener;
    public final ProjectTaskCallback loader;
    /**
     * Set to true before the loader is called, so every later loadChart call returns early;
     * nothing in this class resets it.
     */
    public boolean loadScheduled;
    /**
     * Public and never set in this class; while it is true, loadChart does nothing.
     */
    public boolean detached;
    public boolean failed;
    public final JSONObject spec;

    static {
        stability = 0;
    }

    public ChartView(Context context, ReportEntry entry, ProjectTaskCallback loader) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(entry, "entry");
        this.entry = entry;
        this.loader = loader;
        this.builder = new ThemedUiFactory(context, (JSONObject) null);
        this.spec = new JSONObject();
        this.preDrawListener = new PreDrawVisibilityListener(this);

        setOrientation(LinearLayout.VERTICAL);
        setContentDescription(entry.title);
        addView(this.builder.createStyledText("\u6b63\u5728\u8bfb\u53d6\u56fe\u6587\u2026", 15.0f, false));
    }

    public final void showError(Exception exception) {
        this.failed = true;
        removeAllViews();
        String message = exception.getMessage();
        // A fixed string is shown when the exception carries no message.
        String text = message != null ? message : "\u56fe\u8868\u6682\u672a\u8bfb\u53d6\u3002";
        addView(ThemedUiFactory.createTextWithDefaults(this.builder, text, 15.0f, 4));
        Button button = new Button(getContext());
        button.setText("\u91cd\u65b0\u52a0\u8f7d\u56fe\u8868");
        button.setOnClickListener(new RetryClickListener(9, this));
        addView(button);
    }


    public final void loadChart() {
        if (this.loadScheduled) {
            return;
        }
        if (this.detached) {
            return;
        }
        // The flag is set before loader.e runs, so a callback that fires synchronously and calls
        // loadChart again cannot start a second load.
        this.loadScheduled = true;
        ContentResultCallback onSuccess = new ContentResultCallback(this, 0);
        ContentResultCallback onFailure = new ContentResultCallback(this, 1);
        // Kind 0 is passed in the success position and kind 1 in the failure position, and both
        // callbacks hold this view.
        loader.e(onSuccess, onFailure);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        // The listener is removed before super runs and is added again on the next attach, so each
        // attach is matched by exactly one removal.
        getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        super.onDetachedFromWindow();
    }
}
