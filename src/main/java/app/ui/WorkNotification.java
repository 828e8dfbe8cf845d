/*
 * Immutable value holder for one notification record: eleven fields set once in the constructor,
 * plus equality, hashing and a readable string built from them. Only workspace is checked for
 * null; the other string fields may be null.
 */
package app.ui;

import collections.Strings;
import app.check.Intrinsics.Checks;

public final class WorkNotification {
    public final String created;
    public final String id;
    public final String kind;
    public final String messageId;
    public final boolean read;
    public final boolean requiresAction;
    public final String status;
    public final String targetId;
    public final String targetType;
    public final String title;
    public final String workspace;

    /**
     * Arguments are, in order: id, workspace, kind, title, status, created, read, requiresAction,
     * targetType, targetId, messageId.
     */
    public WorkNotification(String str, String str2, String str3, String str4, String str5, String str6, boolean z, boolean z2, String str7, String str8, String str9) {
        Checks.checkNotNullParameter("workspace", str2);
        this.id = str;
        this.workspace = str2;
        this.kind = str3;
        this.title = str4;
        this.status = str5;
        this.created = str6;
        this.read = z;
        this.requiresAction = z2;
        this.targetType = str7;
        this.targetId = str8;
        this.messageId = str9;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // id is compared first as a quick reject. After that, every remaining field, both booleans
        // included, must match for the two to be equal.
        if ((obj instanceof WorkNotification) && Checks.areEqual(this.id, ((WorkNotification) obj).id)) {
            WorkNotification workNotification = (WorkNotification) obj;
            if (Checks.areEqual(this.workspace, workNotification.workspace) && Checks.areEqual(this.kind, workNotification.kind) && Checks.areEqual(this.title, workNotification.title) && Checks.areEqual(this.status, workNotification.status) && Checks.areEqual(this.created, workNotification.created) && this.read == workNotification.read && this.requiresAction == workNotification.requiresAction && Checks.areEqual(this.targetType, workNotification.targetType) && Checks.areEqual(this.targetId, workNotification.targetId) && Checks.areEqual(this.messageId, workNotification.messageId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds in all eleven fields that equals compares; id and messageId contribute 0 when
        // null.
        return (this.messageId == null ? 0 : this.messageId.hashCode()) + Strings.combine(Strings.combine((Boolean.hashCode(this.requiresAction) + ((Boolean.hashCode(this.read) + Strings.combine(Strings.combine(Strings.combine(Strings.combine(Strings.combine((this.id == null ? 0 : this.id.hashCode()) * 31, 31, this.workspace), 31, this.kind), 29791, this.title), 31, this.status), 31, this.created)) * 31)) * 31, 31, this.targetType), 31, this.targetId);
    }

    @Override
    public final String toString() {
        // Fields are listed in constructor order, with fixed subject and body entries that have
        // empty values inserted after title.
        StringBuilder sb = new StringBuilder("WorkNotification(id=");
        sb.append(this.id);
        sb.append(", workspace=");
        sb.append(this.workspace);
        sb.append(", kind=");
        sb.append(this.kind);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", subject=, body=, status=");
        sb.append(this.status);
        sb.append(", created=");
        sb.append(this.created);
        sb.append(", read=");
        sb.append(this.read);
        sb.append(", requiresAction=");
        sb.append(this.requiresAction);
        sb.append(", targetType=");
        sb.append(this.targetType);
        sb.append(", targetId=");
        sb.append(this.targetId);
        sb.append(", messageId=");
        return Strings.finishWith(sb, this.messageId, ")");
    }
}
