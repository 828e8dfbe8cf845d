// Stands in for kotlin.collections.ArraysKt / CollectionsKt array helpers under an invented name.
package handleSharedTaskIntent;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Kotlin's {@code asList}, {@code arrayListOf} and {@code firstOrNull} over arrays. */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return ArraysKt.asList(items);
    }

    @SafeVarargs
    public static <T> ArrayList<T> toArrayList(T... items) {
        return CollectionsKt.arrayListOf(items);
    }

    public static Integer firstOrNull(int[] items) {
        return ArraysKt.firstOrNull(items);
    }
}
