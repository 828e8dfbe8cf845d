// Stands in for Kotlin stdlib top-level functions under an invented name (CloseableKt, TextStreamsKt, CollectionsKt).
package app.util;

import java.io.Closeable;
import java.io.Reader;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;

/** Kotlin's {@code use {}} closing, {@code readText} and {@code listOf}. */
public final class StdlibUtils {
    private StdlibUtils() {
    }

    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static String readText(Reader reader) {
        return TextStreamsKt.readText(reader);
    }

    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return CollectionsKt.listOf(items);
    }
}
