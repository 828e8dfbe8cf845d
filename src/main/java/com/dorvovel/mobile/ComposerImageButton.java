/*
 * An image button that draws its content shifted horizontally by visualOffset pixels while its
 * layout bounds stay unchanged.
 */
package com.dorvovel.mobile;

import runtime.NullChecks;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageButton;

public final class ComposerImageButton extends ImageButton {

    private float visualOffset;

    public ComposerImageButton(Context context) {
        super(context);
        NullChecks.requireParameter("context", context);
    }

    @Override // android.view.View
    public void draw(Canvas canvas) {
        NullChecks.requireParameter("canvas", canvas);
        // Save and restore around the translate so the shift applies only to this view's own
        // drawing.
        int iSave = canvas.save();
        canvas.translate(visualOffset, 0.0F);
        super.draw(canvas);
        canvas.restoreToCount(iSave);
    }

    public final float getVisualOffset() {
        return visualOffset;
    }

    public final void setVisualOffset(float visualOffset) {
        // An unchanged value returns early, avoiding a needless redraw.
        if (this.visualOffset == visualOffset) {
            return;
        }
        this.visualOffset = visualOffset;
        invalidate();
    }
}
