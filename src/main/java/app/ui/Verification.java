/*
 * Immutable value of an action name, a secret and an expiry time, compared and hashed on all
 * three; the constructor rejects a null secret.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Verification {
    public final String action;
    public final String secret;
    public final long expiresAt;

    public Verification(String action, String secret, long expiresAt) {
        Intrinsics.checkNotNullParameter(secret, "secret");
        this.action = action;
        this.secret = secret;
        this.expiresAt = expiresAt;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Verification)) return false;
        Verification other = (Verification) o;
        String otherAction = other.action;
        if (!Intrinsics.areEqual(this.action, otherAction)) return false;
        if (!Intrinsics.areEqual(this.secret, other.secret)) return false;
        return this.expiresAt == other.expiresAt;
    }

    @Override
    public final int hashCode() {
        // Calls action.hashCode() directly, so a null action throws here. The result, the
        // multiplier 31 and secret go to E0.d_2.a, and Long.hashCode(expiresAt) is added, so equal
        // values hash alike.
        int hash = E0.d_2.a(this.action.hashCode() * 31, 31, this.secret);
        return Long.hashCode(this.expiresAt) + hash;
    }

    @Override
    public final String toString() {
        return "Verification(action=" + this.action + ", secret=" + this.secret + ", expiresAt=" + this.expiresAt + ")";
    }
}
