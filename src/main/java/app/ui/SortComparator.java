/*
 * Compares items in one of three ways, chosen by kind. Kinds 0 and 1 defer to a base
 * JsonSortComparator and only break its ties: kind 0 by a per-category total looked up in a map,
 * kind 1 by a rank from RecordingStore. Kind 2, built by the Measurer constructor, orders items by
 * a value measured against a reference item.
 */
package app.ui;

import items.Item;
import util.MathUtils;
import measure.Measurer;
import records.RecordingStore;

import java.util.Comparator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class SortComparator implements Comparator {

    public final int kind;
    public final Object base;
    public final Object extra;

    public SortComparator(Comparator base, Object extra, int kind) {
        this.kind = kind;
        this.base = base;
        this.extra = extra;
    }

    /**
     * Used for kind 2. base holds the reference item that both compared items are measured
     * against.
     */
    public SortComparator(Measurer extra, Item base) {
        this.kind = 2;
        this.extra = extra;
        this.base = base;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.kind) {
            case 0: {
                int compareResult = ((JsonSortComparator) this.base).compare(left, right);
                if (compareResult == 0) {
                    String category = AssistantUtils.optStringOrEmpty("category", (JSONObject) left);
                    LinkedHashMap totals = (LinkedHashMap) this.extra;
                    Double leftTotal = (Double) totals.get(category);
                    // A category missing from the totals counts as 0.0. For example, with totals
                    // holding only food at 12.0, a food row ties-breaks against any other category
                    // as 12.0 against 0.0.
                    Double leftValue = leftTotal == null ? Double.valueOf(0.0) : leftTotal;
                    Double rightTotal = (Double) totals.get(AssistantUtils.optStringOrEmpty("category", (JSONObject) right));
                    compareResult = MathUtils.compareValues(leftValue, rightTotal == null ? Double.valueOf(0.0) : rightTotal);
                }
                return compareResult;
            }
            case 1: {
                int compareResult = ((JsonSortComparator) this.base).compare(left, right);
                if (compareResult == 0) {
                    JSONObject leftObject = (JSONObject) left;
                    compareResult = MathUtils.compareValues(RecordingStore.rank(((JSONObject) this.extra), leftObject), RecordingStore.rank(((JSONObject) this.extra), (JSONObject) right));
                }
                return compareResult;
            }
            default: {
                Item leftItem = (Item) left;
                Item rightItem = (Item) right;
                Item reference = (Item) this.base;
                Measurer measurer = (Measurer) this.extra;
                float base = measurer.measure(leftItem, reference);

                Float f1 = Float.valueOf(base);
                float target = measurer.measure(rightItem, reference);

                // The arguments are swapped, so larger measurements sort first. If left measures
                // 3.0 and right 1.5, Float.compare(1.5, 3.0) is negative and left comes first.
                return Float.compare(target, f1);
            }
        }
    }

}
