// Stands in for kotlin.text.Charsets under an invented name.
package app.text;

import java.nio.charset.Charset;

/** Kotlin's UTF-8 charset. */
public final class TextCharsets {
    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;

    private TextCharsets() {
    }
}
