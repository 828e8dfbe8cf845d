/*
 * TextView that turns each finished touch into a click and claims every touch event it receives.
 */
package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class ClickableTextView extends TextView {
    public ClickableTextView(Context context) {
        super(context);
    }

    @Override // android.widget.TextView, android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // Action 1 is ACTION_UP, so the click fires when the finger lifts; returning true for each
        // event keeps the rest of the gesture coming to this view.
        if (motionEvent.getActionMasked() == 1) {
            super.performClick();
        }
        return true;
    }

    @Override // android.widget.TextView, android.view.View
    public final boolean performClick() {
        super.performClick();
        return true;
    }
}
