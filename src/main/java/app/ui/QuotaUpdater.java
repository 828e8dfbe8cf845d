package app.ui;

import app.functions.Action2;

import org.json.JSONObject;

/**
 * The answer to moving a material into the team (kind 0, ActionCallback kind 4): a null result is a
 * failure and shows the message; otherwise the list and the storage usage are read again, since the
 * material no longer counts as the user's own. Results that arrive after the dialog has closed are
 * ignored.
 */
public final class QuotaUpdater implements Action2 {
    public final int kind;
    public final MaterialPickerDialog dialog;

    public QuotaUpdater(MaterialPickerDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        JSONObject result = (JSONObject) obj;
        String error = (String) obj2;
        MaterialPickerDialog picker = this.dialog;
        if (picker.isShowing()) {
            if (result == null) {
                picker.showComingSoon(error == null ? "操作暂未完成，请稍后重试。" : error);
            } else {
                picker.reload(false, true);
                picker.loadSummary();
            }
        }
        return D0.i_2.a;
    }
}
