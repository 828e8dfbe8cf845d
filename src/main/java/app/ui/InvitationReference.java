/*
 * Immutable key and value pair in which value must be non-null and key may be null. Two instances
 * are equal only when both parts are equal, and two null keys count as equal.
 */
package app.ui;

import app.check.Intrinsics;

public final class InvitationReference {
    public final String key;
    public final String value;

    public InvitationReference(String key, String value) {
        Intrinsics.Checks.checkNotNullParam("value", value);
        this.key = key;
        this.value = value;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InvitationReference)) {
            return false;
        }
        InvitationReference p = (InvitationReference) obj;
        if (!Intrinsics.Checks.areEqual(this.key, p.key)) {
            return false;
        }
        if (!Intrinsics.Checks.areEqual(this.value, p.value)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // A null key contributes 0, so a reference without a key hashes to value.hashCode() alone.
        return this.value.hashCode() + ((this.key == null ? 0 : this.key.hashCode()) * 31);
    }

    public final String toString() {
        return "TeamInvitationReference(key=" + this.key + ", value=" + this.value + ")";
    }
}
