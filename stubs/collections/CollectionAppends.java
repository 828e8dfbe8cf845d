// Stands in for kotlin.collections.CollectionsKt.addAll under an invented name.
package collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

/** Adds every item of {@code items} to {@code target}; the source comes first, the reverse of Kotlin's. */
public final class CollectionAppends {
    private CollectionAppends() {
    }

    public static <T> boolean addAll(Iterable<? extends T> items, Collection<? super T> target) {
        return CollectionsKt.addAll(target, items);
    }

    public static <T> boolean addAllTo(Iterable<? extends T> items, Collection<? super T> target) {
        return CollectionsKt.addAll(target, items);
    }

    public static <T> boolean appendAll(Iterable<? extends T> items, Collection<? super T> target) {
        return CollectionsKt.addAll(target, items);
    }
}
