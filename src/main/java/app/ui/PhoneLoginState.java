/*
 * An immutable value holding a label and two flags, with equality over all three fields and a
 * matching hash.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Phone-login state: whether the phone number can be managed, whether it is bound, and its display label.
 */
public final class PhoneLoginState {
    public final boolean canManage;
    public final boolean bound;
    public final String label;

    public PhoneLoginState(String label, boolean canManage, boolean bound) {
        this.canManage = canManage;
        this.bound = bound;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PhoneLoginState)) {
            return false;
        }
        PhoneLoginState that = (PhoneLoginState) other;
        if (this.canManage != that.canManage) {
            return false;
        }
        if (this.bound != that.bound) {
            return false;
        }
        // The labels are compared with Intrinsics.areEqual, so two null labels count as equal
        // here.
        if (!Intrinsics.areEqual(this.label, that.label)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With canManage true and bound false this is (1237 + 1231 * 31) * 31 = 1221338 added to
        // the label's hash.
        return this.label.hashCode() + ((Boolean.hashCode(this.bound) + (Boolean.hashCode(this.canManage) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The printed form starts with "NativeLoginPhone(", not with this class name.
        StringBuilder sb = new StringBuilder("NativeLoginPhone(canManage=");
        sb.append(this.canManage);
        sb.append(", bound=");
        sb.append(this.bound);
        sb.append(", label=");
        return E0.d_2.g(sb, this.label, ")");
    }
}
