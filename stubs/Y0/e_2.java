// Stand-in for kotlin.text.MatcherMatchResult's groupValues list under its minified name Y0.e_2 (Kotlin runtime).
package Y0;

import java.util.AbstractList;
import java.util.regex.Matcher;

/** The text of each group of a match, "" for a group that took no part. */
public final class e_2 extends AbstractList<String> {
    private final Matcher matcher;

    public e_2(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public String get(int index) {
        String group = matcher.group(index);
        return group == null ? "" : group;
    }

    @Override
    public int size() {
        return matcher.groupCount() + 1;
    }
}
