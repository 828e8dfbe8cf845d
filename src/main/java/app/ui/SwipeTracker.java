/*
 * Holds touch state for a swipe. cancel returns null when nothing is pressed; otherwise it clears
 * pressed and moved and returns SendAction.CANCEL.
 */
package app.ui;

public final class SwipeTracker {
    public boolean moved;
    public boolean pressed;
    public final float touchSlop;
    public float startX;

    public SwipeTracker(float f) {
        this.touchSlop = f;
    }

    public final SendAction cancel() {
        if (!this.pressed) {
            return null;
        }
        this.pressed = false;
        this.moved = false;
        return SendAction.CANCEL;
    }
}
