/*
 * Shows a vertically scrolling column of rows whose section headings stay pinned at the top while
 * their section is on screen, plus a bottom overlay that fades into the surface colour. addHeading
 * appends each heading to both rows and the headings list, in the same order. updatePinned
 * compares the scroll position against that list, shifts one heading, and stores it in
 * pinnedHeading, which getCoveredTop then measures. LayoutSyncListener's non-zero mode reads
 * scroll and divider to pad the scroll content and size the overlay.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.ListIterator;
import style.RecordingStore;
import kotlin.jvm.internal.Intrinsics;

public final class SectionLayout extends FrameLayout {

    /**
     * Set by updatePinned from the headings list at the chosen index; getCoveredTop returns 0
     * while it is null.
     */
    public View pinnedHeading;
    public final ThemedUiFactory style;
    public final LinearLayout rows;
    public final ScrollView scroll;
    /**
     * Holds views in the order they were added to rows; updatePinned depends on this order to find
     * the next heading below.
     */
    public final ArrayList headings;
    public final View divider;

    public SectionLayout(MainActivity context, ThemedUiFactory style) {
        super(context);
        Intrinsics.checkNotNullParameter(style, "style");
        this.style = style;
        this.rows = style.createRow();
        ScrollView scrollView = new ScrollView(context);
        // Short content is stretched to the full height. Padding is not clipped, so content can
        // scroll beneath the bottom padding set by LayoutSyncListener.
        scrollView.setFillViewport(true);
        scrollView.setClipToPadding(false);
        scrollView.addView(this.rows);
        this.scroll = scrollView;
        this.headings = new ArrayList();
        View view = new View(context);
        // Value 2 hides the overlay from accessibility services; because it is clickable, it takes
        // the taps that land on it.
        view.setImportantForAccessibility(2);
        view.setClickable(true);
        // fades from transparent into the surface colour
        int[] colors = new int[5];
        for (int i = 0; i < 5; i++) {
            colors[i] = i == 0 ? 0 : this.style.resolveColor("surface");
        }
        view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
        this.divider = view;
        addView(scrollView, new FrameLayout.LayoutParams(-1, -1));
        // Starts at zero height, held at the bottom by gravity 80, until LayoutSyncListener
        // resizes it.
        addView(view, new FrameLayout.LayoutParams(-1, 0, 80));
        scrollView.setOnScrollChangeListener(new ScrollTranslationListener(1, this));
        this.rows.addOnLayoutChangeListener(new LayoutChangeHandler(this, 2));
    }

    public final void addHeading(String text, String id, String description, ClearInputAction action) {
        Intrinsics.checkNotNullParameter(text, "title");
        Intrinsics.checkNotNullParameter(id, "key");
        Context context = getContext();
        ClickableTextView clickableTextView = new ClickableTextView(context);
        clickableTextView.setText(text);
        clickableTextView.setTag(id);
        ((RecordingStore) this.style.fourth).record(clickableTextView, "note", false);
        clickableTextView.setTextColor(this.style.resolveColor("muted"));
        clickableTextView.setBackgroundColor(this.style.resolveColor("surface"));
        clickableTextView.setGravity(16);
        clickableTextView.setIncludeFontPadding(false);
        clickableTextView.setMinimumHeight(this.style.dp(36));
        clickableTextView.setPadding(this.style.dp(12), this.style.dp(8), this.style.dp(12), this.style.dp(8));
        clickableTextView.setAccessibilityHeading(true);
        clickableTextView.setOutlineProvider(null);
        ViewGroup viewGroup = this.rows;
        ArrayList arrayList = this.headings;
        // Without an action, the text view itself is the heading and keeps the key tag.
        if (action == null) {
            arrayList.add(clickableTextView);
            viewGroup.addView(clickableTextView);
            return;
        }
        // With an action, the key tag moves to the wrapping row, and that row is what goes into
        // headings.
        clickableTextView.setTag(null);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setTag(id);
        linearLayout.setGravity(16);
        linearLayout.setMinimumHeight(this.style.dp(44));
        linearLayout.setBackgroundColor(this.style.resolveColor("surface"));
        linearLayout.addView(clickableTextView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        Rect rect = new Rect();
        clickableTextView.getPaint().getTextBounds(text, 0, text.length(), rect);
        ImageButton button = AssistantUtils.createIconButton(this.style, "plus", description != null ? description : text, new ActionDispatcher(16, action));
        button.setMinimumWidth(this.style.dp(44));
        button.setMinimumHeight(this.style.dp(44));
        button.setPadding(0, 0, 0, 0);
        // scale the icon to the heading's text height
        int iRoundToInt = C0.a_2.J(rect.height() * 24.0f / 15.8f);
        button.setImageDrawable(new IconDrawable("plus", this.style.resolveColor("muted"), iRoundToInt, 0.0f, 56));
        linearLayout.addView(button, new LinearLayout.LayoutParams(this.style.dp(44), this.style.dp(44)));
        linearLayout.addOnLayoutChangeListener(new ButtonBaselineAligner(button, clickableTextView, rect));
        arrayList.add(linearLayout);
        viewGroup.addView(linearLayout);
    }

    public final void updatePinned() {
        int scrollY = ((ScrollView) this.scroll).getScrollY();
        ArrayList arrayList = this.headings;
        // Walks backwards, so the first hit is the lowest heading whose top is at or above the
        // scroll offset; zero-height headings are skipped.
        ListIterator itListIterator = arrayList.listIterator(arrayList.size());
        int pinnedIndex;
        // last heading that has scrolled to or past the top
        while (true) {
            if (!itListIterator.hasPrevious()) {
                pinnedIndex = -1;
                break;
            } else {
                View view = (View) itListIterator.previous();
                if (view.getTop() <= scrollY && view.getHeight() > 0) {
                    // After previous(), nextIndex() equals the index of the element just returned.
                    pinnedIndex = itListIterator.nextIndex();
                    break;
                }
            }
        }
        int i = 0;
        for (Object obj : arrayList) {
            int i2 = i + 1;
            if (i < 0) {
                E0.o_2.Y();
                throw null;
            }
            View view = (View) obj;
            View view2 = (View) E0.n_2.i0(arrayList, i2);
            // When no heading follows, the limit is MAX_VALUE, so only the scroll offset bounds
            // the shift.
            int top = view2 != null ? view2.getTop() : Integer.MAX_VALUE;
            // Example: top 100, height 40, next top 300. At scrollY 250 the shift is min(150, 160)
            // = 150, so the heading sits at the viewport top. At 280 the shift is capped at 160,
            // so its bottom meets the next heading. All other headings go back to 0.
            view.setTranslationY(i == pinnedIndex ? Math.max(0, Math.min(scrollY - view.getTop(), (top - view.getTop()) - view.getHeight())) : 0.0f);
            // The raised Z draws the pinned heading above the rows it overlaps.
            view.setTranslationZ(i == pinnedIndex ? 1.0f : 0.0f);
            i = i2;
        }
        this.pinnedHeading = (View) E0.n_2.i0(arrayList, pinnedIndex);
    }

    public final int getCoveredTop() {
        View view = this.pinnedHeading;
        if (view != null) {
            // Pixels at the viewport top hidden under the pinned heading. With Y 250, height 40
            // and scrollY 250 the result is 40; a negative result becomes 0.
            return Math.max(0, (int) ((view.getHeight() + view.getY()) - ((ScrollView) this.scroll).getScrollY()));
        }
        return 0;
    }

    public final View getPinnedHeading() {
        return this.pinnedHeading;
    }

    public final LinearLayout getRows() {
        return this.rows;
    }

    public final ScrollView getScroll() {
        return this.scroll;
    }
}
