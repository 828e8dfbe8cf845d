// Stands in for kotlin.collections.CollectionsKt.listOf under an invented name.
package app.lists;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's {@code listOf}. */
public final class ArrayLists {
    private ArrayLists() {
    }

    @SafeVarargs
    public static <T> List<T> of(T... items) {
        return CollectionsKt.listOf(items);
    }
}
