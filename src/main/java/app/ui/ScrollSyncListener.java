/*
 * Follows scroll changes on a ReportActivity view. Until restored is set, each new vertical offset
 * is copied onto scrollView and the state is saved; the chapter tab is updated on every change.
 */
package app.ui;

import android.view.View;
import android.widget.ScrollView;

import com.dorvovel.mobile.ReportActivity;

public final class ScrollSyncListener implements View.OnScrollChangeListener {
    public final ReportActivity activity;
    public final ScrollView scrollView;

    public ScrollSyncListener(ReportActivity reportActivity, ScrollView scrollView) {
        this.activity = reportActivity;
        this.scrollView = scrollView;
    }

    @Override
    public final void onScrollChange(View view, int i, int i2, int i3, int i4) {
        ReportActivity activity = this.activity;
        if (!activity.restored) {
            this.scrollView.setScrollY(i2);
            activity.saveState();
        }
        activity.updateChapterTab();
    }
}
