// Stands in for kotlin.text.StringsKt string functions under an invented name.
package app.text;

import kotlin.text.StringsKt;

/** Kotlin's string functions as the app calls them. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase) {
        return StringsKt.contains(text, part, ignoreCase);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /**
     * Kotlin's compiled {@code indexOf$default}: the last argument is the mask of the arguments left at their
     * defaults (bit 2 ignoreCase, which then is false).
     */
    public static int indexOf(CharSequence text, String part, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, part, startIndex, (mask & 4) == 0 && ignoreCase);
    }

    public static int lastIndex(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    public static boolean regionMatches(CharSequence text, int offset, CharSequence other, int otherOffset, int length,
            boolean ignoreCase) {
        return StringsKt.regionMatches(text, offset, other, otherOffset, length, ignoreCase);
    }

    public static String removeSuffix(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /** The alpha digits of a {@code #RRGGBBAA} colour: its last two characters. */
    public static String alphaHex(String color) {
        return StringsKt.takeLast(color, 2);
    }
}
