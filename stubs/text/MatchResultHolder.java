// Stands in for kotlin.text.MatcherMatchResult (a kotlin.text.MatchResult over a java.util.regex.Matcher) under an invented name.
package text;

import java.util.regex.Matcher;

/** One match of a regular expression, read through its matcher. */
public final class MatchResultHolder {
    public final Matcher matcher;

    public MatchResultHolder(Matcher matcher) {
        this.matcher = matcher;
    }
}
