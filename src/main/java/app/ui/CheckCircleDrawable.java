/*
 * Draws a circle fitted to the largest centered square in the bounds, either solid with a white
 * check mark or as a ring in the given color. The alpha passed to setAlpha scales both the circle
 * and the check.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import kotlin.jvm.internal.Intrinsics;

/** Circle that is either filled with a white check mark or drawn as an
 *  outlined ring. */
public final class CheckCircleDrawable extends Drawable {
    public final int color;
    public final boolean filled;
    public final Paint paint;
    /**
     * Kept apart from the paint because draw overwrites the paint's alpha on every call.
     */
    private int alpha = 255;

    public CheckCircleDrawable(int color, boolean filled) {
        this.color = color;
        this.filled = filled;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        RectF r = new RectF(getBounds());
        float size = Math.min(r.width(), r.height());
        // Centers a square of side size; for 100x60 bounds the insets are 20 horizontally and 0
        // vertically, leaving 60x60.
        r.inset((r.width() - size) / 2f, (r.height() - size) / 2f);
        // Slightly inset so stroke / check mark stay inside bounds
        r.inset(size * 0.05f, size * 0.05f);

        paint.setColor(color);
        // The color's own alpha is scaled by the drawable alpha: color alpha 255 with alpha 128
        // gives 128, and color alpha 128 with alpha 128 gives 64.
        paint.setAlpha((color >>> 24) * alpha / 255);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        // The stroke is 7.5% of size and centered on the radius, so half of it, 3.75%, lies
        // outside the circle and fits within the 5% inset.
        paint.setStrokeWidth(size * 0.075f);
        canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, paint);

        if (!filled) return;
        // setColor resets the alpha to opaque, so the drawable alpha is applied again afterwards.
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        Path check = new Path();
        // Check points are fractions of the inset square, so the mark scales with the circle.
        check.moveTo(r.left + r.width() * 0.25f, r.centerY());
        check.lineTo(r.left + r.width() * 0.44f, r.top + r.height() * 0.68f);
        check.lineTo(r.left + r.width() * 0.76f, r.top + r.height() * 0.33f);
        canvas.drawPath(check, paint);
    }

    @Override public void setAlpha(int alpha) { this.alpha = alpha; paint.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
