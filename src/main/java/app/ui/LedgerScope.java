/*
 * Immutable user and workspace pair, compared by both parts. The constructor rejects nulls and
 * passes each part to AssistantUtils.requireValidId after storing it.
 */
package app.ui;

import app.check.Intrinsics;

public final class LedgerScope {
    public final String user;
    public final String workspace;

    public LedgerScope(String user, String workspace) {
        Intrinsics.Checks.checkNotNullParam("user", user);
        Intrinsics.Checks.checkNotNullParam("workspace", workspace);
        this.user = user;
        this.workspace = workspace;
        AssistantUtils.requireValidId(user);
        AssistantUtils.requireValidId(workspace);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LedgerScope)) {
            return false;
        }
        LedgerScope p = (LedgerScope) obj;
        if (!Intrinsics.Checks.areEqual(this.user, p.user)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.workspace, p.workspace)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return this.workspace.hashCode() + (this.user.hashCode() * 31);
    }

    public final String toString() {
        return "Scope(user=" + this.user + ", workspace=" + this.workspace + ")";
    }

    /**
     * Joins the two parts with a colon: user u1 in workspace w1 gives u1:w1.
     */
    public final String toKey() {
        return this.user + ":" + this.workspace;
    }
}
