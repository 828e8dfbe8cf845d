/*
 * Checks a nickname typed into a dialog and passes it to the rename handler; bad input keeps the
 * dialog open.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import text.TextUtil;

public final class NicknameClickListener implements View.OnClickListener {
    public final EditText input;
    public final AlertDialog dialog;
    public final ServiceRequestHandler renamer;
    public final SettingsDialog host;

    public NicknameClickListener(SettingsDialog settingsDialog, ServiceRequestHandler serviceRequestHandler, AlertDialog alertDialog, EditText editText) {
        this.input = editText;
        this.dialog = alertDialog;
        this.renamer = serviceRequestHandler;
        this.host = settingsDialog;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.input;
        String string = TextUtil.trim(editText.getText().toString()).toString();
        // Length counts UTF-16 chars after trimming, so 1 to 60 is accepted.
        if (string.length() == 0 || string.length() > 60) {
            editText.setError("\u8bf7\u8f93\u5165 1\u201360 \u4e2a\u5b57\u7684\u6635\u79f0");
            return;
        }
        AlertDialog alertDialog = this.dialog;
        // Button -1 is the dialog's positive button; disabling it stops a second tap from sending
        // again while the callback is pending.
        alertDialog.getButton(-1).setEnabled(false);
        this.renamer.e(string, new MultiStepCallback(this.host, string, alertDialog, editText));
    }
}
