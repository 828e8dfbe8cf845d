// Stand-in for kotlin.text.StringsKt (the StringsKt__StringsKt part) under its minified name Y0.j_2 (Kotlin runtime).
package Y0;

import java.util.List;

import kotlin.text.StringsKt;

/** Member names follow the Kotlin names in alphabetical order. */
public final class j_2 {
    private j_2() {
    }

    /** contains(other, ignoreCase) */
    public static boolean a0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** contains(char) */
    public static boolean b0(CharSequence text, char c) {
        return StringsKt.contains(text, c, false);
    }

    /** lastIndex */
    public static int c0(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    /** isBlank() */
    public static boolean g0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** removePrefix(prefix) */
    public static String j0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /**
     * split(vararg delimiters), case-sensitive and without a limit; the mask that told which
     * defaults applied is not needed.
     */
    public static List n0(CharSequence text, char[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** split(vararg delimiters), case-sensitive and without a limit. */
    public static List o0(CharSequence text, String[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** substringAfterLast(delimiter, missingDelimiterValue) */
    public static String p0(String text, char delimiter, String missingDelimiterValue) {
        return StringsKt.substringAfterLast(text, delimiter, missingDelimiterValue);
    }

    /** substringBeforeLast(delimiter), the text itself when the delimiter is missing */
    public static String q0(String text, char delimiter) {
        return StringsKt.substringBeforeLast(text, delimiter, text);
    }

    /** take(n): the callers pass n first. */
    public static String r0(int n, String text) {
        return StringsKt.take(text, n);
    }

    /** trim() */
    public static CharSequence t0(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** trimEnd(vararg chars) */
    public static String u0(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }
}
