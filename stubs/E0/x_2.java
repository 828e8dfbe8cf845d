// Stand-in for kotlin.collections.EmptySet under its minified name E0.x_2 (Kotlin runtime).
package E0;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;

import kotlin.collections.SetsKt;

/** The shared empty, read-only set. */
public final class x_2 extends AbstractSet implements Serializable {
    /** INSTANCE */
    public static final x_2 a = new x_2();

    private x_2() {
    }

    @Override
    public Iterator iterator() {
        return SetsKt.emptySet().iterator();
    }

    @Override
    public int size() {
        return 0;
    }
}
