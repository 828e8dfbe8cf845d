// Stand-in for kotlin.ranges.IntProgression under its minified name V0.a_2 (Kotlin runtime).
package V0;

import kotlin.internal.ProgressionUtilKt;

/** The ints from first (a) to last (b) by step (c). */
public class a_2 implements Iterable<Integer> {
    /** first */
    public final int a;
    /** last */
    public final int b;
    /** step */
    public final int c;

    public a_2(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.a = start;
        this.b = ProgressionUtilKt.getProgressionLastElement(start, endInclusive, step);
        this.c = step;
    }

    @Override
    public b_2 iterator() {
        return new b_2(a, b, c);
    }
}
