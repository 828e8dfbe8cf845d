/*
 * Deferred action on an AutomationActivity whose behaviour is chosen by kind when run() is called.
 * Kind 0 selects a schedule by id, clears any selected handoff and reloads with no argument; any
 * other kind reloads with the stored string. run() always returns Done.INSTANCE.
 */
package app.ui;

import com.dorvovel.mobile.AutomationActivity;

import currentAccount.AssistantStore;
import app.core.Done;

public final class AutomationTask2 implements AssistantStore {
    public final int kind;
    public final AutomationActivity activity;
    public final String value;

    public AutomationTask2(AutomationActivity automationActivity, String str, int i) {
        this.kind = i;
        this.activity = automationActivity;
        this.value = str;
    }

    @Override
    public final Object run() {
        Done unit = Done.INSTANCE;
        AutomationActivity automationActivity = this.activity;
        String str = this.value;
        // Only 0 is distinguished; every other kind value takes the default branch.
        switch (this.kind) {
            case 0:
                automationActivity.selectedScheduleId = str;
                // Selecting a schedule clears the handoff selection before load(null), so the
                // reload does not keep a handoff chosen earlier.
                automationActivity.selectedHandoffId = null;
                automationActivity.load(null);
                break;
            default:
                int i = AutomationActivity.DEFAULT_STYLE;
                automationActivity.load(str);
                break;
        }
        return unit;
    }
}
