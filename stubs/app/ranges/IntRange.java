// Stands in for kotlin.ranges.IntRange under an invented name; see ranges.IndexRange.
package app.ranges;

import ranges.IndexRange;

/** The ints from first to last by step. */
public class IntRange extends IndexRange {
    protected IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
