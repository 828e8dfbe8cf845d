/*
 * Custom ViewGroup with two layouts, chosen by the constructor used. In the row mode, onMeasure
 * groups children into rows by their width specs, sizes each child and records one Rect per child
 * in trailing; onLayout then applies those rects in the same order, so it depends on a preceding
 * measure pass. In the leading-view mode, onMeasure caps the leading view at 30% of the width and
 * gives the text the rest, and onLayout places both side by side according to the gravity.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import common.AvatarOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;
import collections.CollectionUtils2;
import collections.CollectionUtil;

/**
 * Mode 0 places (width spec, view) pairs in rows; mode 1 places an optional
 * leading view before a text, aligned by the given gravity.
 */
public final class SplitRowLayout extends ViewGroup {
    public final int mode;
    public final ThemedUiFactory style;
    /**
     * Mode 0 holds a list of D0.c_2 pairs whose a is the width spec and b the child view; mode 1
     * holds the TextView.
     */
    public final Object content;
    /**
     * Mode 0 holds the Rect list rebuilt on each measure; mode 1 holds the optional leading view.
     */
    public final Object trailing;
    /**
     * Mode 0 uses this as the vertical gap in dp between rows; mode 1 uses it as the Gravity for
     * horizontal alignment.
     */
    public final int gravity;

    public SplitRowLayout(ThemedUiFactory themed, ArrayList content, int i) {
        super((Context) themed.first);
        this.mode = 0;
        this.style = themed;
        this.content = content;
        this.gravity = i;
        this.trailing = new ArrayList();
        Iterator it = content.iterator();
        while (it.hasNext()) {
            View view = (View) ((D0.c_2) it.next()).b;
            // Each view is detached from any current parent first, because addView throws for a
            // view that already has a parent.
            ViewParent parent = view.getParent();
            ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
            addView(view);
        }
    }

    public SplitRowLayout(ThemedUiFactory themed, TextView textView, View view, int i) {
        super((Context) themed.first);
        this.mode = 1;
        this.style = themed;
        this.content = textView;
        this.trailing = view;
        this.gravity = i;
        if (view != null) {
            addView(view);
        }
        addView(textView);
    }

