// Stands in for kotlin.text.Regex under an invented name.
package runtime;

import kotlin.jvm.functions.Function1;
import kotlin.text.Regex;

/** A regular expression. */
public final class TextPattern {
    private final Regex regex;

    public TextPattern(String pattern) {
        this.regex = new Regex(pattern);
    }

    /** The input with every match replaced by what {@code transform} makes of its kotlin.text.MatchResult. */
    public String replace(CharSequence input, Function1 transform) {
        return regex.replace(input, transform);
    }

    /** The match of the whole input ({@code matchEntire}), or null when the input doesn't match as a whole. */
    public app.text.PatternMatch match(CharSequence input) {
        kotlin.text.MatchResult match = regex.matchEntire(input);
        return match == null ? null : new app.text.PatternMatch(match);
    }
}
