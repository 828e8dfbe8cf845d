/*
 * Draws a stroked vector icon from a JSON description laid out on a 24×24 grid. Each element of
 * the outer array is one path, and each path is a list of commands whose first number is an opcode
 * followed by its coordinates. Each path is built and stroked separately with one shared
 * anti-aliased paint. Alpha and colour-filter changes go to that paint and trigger a redraw.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;

import app.check.Intrinsics.Checks;

public final class PathIcon extends Drawable {
    public final JSONArray pathData;
    public final int size;
    public final Paint paint;

    public PathIcon(JSONArray jSONArray, int i, int i2) {
        this.pathData = jSONArray;
        this.size = i2;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The stroke width of 1.6 is in grid units because draw
        // scales the canvas before stroking.
        Paint paint = new Paint(1);
        paint.setColor(i);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint = paint;
    }

    @Override
    public final void draw(Canvas canvas) {
        try {
            Checks.checkNotNullParameter("canvas", canvas);
            int iSave = canvas.save();
            canvas.translate(getBounds().left, getBounds().top);
            // This maps the 24-unit grid onto the bounds. For example, 48×48 bounds give a scale
            // of 2, so coordinate 12 lands at 24 px and the stroke becomes 3.2 px wide. Unequal
            // bounds stretch the icon.
            canvas.scale(getBounds().width() / 24.0f, getBounds().height() / 24.0f);
            JSONArray jSONArray = this.pathData;
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                Path path = new Path();
                JSONArray jSONArray2 = jSONArray.getJSONArray(i);
                int length2 = jSONArray2.length();
                for (int i2 = 0; i2 < length2; i2++) {
                    JSONArray jSONArray3 = jSONArray2.getJSONArray(i2);
                    // Coordinates read through the mapper are cast to Number, so a non-numeric
                    // entry throws ClassCastException.
                    JsonArrayMapper jsonArrayMapper = new JsonArrayMapper(1, jSONArray3);
                    int i3 = jSONArray3.getInt(0);
                    // Opcodes: 0 moveTo(x, y), 1 lineTo(x, y), 2 cubicTo with two control points
                    // and an end point, 3 close. Any other opcode is skipped.
                    if (i3 != 0) {
                        if (i3 == 1) {
                            path.lineTo(((Number) jsonArrayMapper.apply(1)).floatValue(), ((Number) jsonArrayMapper.apply(2)).floatValue());
                        } else if (i3 == 2) {
                            path.cubicTo(((Number) jsonArrayMapper.apply(1)).floatValue(), ((Number) jsonArrayMapper.apply(2)).floatValue(), ((Number) jsonArrayMapper.apply(3)).floatValue(), ((Number) jsonArrayMapper.apply(4)).floatValue(), ((Number) jsonArrayMapper.apply(5)).floatValue(), ((Number) jsonArrayMapper.apply(6)).floatValue());
                        } else if (i3 == 3) {
                            path.close();
                        }
                    } else {
                        path.moveTo(((Number) jsonArrayMapper.apply(1)).floatValue(), ((Number) jsonArrayMapper.apply(2)).floatValue());
                    }
                }
                canvas.drawPath(path, this.paint);
            }
            // Undoes the translate and scale so later drawing on the same canvas is unaffected.
            canvas.restoreToCount(iSave);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        // Width and height both return size, so the icon is square at its intrinsic size.
        return this.size;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.size;
    }

    @Override
    public final int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the strokes leave transparent areas.
        return -3;
    }

    @Override
    public final void setAlpha(int i) {
        this.paint.setAlpha(i);
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
