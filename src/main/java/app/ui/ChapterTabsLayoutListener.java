/*
 * Sets the bottom padding under the report content so that the section of the picked chapter can
 * scroll up to the top of the scroll view. On each global layout pass, the listener reads the
 * activity's chapter tabs, chapter model and scroll view. It measures where that section sits
 * inside the model's root layout and pads contentLayout by the space still missing below it. The
 * padding falls back to 0 when the tabs are not visible or any piece is absent.
 */
package app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.dorvovel.mobile.ReportActivity;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ChapterTabsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ReportActivity activity;

    public ChapterTabsLayoutListener(ReportActivity reportActivity) {
        this.activity = reportActivity;
    }

    @Override
    public final void onGlobalLayout() {
        int top;
        ReportActivity activity = this.activity;
        View view = activity.chapterTabs;
        // If chapterTabs is unset, this raises UninitializedPropertyAccessException, so the throw
        // null after it never runs.
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chapterTabs");
            throw null;
        }
        // i is the padding to apply. It stays 0 unless the tabs are visible (0 is View.VISIBLE)
        // and a chapter, a block key and a section view are all found.
        int i = 0;
        if (view.getVisibility() == 0) {
            ReportRenderer k = activity.chapterModel;
            if (k != null) {
                View scrollView = activity.scroll;
                if (scrollView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scroll");
                    throw null;
                }
                // Takes the Chapter that E0.n_2.l0 picks from the model's chapters, then the key
                // E0.n_2.h0 picks from its blocks, then the view stored under that key in
                // sectionViews. If any of these is null, the padding stays 0.
                Chapter d = (Chapter) E0.n_2.l0((List) k.chapters);
                String str;
                View sectionView;
                if (d != null && (str = (String) E0.n_2.h0(d.blocks)) != null && (sectionView = (View) k.sectionViews.get(str)) != null) {
                    Rect rect = new Rect();
                    sectionView.getDrawingRect(rect);
                    LinearLayout root = k.root;
                    // Converts the section's drawing rect from its own coordinates into root's, so
                    // rect.top is the section's offset from the top of root.
                    root.offsetDescendantRectToMyCoords(sectionView, rect);
                    top = rect.top;
                    // The padding is the viewport height, less a 12dp margin, less the content
                    // already below the section top. Example: scroll height 1000, dp(12) = 24,
                    // root height 3000 and top 2500 give 1000 - 24 - 500 = 476. A section with
                    // more than a viewport of content below it gives a negative value, which is
                    // clamped to 0.
                    i = (scrollView.getHeight() - k.styler.dp(12)) - (root.getHeight() - top);
                    if (i < 0) {
                        i = 0;
                    }
                }
            }
        }
        View view2 = activity.contentLayout;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("body");
            throw null;
        } else if (view2.getPaddingBottom() != i) {
            View view3 = activity.contentLayout;
            if (view3 != null) {
                view3.setPadding(0, 0, 0, i);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("body");
                throw null;
            }
        }
    }
}
