/*
 * Measures like an ordinary ScrollView but caps its height at the given value by replacing the
 * parent's height spec with an AT_MOST spec.
 */
package app.ui;

import android.view.View;

public final class FixedHeightScrollView extends android.widget.ScrollView {
    public final int height;

    public FixedHeightScrollView(com.dorvovel.mobile.MainActivity context, int height) {
        super(context); this.height = height;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.height, Integer.MIN_VALUE));
    }
}
