/*
 * Keeps an ImageButton vertically aligned with a text label after each layout change, translating
 * the button so that its centre sits at the label's baseline shifted by the centre of the given
 * Rect.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageButton;

public final class ButtonBaselineAligner implements View.OnLayoutChangeListener {
    public final ImageButton button;
    public final ClickableTextView label;
    public final Rect bounds;

    public ButtonBaselineAligner(ImageButton imageButton, ClickableTextView clickableTextView, Rect rect) {
        this.button = imageButton;
        this.label = clickableTextView;
        this.bounds = rect;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View labelView = this.label;
        // Baseline in parent coordinates, found by adding the label's top to its internal
        // baseline.
        float baseline = labelView.getBaseline() + labelView.getTop();
        // Example: label top 10 and baseline 30 give 40; a rect centred at -6 makes the target 34;
        // a button with top 20 and height 24 has its centre at 32, so it moves down by 2.
        float exactCenterY = this.bounds.exactCenterY() + baseline;
        View buttonView = this.button;
        // Center the button vertically on the label's baseline
        buttonView.setTranslationY(exactCenterY - (buttonView.getHeight() / 2.0f + buttonView.getTop()));
    }
}
