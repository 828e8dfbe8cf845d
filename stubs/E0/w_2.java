// Stand-in for kotlin.collections.EmptyMap under its minified name E0.w_2 (Kotlin runtime).
package E0;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Set;

import kotlin.collections.SetsKt;

/** The shared empty, read-only map. */
public final class w_2 extends AbstractMap implements Serializable {
    /** INSTANCE */
    public static final w_2 a = new w_2();

    private w_2() {
    }

    @Override
    public Set entrySet() {
        return SetsKt.emptySet();
    }
}
