// Stands in for kotlin.ranges.IntRange / IntProgression under an invented name.
package ranges;

import java.util.Iterator;

import app.ranges.SpanIterator;
import kotlin.ranges.IntProgression;

/**
 * The ints from {@code first} to {@code last} by {@code step}. The app names its ranges IndexRange, IntRange,
 * IntSpan and SteppedSpan and hands one to the other, so each of those names extends the one before.
 */
public class IndexRange implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    protected IndexRange(int start, int endInclusive, int step) {
        IntProgression progression = IntProgression.Companion.fromClosedRange(start, endInclusive, step);
        this.first = progression.getFirst();
        this.last = progression.getLast();
        this.step = progression.getStep();
    }

    /** The range's iterator, under every name the app reads it by (SpanIterator is the last of them). */
    @Override
    public Iterator<Integer> iterator() {
        return new SpanIterator(first, last, step);
    }

    @Override
    public String toString() {
        return IntProgression.Companion.fromClosedRange(first, last, step).toString();
    }
}
