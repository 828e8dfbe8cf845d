// Stand-in for kotlin.ranges.IntRange under its minified name V0.c_2 (Kotlin runtime).
package V0;

/** The ints from first to last; the callers pass the step, 1, as the third argument. */
public final class c_2 extends a_2 {
    public c_2(int first, int last, int step) {
        super(first, last, step);
    }
}
