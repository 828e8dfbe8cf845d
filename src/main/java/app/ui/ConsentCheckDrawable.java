/*
 * Draws a round consent checkbox. When checked, it draws a filled accent circle with a white check
 * mark; when unchecked, an outlined circle. The checked state is either fixed by the constructor's
 * Boolean or, when that is null, read from the drawable's state array on each draw. `isStateful`
 * and `onStateChange` make the framework redraw it when that state changes. The circle and stroke
 * sizes come from the theme's login dimensions multiplied by the density.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import org.json.JSONObject;

import style.ThemeProvider;
import kotlin.jvm.internal.Intrinsics;

public final class ConsentCheckDrawable extends Drawable {
    public final Boolean checked;
    public final float circleSize;
    public final float density;
    public final Paint paint;
    public final float strokeWidth;
    public final ThemedUiFactory theme;

    public ConsentCheckDrawable(Context context, Boolean checked) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.checked = checked;
        ThemeProvider themeProvider = new ThemeProvider(context);
        this.theme = new ThemedUiFactory(context, (JSONObject) null);
        float density = context.getResources().getDisplayMetrics().density;
        this.density = density;
        this.circleSize = themeProvider.dimension("login", "consentSize") * density;
        this.strokeWidth = themeProvider.dimension("login", "consentStroke") * density;
        this.paint = new Paint(1);
    }

    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Boolean bool = this.checked;
        boolean stateChecked = false;
        // With no fixed value, the drawable looks for the single state constant 16842912 in
        // `getState()`. Finding it at any position counts as checked.
        if (bool == null) {
            int[] state = getState();
            Intrinsics.checkNotNullExpressionValue(state, "getState(...)");
            int length = state.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    index = -1;
                    break;
                } else if (16842912 == state[index]) {
                    break;
                } else {
                    index++;
                }
            }
            if (index >= 0) {
                stateChecked = true;
            }
            bool = Boolean.valueOf(stateChecked);
        }
        boolean isChecked = bool.booleanValue();
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(isChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        this.paint.setColor(this.theme.resolveColor(isChecked ? "accent" : "consent-outline"));
        float size = this.circleSize;
        // The outline radius is reduced by half the stroke, so the stroke's outer edge stays
        // within `circleSize`. For example, size 20 and stroke 2 give a radius of 9 and an outer
        // edge at 10.
        canvas.drawCircle(cx, cy, isChecked ? size / ((float) 2) : (size - this.strokeWidth) / ((float) 2), this.paint);
        if (isChecked) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStrokeJoin(Paint.Join.ROUND);
            this.paint.setColor(-1);
            Path path = new Path();
            // The check mark's points are fractions of the circle size, so it scales with the
            // circle. For size 20 they sit at (-4.8, 0), (-1.2, 3.6) and (5.2, -3.2) from the
            // centre.
            path.moveTo(cx - (0.24f * size), cy);
            path.lineTo(cx - (0.06f * size), cy + (0.18f * size));
            path.lineTo(cx + (0.26f * size), cy - (0.16f * size));
            canvas.drawPath(path, this.paint);
        }
    }

    public final int getIntrinsicHeight() {
        // The intrinsic size is always 24 dp square, whatever `circleSize` is.
        return (int) (((float) 24) * this.density);
    }

    public final int getIntrinsicWidth() {
        return (int) (((float) 24) * this.density);
    }

    public final int getOpacity() {
        return -3;
    }

    public final boolean isStateful() {
        // Only a drawable without a fixed value reacts to state, because only then does `draw`
        // read `getState()`.
        return this.checked == null;
    }

    public final boolean onStateChange(int[] state) {
        Intrinsics.checkNotNullParameter(state, "state");
        // It invalidates and reports a change on every call, even if the checked state did not
        // change.
        invalidateSelf();
        return true;
    }

    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
