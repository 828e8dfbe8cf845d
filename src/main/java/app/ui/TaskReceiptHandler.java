package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * Takes the server's answer to a request about a run, chosen by kind. Kind 0 is the answer to
 * POST /v1/conversations/{id}/stop for runId.
 */
public final class TaskReceiptHandler implements Q0.l_2 {
    public final int kind;
    public final MainActivity activity;
    public final String runId;

    public TaskReceiptHandler(int kind, MainActivity activity, String runId) {
        this.kind = kind;
        this.activity = activity;
        this.runId = runId;
    }

    @Override
    public final Object f(Object value) {
        switch (this.kind) {
            case 0:
                JSONObject receipt = (JSONObject) value;
                MainActivity activity = this.activity;
                // An answer for a stop that is no longer the one asked for (another conversation
                // was opened since) changes nothing. Otherwise the stop of this run is the active
                // one, and the conversation is read again to show where the run stopped.
                if (activity.stopRequested && Intrinsics.areEqual(activity.stopIntentKey, this.runId)) {
                    activity.activeStopId = receipt.optBoolean("stopped") ? this.runId : "";
                    activity.refreshConversation(false);
                }
                return D0.i_2.a;
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
