/*
 * Maps one of three actions on an UnderstandingActivity onto the Q0.a_2 callback shape, chosen by
 * the mode given at construction. Mode 0 clears the memory id and then fetches, mode 1 finishes
 * the activity, and any other mode fetches while leaving the id as it was; every branch returns
 * D0.i_2.a.
 */
package app.ui;

import com.dorvovel.mobile.UnderstandingActivity;

public final class ActivityFinisher implements Q0.a_2 {
    public final int mode;
    public final UnderstandingActivity activity;

    public ActivityFinisher(UnderstandingActivity understandingActivity, int mode) {
        this.mode = mode;
        this.activity = understandingActivity;
    }

    @Override
    public final Object b() {
        D0.i_2 unit = D0.i_2.a;
        UnderstandingActivity understandingActivity = this.activity;
        // The mode selects which of the activity's callbacks this instance stands for.
        switch (this.mode) {
            case 0:
                // Clearing memoryId before fetchMemory is the only step that separates mode 0 from
                // the default branch, which passes the same null argument.
                understandingActivity.memoryId = null;
                understandingActivity.fetchMemory(null);
                return unit;
            case 1:
                int i = UnderstandingActivity.NO_FLAGS;
                understandingActivity.finish();
                return unit;
            default:
                int i2 = UnderstandingActivity.NO_FLAGS;
                understandingActivity.fetchMemory(null);
                return unit;
        }
    }
}
