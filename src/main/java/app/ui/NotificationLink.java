/*
 * Pairs a workspace id with a notification id, passes both to AssistantUtils.requireValidId when
 * constructed, and serializes them as JSON under workspace_id and notification_id; equals and
 * hashCode both use the two ids.
 */
package app.ui;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationLink {
    public final String workspaceId;
    public final String notificationId;

    public NotificationLink(String str, String str2) {
        this.workspaceId = str;
        this.notificationId = str2;
        // Fields are assigned before the checks, but the object is returned only after both ids
        // have gone through requireValidId.
        AssistantUtils.requireValidId(str);
        AssistantUtils.requireValidId(str2);
    }

    public final JSONObject toJson() {
        try {
            return new JSONObject().put("workspace_id", this.workspaceId).put("notification_id", this.notificationId);
        } catch (Throwable th) {
            // A JSONException from put is rethrown undeclared, so toJson needs no throws clause.
            throw sneakyThrow(th);
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotificationLink)) {
            return false;
        }
        NotificationLink notificationLink = (NotificationLink) obj;
        if (!Intrinsics.areEqual(this.workspaceId, notificationLink.workspaceId) || !Intrinsics.areEqual(this.notificationId, notificationLink.notificationId)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Workspace hash times 31 plus notification hash, so links that are equal by equals get
        // equal hashes.
        return this.notificationId.hashCode() + (this.workspaceId.hashCode() * 31);
    }

    public final String toString() {
        return "NotificationLink(workspace=" + this.workspaceId + ", notification=" + this.notificationId + ")";
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
