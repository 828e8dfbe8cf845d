// Stands in for kotlin.text.StringsKt startsWith / endsWith / regionMatches under an invented name.
package text;

import kotlin.text.StringsKt;

/** Kotlin's prefix and suffix tests. */
public final class Prefixes {
    private Prefixes() {
    }

    public static boolean startsWith(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }

    public static boolean endsWith(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    /**
     * Whether {@code length} characters of {@code text} from {@code offset} equal those of {@code other} from
     * {@code otherOffset}; the offsets and the length come first.
     */
    public static boolean regionMatches(int offset, int otherOffset, int length, String text, String other,
            boolean ignoreCase) {
        return StringsKt.regionMatches(text, offset, other, otherOffset, length, ignoreCase);
    }
}
