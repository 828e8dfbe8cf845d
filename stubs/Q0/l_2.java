// Stand-in for kotlin.jvm.functions.Function1 under its minified name Q0.l_2 (Kotlin runtime).
package Q0;

import kotlin.jvm.functions.Function1;

/** The app's classes implement f(Object); Kotlin callers reach it through invoke(Object). */
public interface l_2 extends Function1, D0.a_2 {
    /** invoke(p1) */
    Object f(Object p1);

    @Override
    default Object invoke(Object p1) {
        return unit(f(p1));
    }

    /** Kotlin callers get kotlin.Unit where the app returns D0.i_2.a. */
    static Object unit(Object result) {
        return result == D0.i_2.a ? kotlin.Unit.INSTANCE : result;
    }
}
