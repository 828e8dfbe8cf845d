package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

/**
 * Posted chat-screen steps, picked by kind. 5 focuses the input and opens the keyboard after text
 * was put into it, 6 restores the saved list position once the list has first laid out, and any
 * other kind saves the scroll state after scrolling has settled.
 */
public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public ActivityRunnable(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 5: {
                EditText input = activity.input;
                if (input == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("input");
                    throw null;
                }
                input.requestFocus();
                InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (keyboard != null) {
                    keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
                return;
            }
            case 6:
                activity.restoreListView();
                return;
            default:
                // Only the runnable still registered as pending saves, so a superseded one is a no-op.
                if (activity.pendingScrollRunnable == this) {
                    activity.pendingScrollRunnable = null;
                    activity.saveDraft(true);
                }
                return;
        }
    }
}
