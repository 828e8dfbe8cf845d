// Stands in for kotlin.ranges.IntProgressionIterator under an invented name; see ranges.IndexIterator.
package progressions;

import ranges.IndexRangeIterator;

/** Steps through an int range. */
public class RangeIterator extends IndexRangeIterator {
    protected RangeIterator(int first, int last, int step) {
        super(first, last, step);
    }
}
