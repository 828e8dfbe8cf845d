// Stands in for kotlin.ranges.IntProgression under an invented name; see ranges.IndexRange.
package app.ranges;

/** The ints from start towards endInclusive by step. */
public final class SteppedSpan extends IntSpan {
    public static final Companion Companion = new Companion();

    public SteppedSpan(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    /** Kotlin's companion object of the progression (the app only reads it). */
    public static final class Companion {
        private Companion() {
        }
    }
}
