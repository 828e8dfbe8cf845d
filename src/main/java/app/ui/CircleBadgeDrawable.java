/*
 * Paints a filled oval over the bounds and then draws the icon inset inside it. The intrinsic
 * width and height both come from the constructor's size.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import kotlin.jvm.internal.Intrinsics;

/** Filled circle with an icon drawn inset inside it. */
public final class CircleBadgeDrawable extends Drawable {
    public final IconDrawable icon;
    public final int color;
    public final int size;
    public final Paint paint;

    public CircleBadgeDrawable(IconDrawable icon, int color, int sizePx) {
        this.icon = icon;
        this.color = color;
        this.size = sizePx;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override public void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        paint.setColor(color);
        canvas.drawOval(new RectF(getBounds()), paint);
        // Icon drawn at ~46% of the diameter, centered.
        int inset = (int) (getBounds().width() * 14f / 52f);
        // The inset is computed from the width but applied to all four sides, so on 52px-wide
        // bounds it is 14 and the icon gets 24px; on non-square bounds the icon's rectangle is not
        // square.
        int L = getBounds().left + inset, T = getBounds().top + inset,
            R = getBounds().right - inset, B = getBounds().bottom - inset;
        // Icon bounds are reset on every draw, so they follow any change to this drawable's
        // bounds.
        icon.setBounds(L, T, R, B);
        icon.draw(canvas);
    }

    /**
     * Alpha and color filter reach only the circle's paint, not the icon.
     */
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); }
    @Override public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
    @Override public int getIntrinsicWidth() { return size; }
    @Override public int getIntrinsicHeight() { return size; }
}
