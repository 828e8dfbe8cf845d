/*
 * Runs one deferred action on AutomationActivity, picked by kind, with data being the schedule,
 * handoff or message JSON involved. Depending on kind, the action hands data back through
 * returnResult, selects a schedule or handoff and reloads, or finishes the activity with a
 * conversation to open. b returns D0.i_2.a on every path.
 */
package app.ui;

import android.widget.ScrollView;

import com.dorvovel.mobile.AutomationActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class AutomationTask implements Q0.a_2 {
    public final int kind;
    public final AutomationActivity activity;
    public final JSONObject data;

    public AutomationTask(AutomationActivity activity, JSONObject data, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }

    public AutomationTask(JSONObject data, AutomationActivity activity) {
        // Kind 4 falls to the default branch, which may finish the activity with a conversation
        // result.
        this.kind = 4;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public final Object b() {
        Object unit = D0.i_2.a;
        AutomationActivity automationActivity = this.activity;
        JSONObject data = this.data;
        switch (this.kind) {
            case 0:
                int i = AutomationActivity.DEFAULT_STYLE;
                automationActivity.returnResult("schedule_handoff", data);
                break;
            case 1:
                int i2 = AutomationActivity.DEFAULT_STYLE;
                automationActivity.selectedScheduleId = AssistantUtils.optStringOrEmpty("id", data);
                // Selecting a schedule collapses the view and scrolls to the top before load(null)
                // reloads; an unset scroll view throws Kotlin's uninitialized-property error.
                automationActivity.expanded = false;
                ScrollView scrollView = automationActivity.scroll;
                if (scrollView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scroll");
                    throw null;
                }
                scrollView.scrollTo(0, 0);
                automationActivity.load(null);
                break;
            case 2:
                // While a load or save is in progress, the tap does nothing.
                if (!automationActivity.loading && !automationActivity.saving) {
                    automationActivity.returnResult("schedule", data);
                }
                break;
            case 3:
                int i3 = AutomationActivity.DEFAULT_STYLE;
                automationActivity.selectedHandoffId = AssistantUtils.optStringOrEmpty("id", data);
                automationActivity.load(null);
                break;
            default:
                int i4 = AutomationActivity.DEFAULT_STYLE;
                String conversationId = AssistantUtils.optStringOrEmpty("conversation_id", data);
                // An empty conversation_id leaves the activity open. Otherwise result -1
                // (RESULT_OK) carries the conversation and message ids through buildScopeIntent
                // before finish().
                if (!(conversationId.length() > 0)) {
                    conversationId = null;
                }
                if (conversationId != null) {
                    automationActivity.setResult(-1, automationActivity.buildScopeIntent().putExtra("automation_conversation", conversationId).putExtra("automation_message", AssistantUtils.optStringOrEmpty("messageId", data)));
                    automationActivity.finish();
                    break;
                }
                break;
        }
        return unit;
    }
}
