// Stands in for kotlin.jvm.functions.Function0 under an invented name.
package functions;

import kotlin.jvm.functions.Function0;

/** A function of no arguments, written as {@code produce} or {@code invoke}; each hands on to the other. */
public interface Producer extends Function0<Object> {
    @Override
    default Object invoke() {
        return produce();
    }

    default Object produce() {
        return invoke();
    }
}
