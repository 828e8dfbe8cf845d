/*
 * Holds one login field as an immutable value of id, label and secret flag, with equality, hashing
 * and text built from all three.
 */
package app.ui;

import app.check.Intrinsics.Checks;
import collections.Strings;

public final class NativeLoginField {
    public final String id;
    public final String label;
    public final boolean secret;

    public NativeLoginField(String str, String str2, boolean z) {
        this.id = str;
        this.label = str2;
        this.secret = z;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NativeLoginField)) {
            return false;
        }
        NativeLoginField nativeLoginField = (NativeLoginField) obj;
        return Checks.areEqual(this.id, nativeLoginField.id) && Checks.areEqual(this.label, nativeLoginField.label) && this.secret == nativeLoginField.secret;
    }

    public final int hashCode() {
        // The hash uses the same three fields that `equals` compares, so equal fields hash alike;
        // a null id throws here.
        return Boolean.hashCode(this.secret) + Strings.combine(this.id.hashCode() * 31, 31, this.label);
    }

    public final String toString() {
        return "NativeLoginField(id=" + this.id + ", label=" + this.label + ", secret=" + this.secret + ")";
    }
}
