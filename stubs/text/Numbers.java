// Stands in for kotlin.text.StringsKt.toBigDecimalOrNull under an invented name.
package text;

import java.math.BigDecimal;

import kotlin.text.StringsKt;

/** The text's decimal number, or null when it is not one. */
public final class Numbers {
    private Numbers() {
    }

    public static BigDecimal parseDecimal(String text) {
        return StringsKt.toBigDecimalOrNull(text);
    }
}
