package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Lays its children out in rows that wrap at its width, each row placed by gravity. It serves a
 * report in two ways: as a text column no wider than a reading width (one child, capped at
 * maxWidth dp), and as the row of tags under a report's title (one chip per tag, in the title's
 * alignment and the report's accent colour).
 */
public final class ReportFrame extends ViewGroup {
    public final int maxWidth;
    public final int gravity;
    public final int gap;

    public ReportFrame(ThemedUiFactory styler, LinearLayout content, int maxWidth) {
        super((android.content.Context) styler.first);
        this.maxWidth = styler.dp(maxWidth);
        this.gravity = Gravity.START;
        this.gap = 0;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ReportFrame(ThemedUiFactory styler, List tags, int gravity, int accent) {
        super((android.content.Context) styler.first);
        this.maxWidth = 0;
        this.gravity = gravity;
        this.gap = styler.dp(6);
        for (Object tag : tags) {
            TextView chip = ThemedUiFactory.createTextWithDefaults(styler, (String) tag, 12.0f, 4);
            chip.setTextColor(accent);
            chip.setSingleLine(true);
            chip.setPadding(styler.dp(8), styler.dp(3), styler.dp(8), styler.dp(3));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(styler.dp(10));
            // The chip is the accent at about 12% over the page.
            background.setColor((accent & 0x00FFFFFF) | 0x1F000000);
            chip.setBackground(background);
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int available = mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 2 : MeasureSpec.getSize(widthMeasureSpec);
        int limit = this.maxWidth > 0 ? Math.min(available, this.maxWidth) : available;
        int inner = Math.max(limit - getPaddingLeft() - getPaddingRight(), 0);
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = child.getLayoutParams().width == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int width = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + this.gap + width > inner) {
                usedWidth = Math.max(usedWidth, rowWidth);
                height += rowHeight + this.gap;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? this.gap : 0) + width;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        usedWidth = Math.max(usedWidth, rowWidth);
        height += rowHeight;
        int measuredWidth = mode == MeasureSpec.EXACTLY ? available : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(measuredWidth, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = Math.max(Math.min(r - l, this.maxWidth > 0 ? this.maxWidth : r - l) - getPaddingLeft() - getPaddingRight(), 0);
        int horizontal = Gravity.getAbsoluteGravity(this.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int top = getPaddingTop();
        int index = 0;
        while (index < getChildCount()) {
            // Collects one row, then places it.
            int end = index;
            int rowWidth = 0;
            int rowHeight = 0;
            while (end < getChildCount()) {
                View child = getChildAt(end);
                if (child.getVisibility() != GONE) {
                    int width = child.getMeasuredWidth();
                    if (rowWidth > 0 && rowWidth + this.gap + width > inner) {
                        break;
                    }
                    rowWidth += (rowWidth > 0 ? this.gap : 0) + width;
                    rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                }
                end++;
            }
            int left = getPaddingLeft();
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                left += (inner - rowWidth) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                left += inner - rowWidth;
            }
            for (int i = index; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + this.gap;
            }
            top += rowHeight + this.gap;
            index = end;
        }
    }
}
