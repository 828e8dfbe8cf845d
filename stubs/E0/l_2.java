// Stand-in for kotlin.collections.ArraysKt under its minified name E0.l_2 (Kotlin runtime).
package E0;

import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class l_2 {
    private l_2() {
    }

    /** asList() */
    public static List T(Object[] array) {
        return ArraysKt.asList(array);
    }

    /** copyOfRange(from, to): the callers pass from, the array, then to. */
    public static byte[] V(int fromIndex, byte[] array, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    /** filterNotNull() */
    public static List X(Object[] array) {
        return ArraysKt.filterNotNull(array);
    }

    /** joinToString(separator = "", transform): every caller builds a hex digest. */
    public static String Z(byte[] array, Function1 transform) {
        return ArraysKt.joinToString(array, "", "", "", -1, "...", transform);
    }
}
