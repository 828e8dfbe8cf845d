// Stand-in for kotlin.collections.CollectionsKt (the CollectionsKt__MutableCollectionsKt part) under its minified name E0.t_2 (Kotlin runtime).
package E0;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class t_2 {
    private t_2() {
    }

    /** destination.addAll(elements): the callers pass the elements first. */
    public static boolean a0(Iterable elements, Collection destination) {
        return CollectionsKt.addAll(destination, elements);
    }
}
