// Stand-in for kotlin.collections.CollectionsKt (the CollectionsKt__CollectionsKt part) under its minified name E0.o_2 (Kotlin runtime).
package E0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public final class o_2 {
    private o_2() {
    }

    /** indices */
    public static V0.a_2 T(Collection collection) {
        IntRange indices = CollectionsKt.getIndices(collection);
        return new V0.c_2(indices.getFirst(), indices.getLast(), 1);
    }

    /** lastIndex */
    public static int U(List list) {
        return CollectionsKt.getLastIndex(list);
    }

    /** listOf(vararg) */
    public static List V(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    /** arrayListOf(vararg) */
    public static ArrayList W(Object[] elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    /** throwIndexOverflow */
    public static void Y() {
        CollectionsKt.throwIndexOverflow();
    }
}
