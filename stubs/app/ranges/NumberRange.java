// Stands in for kotlin.ranges.IntProgression under an invented name; a NumberProgression, as callers keep it as one.
package app.ranges;

/** The ints from start towards endInclusive by step. */
public final class NumberRange extends NumberProgression {
    public NumberRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
