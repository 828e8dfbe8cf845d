/*
 * Holds a login form's state: field values in insertion order, the remember and busy flags, the
 * last error text, whether the phone step was skipped, and lastActivity. A new draft starts with
 * no values, remember on, busy off, an empty error and lastActivity 0. Equality, hashing and the
 * text form all cover the same six fields.
 */
package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import app.check.Intrinsics.Checks;
import collections.Strings;

public final class LoginDraft {
    public long lastActivity;
    public final Map values;
    public boolean remember;
    public boolean busy;
    public String error;
    public boolean phoneSkipped;

    public LoginDraft(boolean z) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        this.lastActivity = 0L;
        this.values = linkedHashMap;
        this.remember = true;
        this.busy = false;
        this.error = "";
        this.phoneSkipped = z;
    }

    /**
     * Every field is mutable and part of equals and hashCode, so a draft changed after being put
     * in a hash-based set or map can no longer be found there.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoginDraft)) {
            return false;
        }
        LoginDraft loginDraft = (LoginDraft) obj;
        return this.lastActivity == loginDraft.lastActivity
                && Checks.areEqual(this.values, loginDraft.values)
                && this.remember == loginDraft.remember && this.busy == loginDraft.busy
                && Checks.areEqual(this.error, loginDraft.error)
                && this.phoneSkipped == loginDraft.phoneSkipped;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.phoneSkipped) + Strings.hashCombine(
                (Boolean.hashCode(this.busy)
                        + ((Boolean.hashCode(this.remember) + ((this.values.hashCode()
                                + (Long.hashCode(this.lastActivity) * 31)) * 31))
                                * 31))
                        * 31,
                31, this.error);
    }

    @Override
    public final String toString() {
        long j = this.lastActivity;
        Map map = this.values;
        boolean z = this.remember;
        boolean z2 = this.busy;
        String str = this.error;
        boolean z3 = this.phoneSkipped;
        // The printed form is labelled BrowserLoginDraft and lists the fields in declaration
        // order.
        StringBuilder sb = new StringBuilder("BrowserLoginDraft(lastActivity=");
        sb.append(j);
        sb.append(", values=");
        sb.append(map);
        sb.append(", remember=");
        sb.append(z);
        sb.append(", busy=");
        sb.append(z2);
        sb.append(", error=");
        sb.append(str);
        sb.append(", phoneSkipped=");
        sb.append(z3);
        sb.append(")");
        return sb.toString();
    }
}
