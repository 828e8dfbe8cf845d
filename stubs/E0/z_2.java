// Stand-in for kotlin.collections.IndexingIterator under its minified name E0.z_2 (Kotlin runtime).
package E0;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;

/** Yields each element of the wrapped iterator as an E0.y_2 with its index. */
public final class z_2 implements Iterator {
    /** The wrapped iterator. */
    public final Iterator c;
    private int index;

    public z_2(Iterator iterator) {
        this.c = iterator;
    }

    @Override
    public boolean hasNext() {
        return c.hasNext();
    }

    @Override
    public y_2 next() {
        int i = index++;
        if (i < 0) {
            CollectionsKt.throwIndexOverflow();
        }
        return new y_2(i, c.next());
    }
}
