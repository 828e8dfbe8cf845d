package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A turning arc beside a reply that is still being worked on. startAngle is driven by
 * AnimationUpdateListener kind 1, one turn a second, while the view is attached and its window
 * visible; with animations off it stays still.
 */
public final class SpinnerView extends View {
    public final Paint paint;
    public final RectF bounds = new RectF();
    public float startAngle;
    public ValueAnimator animator;

    public SpinnerView(Context context, int color) {
        super(context);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint = paint;
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /** At most one animator runs; any earlier one is cancelled first. */
    public final void restartAnimation() {
        ValueAnimator previous = this.animator;
        if (previous != null) {
            previous.cancel();
        }
        this.animator = null;
        if (!isAttachedToWindow() || getWindowVisibility() != VISIBLE || !ValueAnimator.areAnimatorsEnabled()) {
            invalidate();
            return;
        }
        ValueAnimator turn = ValueAnimator.ofFloat(0.0f, 360.0f);
        turn.setDuration(1000L);
        turn.setRepeatCount(ValueAnimator.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        turn.addUpdateListener(new AnimationUpdateListener(1, this));
        turn.start();
        this.animator = turn;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAnimation();
    }

    @Override
    protected final void onDetachedFromWindow() {
        ValueAnimator running = this.animator;
        if (running != null) {
            running.cancel();
        }
        this.animator = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        restartAnimation();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is an eighth of the side, and the arc is inset by half of it so it isn't cut.
        float side = Math.min(getWidth(), getHeight());
        float stroke = Math.max(side / 8.0f, 1.0f);
        this.paint.setStrokeWidth(stroke);
        float left = (getWidth() - side) / 2.0f + stroke / 2.0f;
        float top = (getHeight() - side) / 2.0f + stroke / 2.0f;
        this.bounds.set(left, top, left + side - stroke, top + side - stroke);
        canvas.drawArc(this.bounds, this.startAngle, 270.0f, false, this.paint);
    }
}
