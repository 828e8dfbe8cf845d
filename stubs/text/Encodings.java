// Stands in for kotlin.text.Charsets under an invented name.
package text;

import java.nio.charset.Charset;

/** Kotlin's UTF-8 charset. */
public final class Encodings {
    public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;

    private Encodings() {
    }
}
