// Stand-in for kotlin.text.StringsKt (the StringNumberConversions part) under its minified name Y0.p_2 (Kotlin runtime).
package Y0;

import java.math.BigDecimal;

import kotlin.text.StringsKt;

public final class p_2 {
    private p_2() {
    }

    /** toBigDecimalOrNull() */
    public static BigDecimal U(String text) {
        return StringsKt.toBigDecimalOrNull(text);
    }

    /** toDoubleOrNull() */
    public static Double V(String text) {
        return StringsKt.toDoubleOrNull(text);
    }
}
