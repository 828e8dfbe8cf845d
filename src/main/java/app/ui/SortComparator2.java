/*
 * Compares JSON objects or map entries, with the kind choosing the ordering. Kind 0 sorts by the
 * updated string and kind 1 by pinned_at, both in descending order. Kind 2 sorts map entries by
 * key in ascending order, and every other kind sorts by the observed number in descending order.
 */
package app.ui;

import java.util.Comparator;
import java.util.Map;

import org.json.JSONObject;

import app.check.Intrinsics.Checks;
import util.MathUtils;

public final class SortComparator2 implements Comparator {
    public final int kind;

    public SortComparator2(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0:
                // Passing second before first reverses the natural order. For example, updated
                // values a and b put b first.
                return MathUtils.compareValues(AssistantUtils.optStringOrEmpty("updated", (JSONObject)second), AssistantUtils.optStringOrEmpty("updated", (JSONObject)first));
            case 1: {
                JSONObject secondObject = (JSONObject)second;
                Checks.requireNonNull(secondObject);
                String secondPinned = AssistantUtils.optStringOrEmpty("pinned_at", secondObject);
                JSONObject firstObject = (JSONObject)first;
                Checks.requireNonNull(firstObject);
                return MathUtils.compareValues(secondPinned, AssistantUtils.optStringOrEmpty("pinned_at", firstObject));
            }
            case 2:
                return MathUtils.compareValues((String)((Map.Entry)first).getKey(), (String)((Map.Entry)second).getKey());
            default:
                // optLong reads a missing observed field as 0, so such objects sort after any
                // object with a positive value.
                return MathUtils.compareValues(((JSONObject)second).optLong("observed"), ((JSONObject)first).optLong("observed"));
        }
    }
}
