// Stands in for kotlin.collections.CollectionsKt.mutableListOf under an invented name.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's {@code mutableListOf}. */
public final class ListFactory {
    private ListFactory() {
    }

    @SafeVarargs
    public static <T> List<T> mutableListOf(T... items) {
        return CollectionsKt.mutableListOf(items);
    }
}
