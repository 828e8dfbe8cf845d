/*
 * Deferred action that calls ProjectManager.moveProject for one key. Kind 0 passes the inverse of
 * enabled and any other kind passes it unchanged; for example, enabled true with kind 0 calls
 * moveProject(owner, key, false).
 */
package app.ui;

public final class FlagToggleAction implements Q0.a_2 {
    public final int kind;
    public final boolean enabled;
    public final ProjectManager owner;
    public final String key;

    public FlagToggleAction(boolean enabled, ProjectManager projectManager, String key, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.owner = projectManager;
        this.key = key;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                ProjectManager.moveProject(this.owner, this.key, !this.enabled);
                return D0.i_2.a;
            default:
                ProjectManager.moveProject(this.owner, this.key, this.enabled);
                return D0.i_2.a;
        }
    }
}
