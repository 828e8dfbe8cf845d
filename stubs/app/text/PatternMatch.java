// Stands in for kotlin.text.MatchResult under an invented name.
package app.text;

import java.util.List;

import kotlin.text.MatchResult;

/** One match of a regular expression. */
public final class PatternMatch {
    private final MatchResult match;

    public PatternMatch(MatchResult match) {
        this.match = match;
    }

    /** The matched text of each group, the whole match first ({@code groupValues}). */
    public List<String> groups() {
        return match.getGroupValues();
    }
}
