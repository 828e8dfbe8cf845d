/*
 * Custom view that draws a horizontal bar. It paints a rounded background, a vertical marker at
 * baseline, and optionally a colored segment. baseline, start and end are fractions of the view
 * width, so 0 is the left edge and 1 is the right edge. All inputs are fixed in the constructor,
 * so every draw gives the same picture at a given size.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class RangeBarView
        extends View {
    public final Double start;
    public final Double end;
    public final double baseline;
    public final boolean fromBaseline;
    public final boolean showRange;
    public final int color;
    public final ThemedUiFactory style;
    public final Paint paint;

    public RangeBarView(Context context, Double start, Double end, double baseline, boolean fromBaseline, boolean showRange, int color) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.start = start;
        this.end = end;
        this.baseline = baseline;
        this.fromBaseline = fromBaseline;
        this.showRange = showRange;
        this.color = color;
        this.style = new ThemedUiFactory(context, (JSONObject) null);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
    }

    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float width = (float) getWidth();
        Paint paint = this.paint;
        ThemedUiFactory themedUiFactory = this.style;
        paint.setColor(themedUiFactory.resolveColor("surface-subtle"));
        canvas.drawRoundRect(0.0f, 0.0f, width, (float) getHeight(), 4.0f, 4.0f, paint);
        paint.setColor(themedUiFactory.resolveColor("line-strong"));
        paint.setStrokeWidth(themedUiFactory.dp(1));
        // Each fraction is multiplied by the width; with width 200 and baseline 0.5, the marker is
        // drawn at x = 100.
        double scale = (double) width;
        double base = this.baseline;
        canvas.drawLine((float) (base * scale), 0.0f, (float) (base * scale), (float) getHeight(), paint);
        // The segment is drawn only when showRange is set and both ends are present. NaN also
        // fails the finite test below, because Math.abs(NaN) <= MAX_VALUE is false.
        if (this.showRange) {
            Double startValue = this.start;
            if (startValue != null) {
                Double endValue = this.end;
                // Both ends must be finite numbers.
                if (endValue != null && Math.abs(startValue.doubleValue()) <= Double.MAX_VALUE && Math.abs(endValue.doubleValue()) <= Double.MAX_VALUE) {
                    // With fromBaseline the segment runs from baseline to end, and start is only
                    // checked, not used for position.
                    double doubleValue = this.fromBaseline ? base : startValue.doubleValue();
                    paint.setColor(this.color);
                    // min and abs let the segment extend either way from its origin. With width
                    // 200, origin 0.5 and end 0.3, min = 60 and abs = 40, so the segment covers 60
                    // to 100.
                    float min = (float) (Math.min(doubleValue, endValue.doubleValue()) * scale);
                    float abs = (float) (Math.abs(endValue.doubleValue() - doubleValue) * scale);
                    float dp = (float) themedUiFactory.dp(2);
                    // Widths below 2dp are raised to 2dp, so a zero-length range still shows as a
                    // sliver.
                    if (abs < dp) {
                        abs = dp;
                    }
                    // The segment is inset 4dp from the top and bottom, with 3dp corner radii.
                    canvas.drawRoundRect(min, themedUiFactory.dp(4), min + abs, (float) getHeight() - themedUiFactory.dp(4), themedUiFactory.dp(3), themedUiFactory.dp(3), paint);
                }
            }
        }
    }
}
