/*
 * Sends a dialog button click to the share settings dialog. Kind 0 dismisses the dialog, and any
 * other kind saves it. The index of the clicked button is never read, so the kind chosen at
 * construction alone decides the action.
 */
package app.ui;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ShareSettingsDialog dialog;

    public DialogButtonListener(ShareSettingsDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.save();
                return;
        }
    }
}
