/*
 * Compares two objects either by a chain of key extractors or by a two-argument callback, chosen
 * by kind.
 */
package comparator.ordering;

import functions.Callback;

import app.ui.CallbackDispatcher;

import util.MathUtils;

import java.util.Comparator;

public final class SwitchableComparator implements Comparator {
    // Selects which comparison compare() performs.
    public final int kind;
    public final Object target;

    public SwitchableComparator(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                int result = 0;
                // Keys are compared in array order and the first nonzero result wins: extractors
                // for last name then first name put (Lee, Ann) before (Lee, Bo). An empty array or
                // all-equal keys give 0.
                for (Callback callback : (Callback[]) this.target) {
                    result = MathUtils.compareKeys((Comparable) callback.apply(first), (Comparable) callback.apply(second));
                    if (result != 0) {
                        break;
                    }
                }
                return result;
            default:
                // The callback must return a Number; its int value is the comparison result.
                return ((Number) ((CallbackDispatcher) this.target).invoke(first, second)).intValue();
        }
    }
}
