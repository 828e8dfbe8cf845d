// Stand-in for kotlin.collections.CollectionsKt (the CollectionsKt__IterablesKt part) under its minified name E0.p_2 (Kotlin runtime).
package E0;

import kotlin.collections.CollectionsKt;

public final class p_2 {
    private p_2() {
    }

    /** collectionSizeOrDefault(10): the size of a Collection, else 10. */
    public static int Z(Iterable iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
