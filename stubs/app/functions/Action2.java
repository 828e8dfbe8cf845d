// Stands in for kotlin.jvm.functions.Function2 under an invented name; a Completion and a Q0.p_2 (Function2's minified name).
package app.functions;

import app.core.Completion;

/**
 * A function of two arguments. The app's classes write it under one of the names {@code invoke},
 * {@code onResult}, {@code accept}, {@code e} or {@code mark}; the defaults hand on round a ring (e, mark,
 * accept, onResult, invoke), so the one a class writes answers all of them.
 */
public interface Action2 extends Completion {
    @Override
    default Object e(Object first, Object second) {
        return mark(first, second);
    }

    default Object mark(Object first, Object second) {
        return accept(first, second);
    }

    default Object accept(Object first, Object second) {
        return onResult(first, second);
    }

    default Object onResult(Object first, Object second) {
        return invoke(first, second);
    }
}
