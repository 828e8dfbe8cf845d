package app.ui;

import com.dorvovel.mobile.UnderstandingActivity;

/**
 * "查看全部认识" on one memory of UnderstandingActivity (kind 0, the only one): leaves the entry
 * and loads the list of all memories from its first page.
 */
public final class PageTask implements Q0.a_2 {
    public final UnderstandingActivity activity;
    public final int kind;

    public PageTask(UnderstandingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object b() {
        this.activity.memoryId = null;
        this.activity.fetchMemory(null);
        return D0.i_2.a;
    }
}
