// Stands in for kotlin.ranges.IntRange under an invented name; see ranges.IndexRange.
package app.ranges;

/** The ints from first to last by step; the range the app's helpers hand out. */
public class IntSpan extends IntRange {
    public IntSpan(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
