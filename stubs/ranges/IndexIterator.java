// Stands in for kotlin.ranges.IntProgressionIterator under an invented name (Kotlin's hasNext read as a field).
package ranges;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntProgression;

/**
 * Steps through an int range. Callers read whether more remain from the fields {@code hasNext} or
 * {@code hasMore} and take the next int by {@code nextInt}, {@code nextIndex} or {@code nextValue}. The app
 * names its iterators IndexIterator, IndexRangeIterator, RangeIterator, IntIterator and SpanIterator and casts
 * one range's iterator to any of them, so each of those names extends the one before.
 */
public class IndexIterator extends IntIterator {
    private final IntIterator progression;
    public boolean hasNext;
    public boolean hasMore;

    protected IndexIterator(int first, int last, int step) {
        this.progression = IntProgression.Companion.fromClosedRange(first, last, step).iterator();
        update();
    }

    private void update() {
        hasNext = progression.hasNext();
        hasMore = hasNext;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public int nextInt() {
        int value = progression.nextInt();
        update();
        return value;
    }

    public int nextIndex() {
        return nextInt();
    }

    public int nextValue() {
        return nextInt();
    }
}
