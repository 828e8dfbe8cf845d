// Stands in for kotlin.text.Regex under an invented name (the app only declares values of this type).
package runtime;

import kotlin.text.Regex;

/** A regular expression. */
public final class NumberPattern {
    private final Regex regex;

    public NumberPattern(String pattern) {
        this.regex = new Regex(pattern);
    }
}
