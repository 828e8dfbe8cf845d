// Stands in for kotlin.jvm.functions.Function1 under an invented name.
package functions;

import kotlin.jvm.functions.Function1;

/**
 * A function of one argument. The app's classes write it under one of the names {@code invoke}, {@code apply},
 * {@code call}, {@code onResult} or {@code f}; each default hands on to the next in a ring, so the one a class
 * writes answers all of them.
 */
public interface Callback extends Function1<Object, Object> {
    @Override
    default Object invoke(Object value) {
        return apply(value);
    }

    default Object apply(Object value) {
        return call(value);
    }

    default Object call(Object value) {
        return onResult(value);
    }

    default Object onResult(Object value) {
        return f(value);
    }

    default Object f(Object value) {
        return invoke(value);
    }

    /** The function applied to an error. */
    default Object onError(Throwable error) {
        return invoke(error);
    }
}
