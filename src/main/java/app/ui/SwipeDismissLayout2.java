package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import kotlin.jvm.functions.Function0;

/**
 * The full-window frame of a bottom sheet. A downward drag that starts on the sheet's handle or
 * header, or on its list while the list is at its top, moves the sheet with the finger; let go
 * past a quarter of the sheet's height, or with a fast downward fling past 16dp, it calls
 * onDismiss, otherwise the sheet springs back. Taps on the frame around the sheet are the
 * caller's (its click listener).
 */
public final class SwipeDismissLayout2 extends FrameLayout {
    public final LinearLayout sheet;
    public final ScrollView scroll;
    public final View handle;
    public final View header;
    public final Function0 onDismiss;
    public VelocityTracker velocityTracker;
    public boolean canDrag;
    public boolean dragging;
    public float downX;
    public float downY;

    public SwipeDismissLayout2(Context context, LinearLayout sheet, ScrollView scroll, View handle, View header, Function0 onDismiss) {
        super(context);
        this.sheet = sheet;
        this.scroll = scroll;
        this.handle = handle;
        this.header = header;
        this.onDismiss = onDismiss;
    }

    private static boolean hits(View view, MotionEvent event) {
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                this.dragging = false;
                // The list takes the drag only when it can't scroll further up.
                this.canDrag = hits(this.handle, event) || hits(this.header, event)
                        || (hits(this.scroll, event) && !this.scroll.canScrollVertically(-1));
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                }
                this.velocityTracker = VelocityTracker.obtain();
                this.velocityTracker.addMovement(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - this.downY;
                if (this.canDrag && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && dy > Math.abs(event.getRawX() - this.downX)) {
                    this.dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!this.dragging) {
            return super.onTouchEvent(event);
        }
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                this.sheet.setTranslationY(Math.max(0.0f, event.getRawY() - this.downY));
                return true;
            case MotionEvent.ACTION_UP: {
                float moved = this.sheet.getTranslationY();
                float density = getResources().getDisplayMetrics().density;
                float velocity = 0.0f;
                if (this.velocityTracker != null) {
                    // Units of 1000 give pixels per second.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    velocity = this.velocityTracker.getYVelocity();
                }
                if (moved > this.sheet.getHeight() / 4.0f || (moved > 16 * density && velocity > 500 * density)) {
                    this.onDismiss.invoke();
                } else {
                    this.sheet.animate().translationY(0.0f).setDuration(180L).start();
                }
                endDrag();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                this.sheet.animate().translationY(0.0f).setDuration(180L).start();
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        this.dragging = false;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
        }
        this.velocityTracker = null;
    }
}
