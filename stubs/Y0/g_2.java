// Stand-in for kotlin.text.MatcherMatchResult under its minified name Y0.g_2 (Kotlin runtime).
package Y0;

import java.util.regex.Matcher;

/** One match of a regular expression in an input. */
public final class g_2 {
    /** matcher */
    public final Matcher a;
    /** input */
    public final CharSequence b;
    /** groups */
    public final f_2 c;

    public g_2(Matcher matcher, CharSequence input) {
        this.a = matcher;
        this.b = input;
        this.c = new f_2(matcher);
    }

    /** groupValues */
    public final e_2 a() {
        return new e_2(a);
    }
}
