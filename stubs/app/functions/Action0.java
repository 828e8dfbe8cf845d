// Stands in for kotlin.jvm.functions.Function0 under an invented name; a Q0.a_2 (Function0's minified name), so that either name takes the other's functions.
package app.functions;

/**
 * A function of no arguments, written as {@code invoke} or {@code call}; the defaults hand on round a ring
 * (b, call, invoke), so the one a class writes answers all of them.
 */
public interface Action0 extends Q0.a_2 {
    @Override
    default Object b() {
        return call();
    }

    default Object call() {
        return invoke();
    }
}
