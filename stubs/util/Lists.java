// Stands in for kotlin.collections.CollectionsKt / ArraysKt list factories under an invented name.
package util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Kotlin's {@code listOf}, {@code asList} and {@code plus} as the app calls them. */
public final class Lists {
    private Lists() {
    }

    @SafeVarargs
    public static <T> List<T> of(T... items) {
        return CollectionsKt.listOf(items);
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return CollectionsKt.listOf(items);
    }

    @SafeVarargs
    public static <T> List<T> fromArray(T... items) {
        return ArraysKt.asList(items);
    }

    /** The array's items as a list (a copy, as callers keep it as an ArrayList). */
    @SafeVarargs
    public static <T> ArrayList<T> asList(T... items) {
        return new ArrayList<>(ArraysKt.asList(items));
    }

    /** The items followed by one more. */
    public static <T> ArrayList<T> plus(Collection<? extends T> items, T item) {
        return new ArrayList<>(CollectionsKt.plus(items, item));
    }
}
