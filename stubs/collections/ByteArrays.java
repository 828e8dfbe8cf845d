// Stands in for kotlin.collections.ArraysKt byte-array functions under an invented name.
package collections;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/** Kotlin's {@code copyOfRange} and {@code joinToString} over bytes. */
public final class ByteArrays {
    private ByteArrays() {
    }

    /** The bytes from {@code from} up to, not including, {@code to}; the start comes first. */
    public static byte[] copyRange(int from, byte[] bytes, int to) {
        return ArraysKt.copyOfRange(bytes, from, to);
    }

    /** Each byte turned into text by {@code transform}, joined with no separator (e.g. a hex digest). */
    public static String mapBytes(byte[] bytes, Function1 transform) {
        return ArraysKt.joinToString(bytes, "", "", "", -1, "...", transform);
    }
}
