/*
 * Value holder bundling a row's container with its title and subtitle views, compared, hashed and
 * printed by those three references.
 */
package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.check.Intrinsics.Checks;

public final class ListRow {
    public final LinearLayout container;
    public final TextView title;
    public final TextView subtitle;

    public ListRow(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.container = linearLayout;
        this.title = textView;
        this.subtitle = textView2;
    }

    /**
     * Two rows are equal when each of the three fields matches under Checks.areEqual, tested in
     * field order and stopping at the first mismatch.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ListRow)) {
            return false;
        }
        ListRow listRow = (ListRow) obj;
        if (!Checks.areEqual(this.container, listRow.container)) {
            return false;
        }
        if (!Checks.areEqual(this.title, listRow.title)) {
            return false;
        }
        return Checks.areEqual(this.subtitle, listRow.subtitle);
    }

    @Override
    public final int hashCode() {
        // Combines the three hashes as (container * 31 + title) * 31 + subtitle; any null field
        // throws NullPointerException here.
        return this.subtitle.hashCode() + ((this.title.hashCode() + (this.container.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Row(view=" + this.container + ", title=" + this.title + ", subtitle=" + this.subtitle + ")";
    }
}
