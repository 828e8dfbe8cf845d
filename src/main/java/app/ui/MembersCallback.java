package app.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.functions.Action2;

/**
 * Takes the answer that loads a ShareSettingsDialog (the response, or null and an error message)
 * for the request numbered token; mode names the request: 0 the bulk selection, 2 one material's
 * access (each answer holds the sharing and the "members"), 1 the team's members, shown against
 * the team sharing the dialog was opened with. An answer for an older request, or one that comes
 * after the dialog closed, is dropped.
 */
public final class MembersCallback implements Action2 {
    public final ShareSettingsDialog dialog;
    public final int token;
    public final int mode;

    public MembersCallback(ShareSettingsDialog dialog, int token, int mode) {
        this.dialog = dialog;
        this.token = token;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object result, Object message) {
        ShareSettingsDialog dialog = this.dialog;
        if (!dialog.isShowing() || this.token != dialog.requestToken) {
            return D0.i_2.a;
        }
        JSONObject response = (JSONObject) result;
        if (response == null) {
            dialog.saving = false;
            String text = (String) message;
            dialog.render(text == null || text.length() == 0 ? "暂时无法读取共享设置，请稍后重试。" : text);
            return D0.i_2.a;
        }
        JSONArray members = response.optJSONArray("members");
        if (members == null) {
            members = new JSONArray();
        }
        try {
            ShareSettingsDialog.applyShareResponse(dialog, this.token, this.mode == 1 ? dialog.teamJson : response, members);
        } catch (JSONException e) {
            dialog.saving = false;
            dialog.render("共享设置格式有误，请稍后重试。");
        }
        return D0.i_2.a;
    }
}
