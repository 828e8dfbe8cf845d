/*
 * Draws a grey close cross: two diagonal lines through the centre of the bounds, each reaching 6dp
 * from the centre in both directions. The lines use a 1.5dp round-capped, anti-aliased stroke.
 * Example: at density 2 the half-size is 12px, so the first line runs from (cx-12, cy-12) to
 * (cx+12, cy+12). Alpha and colour filter changes are written into the paint, so they apply from
 * the next draw.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CloseIconDrawable extends Drawable {
    public final float density;
    public final Paint paint;

    public CloseIconDrawable(MainActivity context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Density converts the dp sizes into pixels once, at construction time.
        float f = context.getResources().getDisplayMetrics().density;
        this.density = f;
        Paint paint = new Paint(1);
        paint.setColor(Color.rgb(96, 103, 121));
        paint.setStrokeWidth(1.5f * f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint = paint;
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float exactCenterX = getBounds().exactCenterX();
        float exactCenterY = getBounds().exactCenterY();
        float f = this.density * 6.0f;
        float f2 = exactCenterX - f;
        float f3 = exactCenterY - f;
        float f4 = exactCenterX + f;
        float f5 = exactCenterY + f;
        Paint paint = this.paint;
        canvas.drawLine(f2, f3, f4, f5, paint);
        canvas.drawLine(f4, f3, f2, f5, paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because only the strokes are painted and the rest of the
        // bounds stays see-through.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
