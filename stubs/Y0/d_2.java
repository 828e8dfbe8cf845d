// Stand-in for kotlin.text.MatchGroup under its minified name Y0.d_2 (Kotlin runtime).
package Y0;

/** A captured group: its text (a) and where it stands in the input (b). */
public final class d_2 {
    /** value */
    public final String a;
    /** range */
    public final V0.c_2 b;

    public d_2(String value, V0.c_2 range) {
        this.a = value;
        this.b = range;
    }
}
