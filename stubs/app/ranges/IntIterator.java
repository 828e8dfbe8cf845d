// Stands in for kotlin.ranges.IntProgressionIterator under an invented name; see ranges.IndexIterator.
package app.ranges;

import progressions.RangeIterator;

/** Steps through an int range. */
public class IntIterator extends RangeIterator {
    protected IntIterator(int first, int last, int step) {
        super(first, last, step);
    }
}
