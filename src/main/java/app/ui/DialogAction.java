package app.ui;

/**
 * Zero-argument callback for the shared-links dialog: mode 0 dismisses it, mode 1 loads links
 * with false, any other mode loads links with true.
 */
public final class DialogAction implements Q0.a_2 {
    public final int mode;
    public final SharedLinksDialog owner;

    public DialogAction(SharedLinksDialog dialog, int i) {
        this.mode = i;
        this.owner = dialog;
    }

    @Override
    public final Object b() {
        // Modes 1 and 2 differ only in the flag passed to loadLinks.
        switch (this.mode) {
            case 0:
                this.owner.dismiss();
                break;
            case 1:
                this.owner.loadLinks(false);
                break;
            default:
                this.owner.loadLinks(true);
                break;
        }
        // Every mode returns the same value.
        return D0.i_2.a;
    }
}
