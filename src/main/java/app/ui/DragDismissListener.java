/*
 * Tracks one vertical drag. ACTION_DOWN (0) stores the raw Y in startY.a, ACTION_UP (1) compares
 * the end point with it, and ACTION_MOVE (2) is only consumed; other actions return false.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

// Dismisses the dialog when it is dragged down far enough.
public final class DragDismissListener implements View.OnTouchListener {
    public final R0.k startY;
    public final VoiceSelectDialog dialog;

    public DragDismissListener(R0.k startY, VoiceSelectDialog dialog) {
        this.startY = startY;
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        R0.k downY = this.startY;
        if (actionMasked != 0) {
            if (actionMasked != 1) {
                if (actionMasked != 2) {
                    return false;
                }
            } else if (motionEvent.getRawY() - downY.a > this.dialog.uiFactory.dp(45)) {
                this.dialog.dismiss();
            }
            return true;
        }
        downY.a = motionEvent.getRawY();
        return true;
    }
}
