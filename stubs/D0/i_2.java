// Stand-in for kotlin.Unit under its minified name D0.i_2 (Kotlin runtime).
package D0;

/** The one Unit value; the Q0 function types hand it to Kotlin callers as kotlin.Unit. */
public final class i_2 {
    /** Unit.INSTANCE */
    public static final i_2 a = new i_2();

    private i_2() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
