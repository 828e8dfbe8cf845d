/*
 * When its AlertDialog is shown, replaces the positive button's click handler with a
 * NicknameClickListener. That listener gets the settings dialog, the request handler, the alert
 * and the input field.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public final class OnShowClickBinder implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText input;
    public final ServiceRequestHandler callback;
    public final SettingsDialog owner;

    public OnShowClickBinder(SettingsDialog settingsDialog, ServiceRequestHandler serviceRequestHandler, AlertDialog alertDialog, EditText editText) {
        this.dialog = alertDialog;
        this.input = editText;
        this.callback = serviceRequestHandler;
        this.owner = settingsDialog;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog alertDialog = this.dialog;
        // Button -1 is BUTTON_POSITIVE. AlertDialog buttons exist only after show(), which is why
        // this is bound in onShow. Setting the listener directly overrides the dialog's own
        // handling, which closes the dialog on click.
        alertDialog.getButton(-1).setOnClickListener(new NicknameClickListener(this.owner, this.callback, alertDialog, this.input));
    }
}
