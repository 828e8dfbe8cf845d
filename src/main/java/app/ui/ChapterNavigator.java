package app.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovel.mobile.ReportActivity;

import java.util.List;

/**
 * The report's chapter tab strip. The tabs are built from the activity's chapter model the first
 * time a tab is selected after the model changed; a tap hands the chapter index to listener.
 */
public final class ChapterNavigator extends HorizontalScrollView {
    public final ReportActivity activity;
    public final functions.Callback listener;
    public final LinearLayout tabs;
    public Object builtFrom;
    public int selected = -1;

    public ChapterNavigator(ReportActivity activity, functions.Callback listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setHorizontalScrollBarEnabled(false);
        this.tabs = new LinearLayout(activity);
        this.tabs.setOrientation(LinearLayout.HORIZONTAL);
        this.tabs.setGravity(16);
        addView(this.tabs, new LayoutParams(-2, -1));
    }

    // Rebuilds one tab per chapter of the current model; hidden when there is at most one chapter.
    private final void buildTabs(ReportRenderer model) {
        this.builtFrom = model.chapters;
        this.tabs.removeAllViews();
        this.selected = -1;
        List chapters = (List) model.chapters;
        ThemedUiFactory styler = model.styler;
        for (int i = 0; i < chapters.size(); i++) {
            Chapter chapter = (Chapter) chapters.get(i);
            TextView tab = styler.createNavigationText(chapter.title == null ? "" : chapter.title);
            tab.setTextIsSelectable(false);
            tab.setSingleLine(true);
            tab.setGravity(17);
            tab.setPadding(styler.dp(12), 0, styler.dp(12), 0);
            tab.setOnClickListener(new ClickListener2(this, i, 3));
            this.tabs.addView(tab, new LinearLayout.LayoutParams(-2, -1));
        }
        setVisibility(chapters.size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /** Marks tab index as the current one and scrolls it into view. */
    public final void selectTab(int index) {
        ReportRenderer model = this.activity.chapterModel;
        if (model == null) {
            return;
        }
        if (this.builtFrom != model.chapters) {
            buildTabs(model);
        }
        if (index == this.selected) {
            return;
        }
        this.selected = index;
        int count = this.tabs.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = (TextView) this.tabs.getChildAt(i);
            tab.setTextColor(model.styler.resolveColor(i == index ? "accent" : "muted"));
            tab.setSelected(i == index);
        }
        post(new RunnableWrapper(this, 0));
    }

    /** Scrolls so that the selected tab sits in the middle of the strip, as far as it can. */
    public final void scrollToSelected() {
        View tab = this.tabs.getChildAt(this.selected);
        if (tab == null) {
            return;
        }
        int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        smoothScrollTo(Math.max(target, 0), 0);
    }
}
