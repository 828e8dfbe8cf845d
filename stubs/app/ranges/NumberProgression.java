// Stands in for kotlin.ranges.IntProgression under an invented name (Kotlin's getters read as fields).
package app.ranges;

import kotlin.ranges.IntProgression;

/** The ints from first towards last by step; {@code last} is the last one reached. */
public class NumberProgression {
    public final int first;
    public final int last;
    public final int step;

    protected NumberProgression(int start, int endInclusive, int step) {
        IntProgression progression = IntProgression.Companion.fromClosedRange(start, endInclusive, step);
        this.first = progression.getFirst();
        this.last = progression.getLast();
        this.step = progression.getStep();
    }
}
