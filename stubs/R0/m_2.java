// Stand-in for kotlin.jvm.internal.Ref.ObjectRef merged with kotlin.text.Regex under the minified name R0.m_2 (Kotlin runtime).
package R0;

import java.io.Serializable;
import java.util.regex.Matcher;

import kotlin.text.Regex;

/**
 * Two classes under one name: the no-argument constructor makes an ObjectRef holder (field b), the
 * String constructor a Regex.
 */
public final class m_2 implements Serializable {
    /** ObjectRef.element */
    public Object b;

    private final Regex regex;

    public m_2() {
        this.regex = null;
    }

    public m_2(String pattern) {
        this.regex = new Regex(pattern);
    }

    /** Regex.containsMatchIn (the first Regex member by name). */
    public final boolean a(String input) {
        return regex.containsMatchIn(input);
    }

    /** Regex.matchEntire */
    public final Y0.g_2 c(CharSequence input) {
        Matcher matcher = regex.toPattern().matcher(input);
        return matcher.matches() ? new Y0.g_2(matcher, input) : null;
    }

    /** Regex.matches */
    public final boolean d(CharSequence input) {
        return regex.matches(input);
    }

    /** Regex.replace(input, transform): each match, as a Y0.g_2, is replaced by the transform's text. */
    public final String e(CharSequence input, kotlin.jvm.functions.Function1 transform) {
        Matcher matcher = regex.toPattern().matcher(input);
        if (!matcher.find()) {
            return input.toString();
        }
        StringBuilder sb = new StringBuilder(input.length());
        int last = 0;
        do {
            sb.append(input, last, matcher.start());
            sb.append((CharSequence) transform.invoke(new Y0.g_2(matcher, input)));
            last = matcher.end();
        } while (last < input.length() && matcher.find());
        sb.append(input, last, input.length());
        return sb.toString();
    }

    @Override
    public String toString() {
        return regex != null ? regex.toString() : String.valueOf(b);
    }
}
