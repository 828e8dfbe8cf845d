package app.ui;

import android.view.View;

import com.dorvovel.mobile.AutomationActivity;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The automation page's loader (kind 0), run on the page's executor: it reads the schedule list
 * when nothing is selected, else the selected handoff or schedule, the latter from the given
 * "before" cursor when a further page of run records is asked for. The response goes to the page
 * through UiActionTask opcode 0 with the id and cursor it was asked for; a failure ends the
 * loading state and shows its message.
 */
public final class BackgroundTask2 implements Runnable {
    public final AutomationActivity activity;
    public final String id;
    public final boolean handoff;
    public final String before;
    public final int kind;

    public BackgroundTask2(AutomationActivity activity, String id, boolean handoff, String before, int kind) {
        this.activity = activity;
        this.id = id;
        this.handoff = handoff;
        this.before = before;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AutomationActivity activity = this.activity;
        try {
            String path;
            if (this.id == null) {
                path = "/v1/schedules";
            } else if (this.handoff) {
                path = "/v1/schedule-handoffs/" + URLEncoder.encode(this.id, "UTF-8");
            } else {
                path = "/v1/schedules/" + URLEncoder.encode(this.id, "UTF-8")
                        + (this.before != null ? "?before=" + URLEncoder.encode(this.before, "UTF-8") : "");
            }
            JSONObject result = ApiRequests.postJsonDefault((ApiClient) activity.client.target, path, null, activity.scope.workspace, 2);
            activity.runOnUiThread(new UiActionTask(activity, this.id, this.before, result, 0));
        } catch (Exception e) {
            String message = e.getMessage();
            activity.runOnUiThread(() -> {
                activity.loading = false;
                activity.status.setText(message == null || message.length() == 0 ? "暂时无法读取安排，请稍后重试。" : message);
                activity.status.setVisibility(View.VISIBLE);
            });
        }
    }
}
