// Stands in for kotlin.jvm.functions.Function0 under an invented name.
package currentAccount;

import kotlin.jvm.functions.Function0;

/**
 * A function of no arguments. The app's classes write it under one of the names {@code invoke}, {@code call},
 * {@code run} or {@code b}; each default hands on to the next in a ring, so the one a class writes answers all.
 */
public interface AssistantStore extends Function0<Object> {
    @Override
    default Object invoke() {
        return call();
    }

    default Object call() {
        return run();
    }

    default Object run() {
        return b();
    }

    default Object b() {
        return invoke();
    }
}
