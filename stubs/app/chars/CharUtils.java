// Stands in for kotlin.text.CharsKt.equals under an invented name.
package app.chars;

import kotlin.text.CharsKt;

/** Kotlin's char comparison, optionally ignoring case. */
public final class CharUtils {
    private CharUtils() {
    }

    public static boolean charEquals(char first, char second, boolean ignoreCase) {
        return CharsKt.equals(first, second, ignoreCase);
    }
}
