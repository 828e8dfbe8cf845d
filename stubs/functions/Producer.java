// Stands in for kotlin.jvm.functions.Function0 under an invented name; a Q0.a_2 (Function0's minified name).
package functions;

/** A function of no arguments, called as {@code produce}. */
public interface Producer extends Q0.a_2 {
    default Object produce() {
        return b();
    }
}
