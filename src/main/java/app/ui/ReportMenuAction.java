package app.ui;

import android.widget.PopupMenu;

import com.dorvovel.mobile.ReportActivity;

/**
 * The report page's navigation buttons; kind picks the lambda: 1 leaves the page, and 2 opens the
 * "more" menu, whose items MenuClickListener runs: 1 quotes the whole report into the conversation,
 * 2 shares the report.
 */
public final class ReportMenuAction implements Q0.a_2 {
    public final ReportActivity activity;
    public final int kind;

    public ReportMenuAction(ReportActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object b() {
        ReportActivity activity = this.activity;
        switch (this.kind) {
            case 1:
                activity.finish();
                return D0.i_2.a;
            default: {
                PopupMenu menu = new PopupMenu(activity, activity.moreButton);
                menu.getMenu().add(0, 1, 0, "引用到对话");
                menu.getMenu().add(0, 2, 1, "分享");
                menu.setOnMenuItemClickListener(new MenuClickListener(2, activity));
                menu.show();
                return D0.i_2.a;
            }
        }
    }
}
