/*
 * Runs one of four fixed actions on an AutomationActivity, chosen by the action code given at
 * construction, and always returns the unit value. Code 0 saves a pending conversation mode, 1
 * toggles the expanded state and re-renders, 2 clears the selection, and any other code finishes
 * the activity.
 */
package app.ui;

import com.dorvovel.mobile.AutomationActivity;

import lang.UnitValue;

public final class AutomationActionTask implements currentAccount.AssistantStore {
    public final int action;
    public final AutomationActivity activity;

    public AutomationActionTask(AutomationActivity automationActivity, int i) {
        this.action = i;
        this.activity = automationActivity;
    }

    @Override
    public final Object execute() {
        ModeChange modeChange;
        UnitValue unit = UnitValue.INSTANCE;
        AutomationActivity automationActivity = this.activity;
        switch (this.action) {
            case 0:
                modeChange = automationActivity.pendingSave;
                // Nothing is saved when no mode change is pending.
                if (modeChange != null) {
                    automationActivity.saveConversationMode(modeChange.mode);
                }
                return unit;
            case 1:
                automationActivity.expanded = !automationActivity.expanded;
                // render runs after the flip so the view reflects the new expanded value.
                automationActivity.render();
                return unit;
            case 2: {
                int style = AutomationActivity.DEFAULT_STYLE;
                automationActivity.clearSelection();
                return unit;
            }
            default: {
                int style = AutomationActivity.DEFAULT_STYLE;
                automationActivity.finish();
                return unit;
            }
        }
    }
}
