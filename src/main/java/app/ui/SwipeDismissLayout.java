/*
 * A vertical container the user can drag downward to dismiss. onInterceptTouchEvent decides on
 * each press whether a drag may start and takes over once the finger moves clearly downward.
 * onTouchEvent then moves the view with the finger and, on release, either calls listener.b() or
 * animates the view back. dragging, downX, downY and velocityTracker carry the gesture between the
 * two methods and are reset when it ends.
 */
package app.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.check.Intrinsics.Checks;

public final class SwipeDismissLayout extends LinearLayout {

    public VelocityTracker velocityTracker;
    public final Q0.a_2 listener;
    public boolean dragging;
    public float downX;

    public float downY;

    public SwipeDismissLayout(Activity activity, Q0.a_2 dismissAction) {
        super(activity);
        this.listener = dismissAction;
    }

    // Walks the children topmost first and reports whether the point lands on an interactive view.
    public static boolean hitsClickableView(View view, float f, float f2) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = viewGroup.getChildCount() - 1; -1 < i; i--) {
                View childAt = viewGroup.getChildAt(i);
                // Once a visible child contains the point, that child's answer is returned, so a
                // clickable ancestor does not count. The point is moved into the child's frame by
                // subtracting its left and top, and a point exactly on getRight or getBottom
                // misses.
                if (childAt.getVisibility() == 0 && f >= childAt.getLeft() && f < childAt.getRight()
                        && f2 >= childAt.getTop() && f2 < childAt.getBottom()) {
                    return hitsClickableView(childAt, f - childAt.getLeft(), f2 - childAt.getTop());
                }
            }
        }
        // A view tagged audio-handle never counts as interactive, so a press on it can still start
        // a drag.
        return ((view instanceof SeekBar) || view.isClickable()) && !Checks.areEqual(view.getTag(), "audio-handle");
    }

    @Override // android.view.ViewGroup
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        Checks.checkParameter("event", motionEvent);
        int actionMasked = motionEvent.getActionMasked();
        // Action codes 0 to 3 are DOWN, UP, MOVE and CANCEL. The down event is never intercepted,
        // so children still receive it; here it only records the start point and whether a drag
        // may begin.
        if (actionMasked == 0) {
            this.downY = motionEvent.getRawY();
            this.downX = motionEvent.getRawX();
            this.dragging = !hitsClickableView(this, motionEvent.getX(), motionEvent.getY());
            VelocityTracker velocityTracker = this.velocityTracker;
            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            VelocityTracker obtain = VelocityTracker.obtain();
            obtain.addMovement(motionEvent);
            this.velocityTracker = obtain;
        } else {
            if (actionMasked != 1) {
                if (actionMasked == 2) {
                    float rawY = motionEvent.getRawY() - this.downY;
                    // The gesture is taken over only when downward travel is past the touch slop
                    // and greater than horizontal travel. Upward or sideways moves stay with the
                    // children.
                    if (this.dragging && rawY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && rawY > Math.abs(motionEvent.getRawX() - this.downX)) {
                        return true;
                    }
                    return false;
                } else if (actionMasked != 3) {
                    return false;
                }
            }
            VelocityTracker velocityTracker2 = this.velocityTracker;
            if (velocityTracker2 != null) {
                velocityTracker2.recycle();
            }
            this.velocityTracker = null;
            this.dragging = false;
        }
        return false;
    }

    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Checks.checkParameter("event", motionEvent);
        // When no child consumed the down, events arrive here directly without interception, so
        // dragging applies to them too.
        if (!this.dragging) {
            return super.onTouchEvent(motionEvent);
        }
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(motionEvent);
        }
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked != 1) {
            if (actionMasked != 2) {
                if (actionMasked == 3) {
                    animate().translationY(0.0f).setDuration(180L).start();
                    this.dragging = false;
                    VelocityTracker velocityTracker2 = this.velocityTracker;
                    if (velocityTracker2 != null) {
                        velocityTracker2.recycle();
                    }
                    this.velocityTracker = null;
                    return true;
                }
                return true;
            }
            float rawY = motionEvent.getRawY() - this.downY;
            // Clamping at 0 keeps the view from moving above its resting place.
            if (rawY < 0.0f) {
                rawY = 0.0f;
            }
            setTranslationY(rawY);
            return true;
        }
        VelocityTracker velocityTracker3 = this.velocityTracker;
        if (velocityTracker3 != null) {
            // Units of 1000 give the velocity in pixels per second.
            velocityTracker3.computeCurrentVelocity(1000);
        }
        float translationY = getTranslationY();
        float f = getResources().getDisplayMetrics().density;
        // Dismiss on a long drag, or on a shorter one that ends in a fast fling.
        if (translationY > 60 * f) {
            this.listener.b();
        } else if (translationY > 16 * f) {
            VelocityTracker velocityTracker4 = this.velocityTracker;
            if ((velocityTracker4 != null ? velocityTracker4.getYVelocity() : 0.0f) > f * 500) {
                this.listener.b();
            } else {
                animate().translationY(0.0f).setDuration(180L).start();
            }
        } else {
            animate().translationY(0.0f).setDuration(180L).start();
        }
        // A dismissed view keeps its translation; the state is cleared whichever branch ran.
        this.dragging = false;
        VelocityTracker velocityTracker5 = this.velocityTracker;
        if (velocityTracker5 != null) {
            velocityTracker5.recycle();
        }
        this.velocityTracker = null;
        return true;
    }
}
