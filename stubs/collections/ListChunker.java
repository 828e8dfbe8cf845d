// Stands in for kotlin.collections.CollectionsKt (collection extension functions) under an invented name.
package collections;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin's collection functions as the app calls them. The join functions are Kotlin's compiled
 * {@code joinToString$default}: the transform comes third and the last argument is the bit mask of the
 * arguments left at their defaults (bit 0 the separator, bit 5 the transform).
 */
public final class ListChunker {
    private ListChunker() {
    }

    public static String joinToString(Iterable<?> items, CharSequence separator, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...",
                (mask & 32) != 0 ? null : transform);
    }

    public static String join(Iterable<?> items, CharSequence separator, Function1 transform, int mask) {
        return joinToString(items, separator, transform, mask);
    }

    public static String joinLimited(Iterable<?> items, CharSequence separator, Function1 transform, int mask) {
        return joinToString(items, separator, transform, mask);
    }

    public static Object first(Iterable<?> items) {
        return CollectionsKt.first(items);
    }

    public static Object firstOrNull(List<?> items) {
        return CollectionsKt.firstOrNull(items);
    }

    public static Object lastOrNull(List<?> items) {
        return CollectionsKt.lastOrNull(items);
    }

    public static Object getOrNull(List<?> items, int index) {
        return CollectionsKt.getOrNull(items, index);
    }

    public static <T> List<T> distinct(Iterable<? extends T> items) {
        return CollectionsKt.distinct(items);
    }

    public static <T> List<T> filterNotNull(Iterable<? extends T> items) {
        return CollectionsKt.filterNotNull(items);
    }

    public static Double minOrNull(Iterable<Double> items) {
        return CollectionsKt.minOrNull(items);
    }

    public static Double maxOrNull(Iterable<Double> items) {
        return CollectionsKt.maxOrNull(items);
    }

    public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** Kotlin's {@code sortedWith}: the items in the comparator's order (the caller names it filter). */
    public static <T> List<T> filter(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }

    /** Every item after the first ({@code drop(1)}). */
    public static <T> List<T> tail(Iterable<? extends T> items) {
        return CollectionsKt.drop(items, 1);
    }

    public static <T> List<T> takeLast(List<? extends T> items, int count) {
        return (List<T>) CollectionsKt.takeLast(items, count);
    }

    public static float[] toFloatArray(Collection<Float> items) {
        return CollectionsKt.toFloatArray(items);
    }

    public static <T> ArrayList<T> toList(Iterable<? extends T> items) {
        return new ArrayList<>(CollectionsKt.toList(items));
    }

    public static <T> ArrayList<T> plus(Iterable<? extends T> items, Iterable<? extends T> more) {
        return new ArrayList<>(CollectionsKt.plus(items, more));
    }

    public static <T> ArrayList<T> mergeLists(Iterable<? extends T> items, Iterable<? extends T> more) {
        return plus(items, more);
    }

    public static <T> List<T> concat(Iterable<? extends T> items, Iterable<? extends T> more) {
        return CollectionsKt.plus(items, more);
    }

    public static <T> List<T> asList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    /**
     * The values that are present (a missing value is null) with zero added, in ascending order: the callers
     * take the first element as the axis minimum and the last as its maximum.
     */
    public static ArrayList<BigDecimal> sortedWithZero(Iterable<BigDecimal> values, BigDecimal zero) {
        return new ArrayList<>(CollectionsKt.sorted(CollectionsKt.plus(CollectionsKt.filterNotNull(values), zero)));
    }
}
