// Stands in for kotlin.ranges.IntProgressionIterator under an invented name; see ranges.IndexIterator.
package app.ranges;

/** Steps through an int range; the iterator every range of the app hands out. */
public final class SpanIterator extends IntIterator {
    public SpanIterator(int first, int last, int step) {
        super(first, last, step);
    }
}
