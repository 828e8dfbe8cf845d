// Stand-in for kotlin.jvm.functions.Function3 under its minified name Q0.q_2 (Kotlin runtime).
package Q0;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The app's classes implement a(p1, p2, completion), whose completion is a Q0.l_2 or Q0.p_2. Kotlin
 * callers reach it through invoke, and a Kotlin function they pass as the completion is wrapped.
 */
public interface q_2 extends Function3, D0.a_2 {
    /** invoke(p1, p2, completion) */
    void a(Object p1, Object p2, D0.a_2 completion);

    @Override
    default Object invoke(Object p1, Object p2, Object completion) {
        D0.a_2 callback;
        if (completion instanceof D0.a_2 || completion == null) {
            callback = (D0.a_2) completion;
        } else if (completion instanceof Function1) {
            callback = (l_2) ((Function1) completion)::invoke;
        } else {
            callback = (p_2) ((Function2) completion)::invoke;
        }
        a(p1, p2, callback);
        return kotlin.Unit.INSTANCE;
    }
}
