/*
 * Replaces a span of text with a single bullet character drawn at a size scaled from the
 * surrounding paint. getSize copies the unscaled paint's line metrics and reports a width equal to
 * the scaled bullet's advance, rounded up. draw then paints the bullet at that scale and moves it
 * vertically by half the difference in x-heights.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;
import kotlin.jvm.internal.Intrinsics;

public final class BulletSpan extends ReplacementSpan {
    public final float scale;

    public BulletSpan(float scale) {
        this.scale = scale;
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        Intrinsics.checkNotNullParameter(paint, "paint");
        // The scaling is done on a copy so that the caller's Paint, which is shared with the rest
        // of the line, keeps its text size.
        Paint paint2 = new Paint(paint);
        paint2.setTextSize(paint2.getTextSize() * this.scale);
        Rect rect = new Rect();
        Rect rect2 = new Rect();
        // Measuring "x" under both paints gives the change in x-height. With scale 2 and a 10 px
        // x-height, the scaled height is 20 px, so the bullet's baseline moves down by 5 px.
        paint.getTextBounds("x", 0, 1, rect);
        paint2.getTextBounds("x", 0, 1, rect2);
        // Shift the scaled bullet so it stays centred on the x-height of the surrounding text.
        canvas.drawText("•", x, ((rect2.height() - rect.height()) / 2.0f) + y, paint2);
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(charSequence, "text");
        // When a metrics object is supplied, filling it from the unscaled paint keeps the line
        // height set by the normal text rather than by the enlarged bullet.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fontMetricsInt2 = paint.getFontMetricsInt();
            fontMetricsInt.top = fontMetricsInt2.top;
            fontMetricsInt.ascent = fontMetricsInt2.ascent;
            fontMetricsInt.descent = fontMetricsInt2.descent;
            fontMetricsInt.bottom = fontMetricsInt2.bottom;
            fontMetricsInt.leading = fontMetricsInt2.leading;
        }
        Paint paint2 = new Paint(paint);
        paint2.setTextSize(paint2.getTextSize() * this.scale);
        // Rounding up keeps the reserved width from being narrower than the glyph; for example, a
        // 7.2 px advance reserves 8 px.
        return (int) ((float) Math.ceil(paint2.measureText("•")));
    }
}
