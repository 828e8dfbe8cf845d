/*
 * Sets AppUpdater.checking to false when run, once an update check has ended. Both action values do the same, so the flag ends
 * up false whichever action was passed.
 */
package app.ui;

public final class ClearFlagRunnable implements Runnable {
    public final int action;
    public final AppUpdater updater;

    public ClearFlagRunnable(final AppUpdater updater, final int action) {
        this.action = action;
        this.updater = updater;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.updater.checking = false;
                return;
            default:
                this.updater.checking = false;
                return;
        }
    }
}
