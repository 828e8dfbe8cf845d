// Stand-in for kotlin.ranges.IntProgressionIterator under its minified name V0.b_2 (Kotlin runtime).
package V0;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks from first to last by step; the callers read hasNext from the field c. */
public final class b_2 implements Iterator<Integer> {
    /** step */
    public final int a;
    /** finalElement */
    public final int b;
    /** hasNext */
    public boolean c;
    /** next */
    public int d;

    public b_2(int first, int last, int step) {
        this.a = step;
        this.b = last;
        this.c = step > 0 ? first <= last : first >= last;
        this.d = this.c ? first : last;
    }

    @Override
    public boolean hasNext() {
        return c;
    }

    /** nextInt() */
    public final int a() {
        int value = d;
        if (value == b) {
            if (!c) {
                throw new NoSuchElementException();
            }
            c = false;
        } else {
            d += a;
        }
        return value;
    }

    @Override
    public Integer next() {
        return a();
    }
}
