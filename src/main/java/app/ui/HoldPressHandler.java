/*
 * Adds press-and-hold handling to a text view. The constructor reads the hold delay and slop from
 * a JSON style and installs click, touch and attach-state listeners that share the pressed,
 * holding and dragged flags, the tracked pointer and the pending hold runnable. cancelHold clears
 * that state.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public final class HoldPressHandler {

    public final TextView           textView;
    public final ScreenEventHandler holdStart;
    public final ScreenEventHandler holdEnd;
    public final ScreenEventHandler holdCallback;
    public final MainActivityAction feedback;
    public final long   holdDelay;
    public final float  preHoldSlop;
    public final TaskRunner holdRunnable;

    public boolean pressed, holding, dragged;
    public int     activePointer;
    public float   downX, downY;

    public HoldPressHandler(TextView textView, JSONObject style,
                            ScreenEventHandler holdStart, ScreenEventHandler holdEnd,
                            ScreenEventHandler holdCallback, MainActivityAction feedback) throws JSONException {
        this.textView = textView;
        this.holdStart = holdStart;
        this.holdEnd = holdEnd;
        this.holdCallback = holdCallback;
        this.feedback = feedback;
        // getLong throws JSONException when the key is missing, and the constructor passes it on.
        this.holdDelay = style.getLong("holdDelayMs");
        // The slop is given in dp and scaled to pixels, so 8 at density 2.0 becomes 16px.
        this.preHoldSlop = (float) style.getDouble("preHoldSlop") * textView.getResources().getDisplayMetrics().density;
        // Marks that no pointer is being tracked yet.
        this.activePointer = MotionEvent.INVALID_POINTER_ID;
        this.holdRunnable = new TaskRunner(3, this);
        textView.setOnClickListener(new SwitchClickListener(8, this));
        textView.setOnTouchListener(new TouchGestureListener(0, this));
        textView.addOnAttachStateChangeListener(new AttachStateListener(0, this));
    }

    public final void cancelHold() {
        TextView tv = this.textView;
        // Removing the runnable first stops a hold that has not fired yet.
        tv.removeCallbacks(this.holdRunnable);
        // holdCallback is told only when a hold had actually started.
        if (this.holding) this.holdCallback.f(Boolean.TRUE);
        this.holding = false;
        this.pressed = false;
        ViewParent parent = tv.getParent();
        // Lets the parent intercept touches again after the hold is cancelled.
        if (parent != null) parent.requestDisallowInterceptTouchEvent(false);
    }
}
