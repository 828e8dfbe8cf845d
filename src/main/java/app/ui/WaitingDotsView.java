/*
 * Three-dot waiting indicator whose dots pulse in turn. A repeating ValueAnimator runs from 0 to
 * 1, and its update listener is given this view; onDraw turns progress into one alpha per dot.
 * restartAnimation runs on attach and on every window-visibility change, and it starts an animator
 * only when the view is attached, the window is visible and animators are enabled. Otherwise the
 * dots are drawn at a fixed alpha. Detaching cancels the animator. Dot size, gap and cycle length
 * come from theme tokens.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class WaitingDotsView
        extends View {
    public final Paint paint;
    public final float dotSize;
    public final float dotGap;
    public final long durationMs;
    public float progress;
    public ValueAnimator animator;

    public WaitingDotsView(MainActivity mainActivity, ThemedUiFactory themedUiFactory) {
        super(mainActivity);
        Intrinsics.checkNotNullParameter(themedUiFactory, "style");
        Paint paint = new Paint(1);
        paint.setColor(themedUiFactory.resolveColor("subtle"));
        this.paint = paint;
        // The token values are truncated to int before the dp conversion, so a fractional token
        // such as 6.5 becomes 6dp.
        saveAttachments.StyleApplier tokens = (saveAttachments.StyleApplier) themedUiFactory.fourth;
        this.dotSize = (float) themedUiFactory.dp((int) tokens.number("workFeedback", "waitingDotSize"));
        this.dotGap = (float) themedUiFactory.dp((int) tokens.number("workFeedback", "waitingDotGap"));
        this.durationMs = (long) tokens.number("workFeedback", "waitingDotMs");
        setContentDescription("正在等待回复");
        // Value 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES, so the description is announced.
        setImportantForAccessibility(1);
    }

    public final void restartAnimation() {
        // Any running animator is cancelled first, so at most one animator drives progress.
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
        // 0 is View.VISIBLE. When no animation may run, invalidate redraws the dots in their
        // static state, because animator is now null.
        if (!isAttachedToWindow() || getWindowVisibility() != 0 || !ValueAnimator.areAnimatorsEnabled()) {
            invalidate();
            return;
        }
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(this.durationMs);
        // -1 is ValueAnimator.INFINITE, so the cycle repeats until restartAnimation or detach
        // cancels it.
        ofFloat.setRepeatCount(-1);
        ofFloat.setInterpolator(new LinearInterpolator());
        ofFloat.addUpdateListener(new AnimationUpdateListener(2, this));
        ofFloat.start();
        this.animator = ofFloat;
    }

    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAnimation();
    }

    public final void onDetachedFromWindow() {
        // Cancelling on detach stops frame updates for a view that is no longer shown.
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        this.animator = null;
        super.onDetachedFromWindow();
    }

    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Dot i lags by 0.16 of a cycle per index. At progress 0.35, dot 0 hands C0.a_2.k the
        // value 1, and dot 1 hands it 1 - 0.16/0.35, about 0.54. The result of C0.a_2.k is then
        // scaled by 0.7 and raised by 0.3.
        for (int i = 0; i < 3; i++) {
            float phase = this.progress;
            float index = i;
            // Each dot pulses with a phase offset; without animation all dots stay at a fixed alpha.
            float alpha = this.animator == null ? 0.6f
                    : C0.a_2.k(1.0f - Math.abs((phase - 0.16f * index + 1.0f) % 1.0f - 0.35f) / 0.35f, 0.0f, 1.0f) * 0.7f + 0.3f;
            Paint paint = this.paint;
            paint.setAlpha((int) (alpha * 255));
            // Dot centers are spaced by size plus gap. With size 8 and gap 4, the x centers are 4,
            // 16 and 28, and every dot is centered vertically.
            canvas.drawCircle(((float) i) * (this.dotSize + this.dotGap) + (this.dotSize / 2.0f), getHeight() / 2.0f, this.dotSize / 2.0f, paint);
        }
    }

    public final void onWindowVisibilityChanged(int i) {
        // Any visibility change restarts the animation, which also stops it when the window
        // becomes hidden.
        super.onWindowVisibilityChanged(i);
        restartAnimation();
    }
}
