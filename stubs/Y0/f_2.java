// Stand-in for kotlin.text.MatcherMatchResult's groups collection (MatchGroupCollection) under its minified name Y0.f_2 (Kotlin runtime).
package Y0;

import java.util.regex.Matcher;

public final class f_2 {
    private final Matcher matcher;

    public f_2(Matcher matcher) {
        this.matcher = matcher;
    }

    /** get(index): the group, or null for a group that took no part. */
    public final d_2 b(int index) {
        int start = matcher.start(index);
        if (start < 0) {
            return null;
        }
        return new d_2(matcher.group(index), new V0.c_2(start, matcher.end(index) - 1, 1));
    }
}
