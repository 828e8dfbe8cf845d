package app.ui;

import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * Loads the account when the account dialog shows: the main page opens at once with a loading
 * note, then GET /v1/account (AccountAction 5) replaces the profile and redraws it. A failed load
 * is shown in the dialog's status line by runAsync's error handling.
 */
public final class DialogShowListener3 implements DialogInterface.OnShowListener {
    public final AccountDialog dialog;
    public final int kind;

    public DialogShowListener3(AccountDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AccountDialog dialog = this.dialog;
        dialog.renderPage("我的账号", false);
        dialog.addNote("正在读取账号…");
        // RecordTask hands the result to a functions.Callback, so the callback is one.
        dialog.runAsync(new AccountAction(dialog, 5), new functions.Callback() {
            @Override
            public Object invoke(Object result) {
                try {
                    dialog.profile = ((JSONObject) result).getJSONObject("profile");
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
                dialog.showAccountMain("");
                return D0.i_2.a;
            }
        });
    }
}
