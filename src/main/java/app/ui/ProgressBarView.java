/*
 * Draws a horizontal progress bar: the whole view in the theme's "line" color, then an "accent"
 * bar from the left whose width treats fraction as a percentage clamped to 0..100.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.json.JSONObject;

import app.check.Intrinsics.Checks;
import util.MathUtils;

public final class ProgressBarView extends View {
    public final double fraction;
    public final ThemedUiFactory theme;
    public final Paint paint;

    public ProgressBarView(Context context, double d, JSONObject jSONObject) {
        super(context);
        this.fraction = d;
        this.theme = new ThemedUiFactory(context, jSONObject);
        this.paint = new Paint(1);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Checks.checkNotNullParameter("c", canvas);
        Paint paint = this.paint;
        ThemedUiFactory themedUiFactory = this.theme;
        paint.setColor(themedUiFactory.resolveColor("line"));
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), paint);
        paint.setColor(themedUiFactory.resolveColor("accent"));
        // For example, fraction 40 on a 200 px view gives an 80 px bar; 150 fills the view, and a
        // negative value draws no bar.
        canvas.drawRect(0.0f, 0.0f,
                (float) (getWidth() * MathUtils.clamp(this.fraction, 0.0d, 100.0d) / 100),
                getHeight(), paint);
    }
}
