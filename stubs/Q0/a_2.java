// Stand-in for kotlin.jvm.functions.Function0 under its minified name Q0.a_2 (Kotlin runtime).
package Q0;

import kotlin.jvm.functions.Function0;

/** The app's classes implement b(); Kotlin callers reach it through invoke(). */
public interface a_2 extends Function0, D0.a_2 {
    /** invoke() */
    Object b();

    @Override
    default Object invoke() {
        return l_2.unit(b());
    }

    /** The same call under the name some of the app's callers use. */
    default Object run() {
        return b();
    }
}
