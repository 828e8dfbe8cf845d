// Stands in for kotlin.collections.CollectionsKt (throwIndexOverflow, indices, arrayListOf) under an invented name.
package collections;

import java.util.ArrayList;
import java.util.Collection;

import app.ranges.IntSpan;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

/** Kotlin's index-overflow error, a collection's indices, and {@code arrayListOf}. */
public final class CollectionUtil {
    private CollectionUtil() {
    }

    /** Throws Kotlin's error for an index that went past Int.MAX_VALUE. */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    public static void getIndex() {
        CollectionsKt.throwIndexOverflow();
    }

    /** The valid indices of {@code items}, 0 to size - 1. */
    public static IntSpan indicesOf(Collection<?> items) {
        IntRange indices = CollectionsKt.getIndices(items);
        return new IntSpan(indices.getFirst(), indices.getLast(), 1);
    }

    @SafeVarargs
    public static <T> ArrayList<T> toArrayList(T... items) {
        return CollectionsKt.arrayListOf(items);
    }

    @SafeVarargs
    public static <T> ArrayList<T> newArrayList(T... items) {
        return CollectionsKt.arrayListOf(items);
    }
}