    /** Share of a row taken by a child; fractions only apply on wide layouts. */
    public static final double widthFraction(String spec, boolean wide) {
        // On narrow layouts every child takes a whole row.
        if (!wide) {
            return 1.0d;
        }
        int iHashCode = spec.hashCode();
        if (iHashCode != -1072766323) {
            if (iHashCode != 3194931) {
                if (iHashCode == 110331239 && spec.equals("third")) {
                    return 0.3333333333333333d;
                }
            } else if (spec.equals("half")) {
                return 0.5d;
            }
        } else if (spec.equals("two-thirds")) {
            return 0.6666666666666666d;
        }
        // Any spec other than third, half or two-thirds takes the whole row.
        return 1.0d;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        switch (this.mode) {
            case 0:
                return new LayoutParams(-1, -2);
            default:
                return super.generateDefaultLayoutParams();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        switch (this.mode) {
            case 0:
                {
                    // Rect i belongs to child i because onMeasure adds rects in child order.
                    // Laying out before any measure finds an empty list and places nothing.
                    Iterator it = ((List) this.trailing).iterator();
                    int index = 0;
                    while (it.hasNext()) {
                        int index2 = index + 1;
                        if (index < 0) {
                            CollectionUtil.throwIndexOverflow();
                            throw null;
                        }
                        Rect rect = (Rect) it.next();
                        ((View) ((D0.c_2) ((List) this.content).get(index)).b).layout(rect.left, rect.top, rect.right, rect.bottom);
                        index = index2;
                    }
                    return;
                }
            default:
                {
                    TextView textView = (TextView) this.content;
                    int textWidth = textView.getMeasuredWidth();
                    ThemedUiFactory themed = this.style;
                    View leading = (View) this.trailing;
                    int leadingWidth = leading != null ? themed.dp(10) + leading.getMeasuredWidth() : 0;
                    int contentWidth = textWidth + leadingWidth;
                    int absoluteGravity = Gravity.getAbsoluteGravity(this.gravity, getLayoutDirection());
                    int x;
                    // Horizontal gravity 1 (center_horizontal) centres the group, 5 (right) pushes
                    // it to the right edge, and any other value starts at x 0. For example, width
                    // 300 and content 200 centred gives x 50.
                    if (absoluteGravity != 1) {
                        if (absoluteGravity != 5) {
                            x = 0;
                        } else {
                            x = getWidth() - contentWidth;
                        }
                    } else {
                        x = (getWidth() - contentWidth) / 2;
                    }
                    if (leading != null) {
                        leading.layout(x, 0, leading.getMeasuredWidth() + x, leading.getMeasuredHeight());
                        // The text starts after the leading view plus a 10dp gap, the same gap
                        // already counted in contentWidth.
                        x += themed.dp(10) + leading.getMeasuredWidth();
                    }
                    textView.layout(x, 0, textView.getMeasuredWidth() + x, textView.getMeasuredHeight());
                    return;
                }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ThemedUiFactory themed = this.style;
        switch (this.mode) {
            case 0:
                {
                    WeakHashMap weakHashMap = ThemeApplier.viewStyles;
                    ThemeApplier.applyTheme(themed, this);
                    int size = View.MeasureSpec.getSize(widthMeasureSpec);
                    // Fractions apply only at 680dp or wider with a font scale of at most 1.3;
                    // larger text falls back to one child per row.
                    boolean wide = size >= themed.dp(680) && getResources().getConfiguration().fontScale <= 1.3f;
                    int gap = themed.dp(20);
                    List list = (List) this.trailing;
                    list.clear();
                    List children = (List) this.content;
                    int index = 0;
                    int yCoord = 0;
                    while (index < children.size()) {
                        // Fill one row until the width fractions add up to a whole.
                        ArrayList row = new ArrayList();
                        double d = 0.0d;
                        while (index < children.size()) {
                            double slotFraction = widthFraction((String) ((D0.c_2) children.get(index)).a, wide);
                            // A child that would push the row past 1, with 0.001 tolerance for
                            // rounding, starts a new row. The first child of a row is always
                            // accepted, so every row holds at least one child and the loop always
                            // advances.
                            if (!row.isEmpty() && d + slotFraction > 1.001d) {
                                break;
                            }
                            row.add(Integer.valueOf(index));
                            d += slotFraction;
                            index++;
                            // Reaching about a whole (0.999) closes the row, so half plus half, or
                            // third plus two-thirds, ends it at once.
                            if (d >= 0.999d) {
                                break;
                            }
                        }
                        // The horizontal gaps come out of the width first, and the result is kept
                        // at no less than 1 px.
                        int available = size - ((row.size() - 1) * gap);
                        int availableStart = available >= 1 ? available : 1;
                        ArrayList widths = new ArrayList(CollectionUtils2.sizeOrDefault(row));
                        Iterator it2 = row.iterator();
                        while (it2.hasNext()) {
                            // Each width is the fraction times the available space divided by the
                            // row total d, so a partly filled row is stretched to full width. For
                            // example, half and third at 1000 px with a 20 px gap give d about
                            // 0.833, available 980, and widths of about 588 and 392 before
                            // truncation to int.
                            widths.add(Integer.valueOf((int) ((widthFraction((String) ((D0.c_2) children.get(((Number) it2.next()).intValue())).a, wide) * availableStart) / d)));
                        }
                        Iterator it3 = row.iterator();
                        int position = 0;
                        int rowHeight = 0;
                        while (it3.hasNext()) {
                            int nextPosition = position + 1;
                            if (position < 0) {
                                CollectionUtil.throwIndexOverflow();
                                throw null;
                            }
                            // Children are measured at exactly their width (EXACTLY spec) with an
                            // unspecified height, and the tallest child sets the row height.
                            int childIndex = ((Number) it3.next()).intValue();
                            ((View) ((D0.c_2) children.get(childIndex)).b).measure(View.MeasureSpec.makeMeasureSpec(((Number) widths.get(position)).intValue(), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                            rowHeight = Math.max(rowHeight, ((View) ((D0.c_2) children.get(childIndex)).b).getMeasuredHeight());
                            position = nextPosition;
                        }
                        Iterator it4 = row.iterator();
                        int column = 0;
                        int xCoord = 0;
                        while (it4.hasNext()) {
                            int nextColumn = column + 1;
                            if (column < 0) {
                                CollectionUtil.throwIndexOverflow();
                                throw null;
                            }
                            ((Number) it4.next()).intValue();
                            // Every rect in a row gets the full row height, and x advances by the
                            // child's width plus the 20dp gap.
                            list.add(new Rect(xCoord, yCoord, xCoord + ((Number) widths.get(column)).intValue(), yCoord + rowHeight));
                            xCoord += ((Number) widths.get(column)).intValue() + gap;
                            column = nextColumn;
                        }
                        // The row gap taken from gravity is added only between rows, never after
                        // the last one.
                        yCoord += rowHeight + (index < children.size() ? themed.dp(this.gravity) : 0);
                    }
                    // The width is always the offered size; the summed height is reconciled with
                    // the height spec.
                    setMeasuredDimension(size, View.resolveSize(yCoord, heightMeasureSpec));
                    return;
                }
            default:
                {
                    int size = View.MeasureSpec.getSize(widthMeasureSpec);
                    int unspecified = View.MeasureSpec.makeMeasureSpec(0, 0);
                    View leading = (View) this.trailing;
                    if (leading != null) {
                        // The leading view is capped at 30% of the width through an AT_MOST spec;
                        // for example, at most 120 px of 400.
                        leading.measure(View.MeasureSpec.makeMeasureSpec((int) (size * 0.3f), Integer.MIN_VALUE), unspecified);
                    }
                    int leadingWidth = leading != null ? themed.dp(10) + leading.getMeasuredWidth() : 0;
                    // The text gets what is left after the leading view and its 10dp gap, floored
                    // at 1 px. At 400 px with a 100 px leading view and a 10 px gap, that is 290.
                    int textWidth = size - leadingWidth;
                    int textSpec = View.MeasureSpec.makeMeasureSpec(textWidth >= 1 ? textWidth : 1, Integer.MIN_VALUE);
                    TextView textView = (TextView) this.content;
                    textView.measure(textSpec, unspecified);
                    // The height is the taller of the text and the leading view, and onLayout
                    // aligns both to the top.
                    setMeasuredDimension(size, Math.max(textView.getMeasuredHeight(), leading != null ? leading.getMeasuredHeight() : 0));
                    return;
                }
        }
    }
}
