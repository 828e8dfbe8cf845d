/*
 * Arranges children in a grid of equal square cells, with as many columns as fit at itemWidth plus
 * spacing. Layout mirrors horizontally in right-to-left direction.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import kotlin.jvm.internal.Intrinsics;

public final class WrapFlowLayout extends ViewGroup {
    public final int spacing;
    public final int itemWidth;

    public WrapFlowLayout(Context context, ThemedUiFactory theme) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(theme, "style");
        this.spacing = theme.dp(8);
        this.itemWidth = theme.dp(96);
    }

    @Override // android.view.ViewGroup
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        int width = getWidth();
        int i5 = this.spacing;
        // Adding one spacing lets the last column skip its gap: width 800, item 192 and spacing 16
        // give 816 / 208 = 3 columns, and at least 1.
        int columns = Math.max(1, (width + i5) / (this.itemWidth + i5));
        int childCount = getChildCount();
        for (int i6 = 0; i6 < childCount; i6++) {
            View childAt = getChildAt(i6);
            int measuredWidth = childAt.getMeasuredWidth();
            int i7 = i6 % columns;
            int i8 = measuredWidth + i5;
            int i9 = i7 * i8;
            // Direction 1 is right-to-left, so x is measured from the right edge.
            if (getLayoutDirection() == 1) {
                i9 = (getWidth() - i9) - measuredWidth;
            }
            // Rows step by the cell width plus spacing because the cells are square.
            int i10 = (i6 / columns) * i8;
            childAt.layout(i9, i10, i9 + measuredWidth, measuredWidth + i10);
        }
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        int childCount = getChildCount();
        // The wanted width is all children in one row, which resolveSize clamps to the parent's
        // spec.
        int resolveSize = View.resolveSize(Math.max(0, (this.itemWidth + this.spacing) * childCount - this.spacing), i);
        int min = Math.min(this.itemWidth, resolveSize);
        // 1073741824 is MeasureSpec.EXACTLY, so every child is forced to a square of side min.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(min, 1073741824);
        int childCount2 = getChildCount();
        for (int i3 = 0; i3 < childCount2; i3++) {
            getChildAt(i3).measure(makeMeasureSpec, makeMeasureSpec);
        }
        int columns = Math.max(1, (resolveSize + this.spacing) / (this.itemWidth + this.spacing));
        // The row count is the ceiling of children over columns: 7 children in 3 columns give 3
        // rows.
        setMeasuredDimension(resolveSize, View.resolveSize(Math.max(0, (min + this.spacing) * (((getChildCount() + columns) - 1) / columns) - this.spacing), i2));
    }
}
