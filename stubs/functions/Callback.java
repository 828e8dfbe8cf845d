// Stands in for kotlin.jvm.functions.Function1 under an invented name; a Q0.l_2 (Function1's minified name), so that either name takes the other's functions.
package functions;

/**
 * A function of one argument. The app's classes write it under one of the names {@code invoke}, {@code apply},
 * {@code call}, {@code onResult}, {@code handle} or {@code f}; the defaults hand on round a ring (f, apply, call,
 * onResult, handle, invoke), so the one a class writes answers all of them.
 */
public interface Callback extends Q0.l_2 {
    @Override
    default Object f(Object value) {
        return apply(value);
    }

    default Object apply(Object value) {
        return call(value);
    }

    default Object call(Object value) {
        return onResult(value);
    }

    default Object onResult(Object value) {
        return handle(value);
    }

    default Object handle(Object value) {
        return invoke(value);
    }

    /** The function applied to an error. */
    default Object onError(Throwable error) {
        return f(error);
    }
}
