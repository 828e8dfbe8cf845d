package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A table cell's in-line bar: a track across the cell between the side insets, barTop pixels from
 * the top and barHeight tall, with the bar drawn over it. zero, start and width are fractions of
 * the track's length (0 to 1), so a negative value's bar starts left of the zero mark; e.g. start
 * 0.25 and width 0.5 fill the track's middle half. A thin mark shows zero when it is inside the
 * track.
 */
public final class BarCellDrawable extends Drawable {
    public final int barColor;
    public final int trackColor;
    public final double zero;
    public final double start;
    public final double width;
    public final float inset;
    public final float barHeight;
    public final float barTop;
    public final Paint paint;
    private int alpha = 255;

    public BarCellDrawable(int barColor, int trackColor, double zero, double start, double width, float inset, float barHeight, float barTop) {
        this.barColor = barColor;
        this.trackColor = trackColor;
        this.zero = zero;
        this.start = start;
        this.width = width;
        this.inset = inset;
        this.barHeight = barHeight;
        this.barTop = barTop;
        // 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
    }

    private static double clamp(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    private void applyColor(Paint paint, int color) {
        paint.setColor(color);
        paint.setAlpha((color >>> 24) * this.alpha / 255);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float left = bounds.left + this.inset;
        float length = bounds.width() - 2 * this.inset;
        if (length <= 0.0f) {
            return;
        }
        float top = bounds.top + this.barTop;
        float bottom = top + this.barHeight;
        float radius = this.barHeight / 2.0f;
        Paint paint = this.paint;
        applyColor(paint, this.trackColor);
        canvas.drawRoundRect(left, top, left + length, bottom, radius, radius, paint);
        double from = clamp(this.start);
        double to = clamp(this.start + this.width);
        applyColor(paint, this.barColor);
        if (to > from) {
            canvas.drawRoundRect((float) (left + from * length), top, (float) (left + to * length), bottom, radius, radius, paint);
        }
        if (this.zero > 0.0 && this.zero < 1.0) {
            float x = (float) (left + this.zero * length);
            canvas.drawRect(x - 0.5f, top - 2.0f, x + 0.5f, bottom + 2.0f, paint);
        }
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}
