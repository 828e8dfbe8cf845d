package app.ui;

/**
 * Kind 1 refreshes the dialog; every other kind, including 0, dismisses the sheet.
 */
public final class ActionRunnable implements Q0.a_2 {
    public final int kind;
    public final AudioPlayerDialog dialog;

    public ActionRunnable(AudioPlayerDialog audioPlayerDialog, int i) {
        this.kind = i;
        this.dialog = audioPlayerDialog;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                this.dialog.animateDismiss();
                return D0.i_2.a;
            case 1:
                this.dialog.refresh();
                return D0.i_2.a;
            default:
                this.dialog.animateDismiss();
                return D0.i_2.a;
        }
    }
}
