// Stand-in for kotlin.text.StringsKt (the StringsJVMKt part) under its minified name Y0.r_2 (Kotlin runtime).
package Y0;

import kotlin.text.StringsKt;

public final class r_2 {
    private r_2() {
    }

    /** endsWith(suffix) */
    public static boolean W(String text, String suffix) {
        return StringsKt.endsWith(text, suffix, false);
    }

    /** startsWith(prefix) */
    public static boolean Z(String text, String prefix) {
        return StringsKt.startsWith(text, prefix, false);
    }
}
