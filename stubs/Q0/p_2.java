// Stand-in for kotlin.jvm.functions.Function2 under its minified name Q0.p_2 (Kotlin runtime).
package Q0;

import kotlin.jvm.functions.Function2;

/** The app's classes implement e(Object, Object); Kotlin callers reach it through invoke. */
public interface p_2 extends Function2, D0.a_2 {
    /** invoke(p1, p2) */
    Object e(Object p1, Object p2);

    @Override
    default Object invoke(Object p1, Object p2) {
        return l_2.unit(e(p1, p2));
    }
}
