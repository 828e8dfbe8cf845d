// Stands in for kotlin.jvm.functions.Function1 under an invented name; a Q0.l_2 (Function1's minified name).
package functions;

/** A function of one argument, written as {@code invoke} or {@code f}; each hands on to the other. */
public interface Action1 extends Q0.l_2 {
    @Override
    default Object f(Object value) {
        return invoke(value);
    }
}
