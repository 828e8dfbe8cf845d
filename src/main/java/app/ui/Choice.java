/*
 * Immutable selectable entry of title, icon, enabled flag and action; equals compares all four
 * fields and hashCode and toString use them all, so two choices with the same four values compare
 * equal.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class Choice {
    public final Q0.a_2 action;
    public final String icon;
    public final boolean enabled;
    public final String title;

    public Choice(String str, String str2, boolean z, Q0.a_2 action) {
        this.title = str;
        this.icon = str2;
        this.enabled = z;
        this.action = action;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Choice)) {
            return false;
        }
        Choice choice = (Choice) obj;
        if (!Intrinsics.areEqual(this.title, choice.title) || !Intrinsics.areEqual(this.icon, choice.icon) || this.enabled != choice.enabled || !Intrinsics.areEqual(this.action, choice.action)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // title.hashCode() is called directly, so hashing a Choice whose title is null throws
        // NullPointerException.
        return this.action.hashCode() + ((Boolean.hashCode(this.enabled) + E0.d_2.a(this.title.hashCode() * 31, 31, this.icon)) * 31);
    }

    public final String toString() {
        return "Choice(title=" + this.title + ", icon=" + this.icon + ", enabled=" + this.enabled + ", action=" + this.action + ")";
    }
}
