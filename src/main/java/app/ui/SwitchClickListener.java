/*
 * Click listener whose kind decides how the stored target is cast and what it triggers. Several
 * kinds dismiss a dialog or run an action object. Kind 4 clears an automation selection, kind 9
 * retries a chart load, and kind 10 queues a KeyTask on the main activity.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import com.dorvovel.mobile.AutomationActivity;
import com.dorvovel.mobile.MainActivity;

public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SwitchClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (kind) {
            case 0:
                ((Dialog)target).dismiss();
                return;
            case 1:
                ((ChatActions)target).run();
                return;
case 2:
                ((ChatActions)target).run();
                return;
            case 3:
                ((VoiceSelectDialog)target).dismiss();
                return;
case 4:
                AutomationActivity activity = (AutomationActivity)target;
                // The selection is cleared only when a schedule id or a handoff id is set. When
                // both are null, the click does nothing.
                if (activity.selectedScheduleId != null || activity.selectedHandoffId != null) {
                    activity.clearSelection();
                }
                return;
            case 5:
                ((OutboxCallable)target).b();
                return;
            case 6:
                ((ConversationDrawer)target).close(true);
                return;
            case 7:
                ((MainActivityAction2)target).run();
                return;
            case 8:
                ((HoldPressHandler)target).feedback.b();
                return;
            case 9:
                ChartView chart = (ChartView)target;
                // The failed flag is reset before loadChart runs, so the retry begins from a state
                // that is not marked as failed.
                chart.failed = false;
                chart.loadChart();
                return;
            case 10:
                int initialState = MainActivity.INITIAL_STATE;
                KeyTask keyTask = new KeyTask(10);
                ((MainActivity)target).enqueue(keyTask);
                return;
            case 11:
                ((TaskAction)target).run();
                return;
            case 12:
                ((SheetDialog)target).dismiss();
                return;
            // Kind 13 and every other unlisted value cast the target to ActionTask3. A target of
            // any other type makes the cast throw a ClassCastException.
            default:
                ((ActionTask3)target).call();
                return;
        }
    }
}
