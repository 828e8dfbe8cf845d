// Stands in for kotlin.collections.CollectionsKt (collection extension functions) under an invented name.
package handleSharedTaskIntent;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin's collection functions as the app calls them. The join functions are Kotlin's compiled
 * {@code joinToString$default}: the transform comes third and the last argument is the bit mask of the
 * arguments left at their defaults (bit 0 the separator, bit 5 the transform).
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static String joinToString(Iterable<?> items, CharSequence separator, Function1 transform, int mask) {
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...",
                (mask & 32) != 0 ? null : transform);
    }

    public static String join(Iterable<?> items, CharSequence separator, Function1 transform, int mask) {
        return joinToString(items, separator, transform, mask);
    }

    public static <T> List<T> plus(Iterable<? extends T> items, Iterable<? extends T> more) {
        return CollectionsKt.plus(items, more);
    }

    public static Object first(Iterable<?> items) {
        return CollectionsKt.first(items);
    }

    public static Object firstOrNull(List<?> items) {
        return CollectionsKt.firstOrNull(items);
    }

    public static Object single(List<?> items) {
        return CollectionsKt.single(items);
    }
}
