// Stands in for kotlin.collections.MapsKt map factories under an invented name.
package handleSharedTaskIntent;

import java.util.Map;

import kotlin.collections.MapsKt;

/** Kotlin's {@code mapOf(pairs)} over the app's pairs, and the one-entry copy behind {@code toMap()}. */
public final class ImmutableSets {
    private ImmutableSets() {
    }

    public static Map<Object, Object> of(Unit.Pair... pairs) {
        kotlin.Pair<Object, Object>[] entries = new kotlin.Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            entries[i] = pairs[i].toKotlin();
        }
        return MapsKt.mapOf(entries);
    }

    public static Map<Object, Object> mapOf(Unit.Pair... pairs) {
        return of(pairs);
    }

    /** An unchangeable copy of a map of one entry. */
    public static <K, V> Map<K, V> singletonMap(Map<? extends K, ? extends V> map) {
        Map.Entry<? extends K, ? extends V> entry = map.entrySet().iterator().next();
        return java.util.Collections.singletonMap(entry.getKey(), entry.getValue());
    }
}
