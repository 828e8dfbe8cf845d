/*
 * Lays out a fixed list of child views in a grid of equal-width columns, filling rows left to
 * right. onMeasure picks the column count from the available width, a minimum tile width, the
 * spacing, maxColumns and the font scale. It then measures each row and records one Rect per child
 * in rects. onLayout places children from those Rects by index, so it depends on a prior measure
 * pass over the same children.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import collections.CollectionUtil;
import app.check.Intrinsics.Checks;
import util.MathUtils;

public final class TileLayout extends ViewGroup {
    public final ArrayList children;
    public final int maxColumns;
    public final int minWidthDp;
    public final ArrayList rects;
    public final int spacingDp;
    public final ThemedUiFactory theme;

    public TileLayout(Context context, ArrayList arrayList, int i, int i2, int i3) {
        super(context);
        Checks.checkNotNullParameter("context", context);
        // This list is read again in onMeasure and onLayout and must keep matching the added
        // views, because rects are indexed by position in it.
        this.children = arrayList;
        this.maxColumns = i;
        this.minWidthDp = i2;
        this.spacingDp = i3;
        this.theme = new ThemedUiFactory(context, (JSONObject) null);
        this.rects = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            addView((View) it.next());
        }
    }

    @Override // android.view.ViewGroup
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        return new ViewGroup.LayoutParams(-1, -2);
    }

    @Override // android.view.ViewGroup
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        Iterator it = this.rects.iterator();
        int i5 = 0;
        while (it.hasNext()) {
            Object next = it.next();
            int i6 = i5 + 1;
            if (i5 < 0) {
                CollectionUtil.getIndex();
                throw null;
            }
            Rect rect = (Rect) next;
            ((View) this.children.get(i5)).layout(rect.left, rect.top, rect.right, rect.bottom);
            i5 = i6;
        }
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        int size = View.MeasureSpec.getSize(i);
        ThemedUiFactory themedUiFactory = this.theme;
        int i3 = this.spacingDp;
        int dp = themedUiFactory.dp(i3);
        // Counts how many tiles of at least minWidthDp fit when every tile but the last is
        // followed by one spacing. Example at density 1: width 1000, spacing 8 and minWidth 150
        // give (8 + 1000) / 158 = 6.
        int dp2 = (dp + size) / themedUiFactory.dp(i3 + this.minWidthDp);
        int columns = 1;
        if (dp2 < 1) {
            dp2 = 1;
        }
        float f = getResources().getConfiguration().fontScale;
        ArrayList arrayList = this.children;
        // Large font scales fall back to a single column.
        if (!(f >= 1.3f)) {
            int size2 = arrayList.size();
            if (size2 < 1) {
                size2 = 1;
            }
            int i4 = this.maxColumns;
            if (i4 <= 0) {
                i4 = dp2;
            }
            // The count is also capped by the number of children and by maxColumns when that is
            // positive. In the example, maxColumns 3 and five children give 3 columns.
            columns = Math.min(size2, Math.min(dp2, i4));
        }
        // Column width after the gaps, here (1000 - 2 * 8) / 3 = 328; any remainder pixels stay
        // unused at the right.
        int i5 = (size - ((columns - 1) * dp)) / columns;
        ArrayList arrayList2 = this.rects;
        arrayList2.clear();
        int size3 = arrayList.size() - 1;
        if (columns <= 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + columns + ".");
        }
        // This is the start index of the last row. With five children and three columns, rows
        // start at 0 and 3, so it is 3.
        int progressionLast = MathUtils.progressionLast(0, size3, columns);
        int i6 = 0;
        if (progressionLast >= 0) {
            int i7 = 0;
            while (true) {
                int i8 = i7 + columns;
                int min = Math.min(i8, arrayList.size());
                int i9 = 0;
                for (int i10 = i7; i10 < min; i10++) {
                    ((View) arrayList.get(i10)).measure(View.MeasureSpec.makeMeasureSpec(i5, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                    i9 = Math.max(i9, ((View) arrayList.get(i10)).getMeasuredHeight());
                }
                for (int i11 = i7; i11 < min; i11++) {
                    int i12 = (i5 + dp) * (i11 - i7);
                    arrayList2.add(new Rect(i12, i6, i12 + i5, i6 + i9));
                }
                // Spacing follows a row only when more children remain, so the total height has no
                // trailing gap.
                i6 += i9 + (min < arrayList.size() ? dp : 0);
                if (i7 == progressionLast) {
                    break;
                } else {
                    i7 = i8;
                }
            }
        }
        // Width takes the whole available size; height is the sum of the rows, reconciled with the
        // parent's height spec.
        setMeasuredDimension(size, View.resolveSize(i6, i2));
    }
}
