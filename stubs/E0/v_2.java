// Stand-in for kotlin.collections.EmptyList under its minified name E0.v_2 (Kotlin runtime).
package E0;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.RandomAccess;

import kotlin.collections.CollectionsKt;

/** The shared empty, read-only list. */
public final class v_2 extends AbstractList implements RandomAccess, Serializable {
    /** INSTANCE */
    public static final v_2 a = new v_2();

    private v_2() {
    }

    @Override
    public Object get(int index) {
        return CollectionsKt.emptyList().get(index);
    }

    @Override
    public int size() {
        return 0;
    }
}
