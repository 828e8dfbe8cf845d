// Stands in for kotlin.collections.CollectionsKt.throwIndexOverflow under an invented name.
package collections;

import kotlin.collections.CollectionsKt;

/** Kotlin's error for an index that went past Int.MAX_VALUE. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
