// Stands in for kotlin.ranges.IntProgressionIterator under an invented name; see IndexIterator.
package ranges;

/** Steps through an int range. */
public class IndexRangeIterator extends IndexIterator {
    protected IndexRangeIterator(int first, int last, int step) {
        super(first, last, step);
    }
}
