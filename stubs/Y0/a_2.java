// Stand-in for kotlin.text.Charsets under its minified name Y0.a_2 (Kotlin runtime).
package Y0;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class a_2 {
    /** UTF_8 */
    public static final Charset a = Charsets.UTF_8;

    private a_2() {
    }
}
