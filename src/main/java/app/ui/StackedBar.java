package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One bar of a stacked report chart. The chart's scale runs from minimum over span; zero sits at
 * (0 - minimum) / span of the width. Positive values stack rightwards from zero and negative ones
 * leftwards, each segment in its series colour (a series without one is drawn in the muted ink),
 * over a track the width of the view.
 */
public final class StackedBar extends View {
    public final ArrayList values;
    public final double minimum;
    public final double span;
    public final ArrayList colors;
    public final int trackColor;
    public final int fallbackColor;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StackedBar(Context context, ArrayList values, double minimum, double span, ArrayList colors) {
        super(context);
        this.values = values;
        this.minimum = minimum;
        this.span = span;
        this.colors = colors;
        ThemedUiFactory ui = new ThemedUiFactory(context, (JSONObject) null);
        this.trackColor = ui.resolveColor("surface-subtle");
        this.fallbackColor = ui.resolveColor("muted");
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2.0f;
        this.paint.setColor(this.trackColor);
        canvas.drawRoundRect(0.0f, 0.0f, width, height, radius, radius, this.paint);
        float zero = (float) ((0.0 - this.minimum) / this.span * width);
        float right = zero;
        float left = zero;
        for (int i = 0; i < this.values.size(); i++) {
            double value = ((Number) this.values.get(i)).doubleValue();
            float length = (float) (Math.abs(value) / this.span * width);
            if (length <= 0.0f) {
                continue;
            }
            Integer color = i < this.colors.size() ? (Integer) this.colors.get(i) : null;
            this.paint.setColor(color != null ? color.intValue() : this.fallbackColor);
            if (value > 0.0) {
                canvas.drawRect(right, 0.0f, Math.min(right + length, width), height, this.paint);
                right += length;
            } else {
                canvas.drawRect(Math.max(left - length, 0.0f), 0.0f, left, height, this.paint);
                left -= length;
            }
        }
    }
}
