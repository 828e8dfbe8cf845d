// Stands in for kotlin.jvm.functions.Function0 under an invented name.
package app.functions;

import kotlin.jvm.functions.Function0;

/**
 * A function of no arguments, written as {@code invoke} or {@code call}; each default hands on to the other,
 * so the one a class writes answers both.
 */
public interface Action0 extends Function0<Object> {
    @Override
    default Object invoke() {
        return call();
    }

    default Object call() {
        return invoke();
    }
}
