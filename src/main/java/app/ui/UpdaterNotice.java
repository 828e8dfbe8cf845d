package app.ui;

/**
 * Kind 3: a manual update check failed (the release description could not be read or was not
 * valid), and the updater tells the user so.
 */
public final class UpdaterNotice implements Q0.a_2 {
    public final int kind;
    public final AppUpdater updater;

    public UpdaterNotice(int kind, AppUpdater updater) {
        this.kind = kind;
        this.updater = updater;
    }

    @Override
    public final Object b() {
        this.updater.showToast("暂时无法检查更新，请稍后重试。");
        return D0.i_2.a;
    }
}
