/*
 * Hosts a single child, lets it measure at its natural size, and shrinks its drawing to fit the
 * width the parent offers. onMeasure computes scale, onLayout places the child unscaled at the
 * origin, and dispatchDraw applies scale to the canvas, so measuring must happen before drawing.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import kotlin.jvm.internal.Intrinsics;

public final class ScaledContainerView extends ViewGroup {
    public final View content;
    public float scale;

    public ScaledContainerView(final Context context, final View content) {
        super(context);
        this.content = content;
        this.scale = 1.0f;
        this.addView(content);
    }

    @Override
    public final void dispatchDraw(final Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // save and restore keep the scaling from affecting anything drawn on the same canvas
        // afterwards.
        canvas.save();
        final float scale = this.scale;
        canvas.scale(scale, scale);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public final void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        final View content = this.content;
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    @Override
    public final void onMeasure(final int n, final int n2) {
        // Both specs are UNSPECIFIED with size 0, so the child reports its own desired size with
        // no limit.
        final int measureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        final int measureSpec2 = View.MeasureSpec.makeMeasureSpec(0, 0);
        final View content = this.content;
        content.measure(measureSpec, measureSpec2);
        final int size = View.MeasureSpec.getSize(n);
        int measuredWidth;
        // Clamped to 1 so a zero-width child does not cause a division by zero.
        if ((measuredWidth = content.getMeasuredWidth()) < 1) {
            measuredWidth = 1;
        }

        // Shrink the content to fit the available width, never enlarge it.
        final float min = Math.min(1.0f, size / (float)measuredWidth);
        this.scale = min;
        // Height follows the scale. Example: an offered width of 720 and a 960 by 400 child give
        // scale 0.75 and height 300, while a 600-wide child keeps scale 1.
        this.setMeasuredDimension(size, (int)(content.getMeasuredHeight() * min));
    }
}
