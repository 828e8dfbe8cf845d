// Stands in for kotlin.text.StringsKt.isBlank under an invented name.
package text;

import kotlin.text.StringsKt;

/** Whether a text holds only whitespace. */
public final class StringChecks {
    private StringChecks() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
