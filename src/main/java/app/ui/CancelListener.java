/*
 * Reacts to a dialog being cancelled by acting on a target whose type is implied by the type code.
 * Code 0 marks an AccountClosure as closing, 1 closes the settings dialog's store, and any other
 * code finishes the scan state's activity.
 */
package app.ui;

import android.content.DialogInterface;

import scan.ScanState;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final int type;
    public final Object target;

    public CancelListener(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                AccountClosure accountClosure = (AccountClosure) this.target;
                accountClosure.closing = true;
                return;
            case 1:
                ((AssistantSettingsDialog) this.target).store.close();
                return;
            default:
                ScanState scanState = (ScanState) this.target;
                scanState.activity.finish();
                return;
        }
    }
}
