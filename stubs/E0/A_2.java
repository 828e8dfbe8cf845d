// Stand-in for kotlin.collections.MapsKt under its minified name E0.A_2 (Kotlin runtime).
package E0;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class A_2 {
    private A_2() {
    }

    /** getValue(key): throws NoSuchElementException for a missing key. */
    public static Object T(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }

    /** mapCapacity(expectedSize) */
    public static int U(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** mapOf(pair) */
    public static Map V(D0.c_2 pair) {
        return MapsKt.mapOf(new kotlin.Pair(pair.a, pair.b));
    }

    /** mapOf(vararg pairs), in the pairs' order */
    public static Map W(D0.c_2... pairs) {
        if (pairs.length == 0) {
            return MapsKt.emptyMap();
        }
        LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(pairs.length));
        for (D0.c_2 pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}
