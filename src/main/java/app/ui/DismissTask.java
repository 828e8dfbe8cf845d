/*
 * Wraps a dialog so it can be dismissed later through call(), which returns NoResult.INSTANCE.
 * Every kind, 0 to 3 and the default alike, does the same dismiss, so kind has no effect on
 * behaviour.
 */
package app.ui;

import android.app.Dialog;

import app.lang.NoResult;

import currentAccount.AssistantStore;

public final class DismissTask implements AssistantStore {

    public final int kind;
    public final Dialog dialog;

    public DismissTask(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object call() {
        NoResult unit = NoResult.INSTANCE;
        // Each call() dismisses again, so calling it twice dismisses twice.
        Dialog dialog = this.dialog;
        switch (this.kind) {
            case 0:
                dialog.dismiss();
                return unit;
            case 1:
                dialog.dismiss();
                return unit;
            case 2:
                dialog.dismiss();
                return unit;
            case 3:
                dialog.dismiss();
                return unit;
            default:
                dialog.dismiss();
                return unit;
        }
    }
}
