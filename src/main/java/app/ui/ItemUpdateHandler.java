/*
 * Forwards a string value to SummaryTableView.value together with the item list, payload and index
 * given at construction. Both kinds make the same call, and a null value fails the not-null check
 * first.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ItemUpdateHandler implements Q0.l_2 {
    public final int kind;
    public final int index;
    public final ArrayList items;
    public final JSONObject payload;

    public ItemUpdateHandler(int index, ArrayList items, JSONObject payload, int kind) {
        this.kind = kind;
        this.index = index;
        this.items = items;
        this.payload = payload;
    }

    @Override
    public final Object f(Object obj) {
        int kind = this.kind;
        // The argument is cast to String before the kind is checked, so any other type throws
        // ClassCastException.
        String value = (String) obj;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNull(value);
                return SummaryTableView.value(this.items, this.payload, this.index, value);
            default:
                Intrinsics.checkNotNull(value);
                return SummaryTableView.value(this.items, this.payload, this.index, value);
        }
    }
}
