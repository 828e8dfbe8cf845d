// Stands in for kotlin.collections.CollectionsKt.listOf(element) under an invented name.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's one-element {@code listOf}. */
public final class SingletonLists {
    private SingletonLists() {
    }

    public static <T> List<T> of(T item) {
        return CollectionsKt.listOf(item);
    }
}
