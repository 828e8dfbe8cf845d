/*
 * Paints a chip background into the drawable's bounds. It first draws an optional filled rounded
 * rectangle in fillColor, then uses color to draw either a rounded outline or a single bar along
 * one edge chosen by the edge string. Both passes share one Paint, so draw sets its style and
 * color before each shape. setAlpha and setColorFilter change that shared paint, so they affect
 * the fill and the edge alike.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import app.check.Intrinsics.Checks;

public final class ChipBackgroundDrawable extends Drawable {

    public final int color;

    /**
     * Must be non-null because draw calls equals on it. Only "outline", "top", "bottom", "start"
     * and "end" add a shape; any other value leaves only the fill.
     */
    public final String edge;

    public final ThemedUiFactory dimens;
    public final LinearLayout layout;
    public final Paint paint;
    public final Integer fillColor;
    public final float strokeWidth;

    public ChipBackgroundDrawable(Integer num, String str, ThemedUiFactory themedUiFactory, int i, float f, LinearLayout linearLayout) {
        this.fillColor = num;
        this.edge = str;
        this.dimens = themedUiFactory;
        this.color = i;
        this.strokeWidth = f;
        this.layout = linearLayout;
        Paint paint = new Paint(1);

        this.paint = paint;
    }

    @Override
    public final void draw(Canvas canvas) {
        Checks.checkParameter("canvas", canvas);
        RectF rectF = new RectF(getBounds());
        String str = this.edge;
        // Corners are rounded by 12 dp only when there is a fill or an outline; edge bars drawn
        // alone get radius 0.
        float dp = (this.fillColor != null || str.equals("outline")) ? this.dimens.dp(12) : 0.0f;
        Paint paint = this.paint;
        // The style is reset on every call because an earlier outline draw leaves the shared paint
        // in STROKE.
        paint.setStyle(Paint.Style.FILL);
        Integer num = this.fillColor;
        if (num != null) {
            paint.setColor(num.intValue());
            canvas.drawRoundRect(rectF, dp, dp, paint);
        }
        paint.setColor(this.color);
        if (str.equals("outline")) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.strokeWidth);
            // A stroke is centred on its path, so insetting by half its width keeps it inside the
            // bounds. With strokeWidth 4 the rect shrinks by 2 on each side.
            float f = this.strokeWidth / 2;
            rectF.inset(f, f);
            canvas.drawRoundRect(rectF, dp, dp, paint);
            return;
        }
        boolean z = this.layout.getLayoutDirection() == 1;
        int hashCode = str.hashCode();
        // Each hash test is followed by equals, so only the exact strings pick a bar. Top and
        // bottom bars span x from 0 to the right edge and are strokeWidth thick.
        if (hashCode == -1383228885) {
            if (str.equals("bottom")) {
                float f2 = rectF.bottom;
                float f3 = this.strokeWidth;
                canvas.drawRect(0.0f, f2 - f3, rectF.right, f2, paint);
                return;
            }
            return;
        }
        if (hashCode == 115029) {
            if (str.equals("top")) {
                canvas.drawRect(0.0f, 0.0f, rectF.right, this.strokeWidth, paint);
                return;
            }
            return;
        }
        if (hashCode != 109757538) {
            if (hashCode != 100571) {
                return;
            } else if (!str.equals("end")) {
                return;
            }
        } else if (!str.equals("start")) {
            return;
        }
        // A side edge lands on the left or right depending on the layout direction.
        boolean z2 = str.equals("start") != z;
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL. "start" in a left-to-right layout gives
        // z2 true and a bar from 0 to strokeWidth. In right-to-left it gives false and a bar from
        // right minus strokeWidth to right, and "end" does the opposite.
        float f4 = this.strokeWidth;
        canvas.drawRect(z2 ? 0.0f : rectF.right - f4, 0.0f, z2 ? f4 : rectF.right, rectF.bottom, paint);
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
