/*
 * Runnable that calls resizeSheet on its target when run. Every mode value takes that same path,
 * so mode does not change what happens.
 */
package app.ui;

public final class TargetRunnable implements Runnable {
    public final int mode;
    public final ChatClient target;

    public TargetRunnable(ChatClient teamMembersDialog, int i) {
        this.mode = i;
        this.target = teamMembersDialog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.resizeSheet();
                return;
            case 1:
                this.target.resizeSheet();
                return;
            case 2:
                this.target.resizeSheet();
                return;
            default:
                this.target.resizeSheet();
                return;
        }
    }
}
