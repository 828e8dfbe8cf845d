package app.ui;

import android.app.Dialog;

/**
 * Closes a bottom sheet: kind 0 from its close button, kind 1 when it is swiped down far or fast
 * enough (SwipeDismissLayout).
 */
public final class DismissAction implements Q0.a_2 {
    public final int kind;
    public final Dialog dialog;

    public DismissAction(Dialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                return D0.i_2.a;
            default:
                this.dialog.dismiss();
                return D0.i_2.a;
        }
    }
}
