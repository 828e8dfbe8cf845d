/*
 * Draws one of two stroked line icons on a 24 by 24 grid scaled to the drawable's bounds. One is a
 * calendar with a rounded frame, two rows of dots and a bar, and the other is a circle holding
 * five vertical bars. A single Paint is built in the constructor and reused by draw, setAlpha and
 * setColorFilter, so those settings carry into later draws. The intrinsic width and height are
 * both size.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class IconDrawable2 extends Drawable {
    public final boolean calendarStyle;
    public final int size;
    public final float strokeWidth;
    public final Paint paint;

    public IconDrawable2(boolean calendarStyle, int color, int size, float strokeWidth) {
        this.calendarStyle = calendarStyle;
        this.size = size;
        this.strokeWidth = strokeWidth;
        // Flag 1 turns on anti-aliasing.
        Paint paint = new Paint(1);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint = paint;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        // From here on the canvas works in grid units: bounds of 48 by 48 make each unit 2 pixels.
        // The stroke width is also in grid units, so it scales with the bounds.
        canvas.scale(getBounds().width() / 24.0f, getBounds().height() / 24.0f);
        Paint paint = this.paint;
        float stroke = this.strokeWidth;
        paint.setStrokeWidth(stroke);
        if (this.calendarStyle) {
            // Shrink the 24x24 grid so the stroke stays inside the bounds
            float scale = (24.0f - stroke) / 20.0f;
            canvas.translate(12.0f, 12.0f);
            canvas.scale(scale, scale);
            canvas.translate(-12.0f, -12.0f);
            // Dividing by scale cancels the extra scale, so the drawn stroke stays stroke grid
            // units wide.
            paint.setStrokeWidth(stroke / scale);
            canvas.drawRoundRect(2.0f, 5.0f, 22.0f, 19.0f, 2.0f, 2.0f, paint);
            // Dots at x 6, 10, 14 and 18 on rows 9 and 12 give eight points.
            for (Number row : (List<Number>) E0.o_2.V(new Float[]{Float.valueOf(9.0f), Float.valueOf(12.0f)})) {
                float y = row.floatValue();
                for (Number column : (List<Number>) E0.o_2.V(new Float[]{Float.valueOf(6.0f), Float.valueOf(10.0f), Float.valueOf(14.0f), Float.valueOf(18.0f)})) {
                    canvas.drawPoint(column.floatValue(), y, paint);
                }
            }
            canvas.drawLine(7.0f, 16.0f, 17.0f, 16.0f, paint);
        } else {
            // The radius leaves half a stroke inside each edge; for example, stroke 2 gives radius
            // 11.
            canvas.drawCircle(12.0f, 12.0f, (24.0f - stroke) / 2, paint);
            float[] heights = {3.0f, 6.0f, 10.0f, 6.0f, 3.0f};
            int i = 0;
            int bar = 0;
            while (i < 5) {
                float height = heights[i];
                // Bars sit 2.5 units apart at x 7, 9.5, 12, 14.5 and 17, centred on y 12 with
                // heights 3, 6, 10, 6 and 3.
                float x = (bar * 2.5f) + 7.0f;
                float half = height / 2;
                canvas.drawLine(x, 12.0f - half, x, half + 12.0f, paint);
                i++;
                bar++;
            }
        }
        canvas.restore();
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return this.size;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return this.size;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, since the icon leaves most of its area transparent.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
