/*
 * Image button that draws its usual content shifted left by offsetX canvas units while keeping its
 * layout bounds.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageButton;

import app.check.Intrinsics.Checks;

public final class OffsetImageButton extends ImageButton {
    public final float offsetX;

    public OffsetImageButton(Context context, float f) {
        super(context);
        Checks.checkParameter("context", context);
        this.offsetX = f;
    }

    @Override // android.widget.ImageView, android.view.View
    public final void onDraw(Canvas canvas) {
        Checks.checkParameter("canvas", canvas);
        // Saving and restoring to the same count confines the translation to this draw, so later
        // drawing on the canvas is not shifted.
        int iSave = canvas.save();
        canvas.translate(-this.offsetX, 0.0f);
        super.onDraw(canvas);
        canvas.restoreToCount(iSave);
    }
}
