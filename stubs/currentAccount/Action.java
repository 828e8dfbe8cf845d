// Stands in for kotlin.jvm.functions.Function0 under an invented name; a Q0.a_2 (Function0's minified name), so that either name takes the other's functions.
package currentAccount;

/**
 * A function of no arguments. The app's classes write it under one of the names {@code invoke}, {@code call},
 * {@code run} or {@code load}; the defaults hand on round a ring (b, call, run, invoke, load), so the one a class writes answers
 * all of them.
 */
public interface Action extends Q0.a_2 {
    @Override
    default Object b() {
        return call();
    }

    default Object call() {
        return run();
    }

    @Override
    default Object run() {
        return invoke();
    }

    @Override
    default Object invoke() {
        return load();
    }

    /** The same function under the name {@code load}, which InvitationPreviewTask writes. */
    default Object load() {
        return Q0.l_2.unit(b());
    }
}
