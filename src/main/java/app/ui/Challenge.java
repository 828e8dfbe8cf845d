/*
 * Immutable value holding a phone number, a challenge id and a retryAt time, with equality,
 * hashing and text output based on all three fields.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Challenge {
    public final String phone;
    public final String challengeId;
    public final long retryAt;

    public Challenge(String phone, String challengeId, long retryAt) {
        this.phone = phone;
        this.challengeId = challengeId;
        this.retryAt = retryAt;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Challenge)) {
            return false;
        }
        Challenge other = (Challenge) o;
        String otherPhone = other.phone;
        // Intrinsics.areEqual compares without throwing on null, so two challenges whose ids are
        // both null can still be equal.
        if (!Intrinsics.areEqual(this.phone, otherPhone)) {
            return false;
        }
        if (!Intrinsics.areEqual(challengeId, other.challengeId)) {
            return false;
        }
        return retryAt == other.retryAt;
    }

    @Override
    public final int hashCode() {
        // Calls phone.hashCode() directly, so a null phone throws here even though the constructor
        // accepts it; the result, the multiplier 31 and challengeId go to E0.d_2.a, then
        // Long.hashCode(retryAt) is added. Equal challenges therefore hash alike.
        int hash = E0.d_2.a(this.phone.hashCode() * 31, 31, challengeId);
        return Long.hashCode(retryAt) + hash;
    }

    @Override
    public final String toString() {
        return "Challenge(phone=" + phone + ", id=" + challengeId + ", retryAt=" + retryAt + ")";
    }
}
