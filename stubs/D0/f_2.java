// Stand-in for kotlin.SynchronizedLazyImpl (lazy {}) under its minified name D0.f_2 (Kotlin runtime).
package D0;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** A value computed once, on first use, under a lock. */
public final class f_2 {
    private final Lazy lazy;

    public f_2(Function0 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    /** getValue */
    public final Object a() {
        return lazy.getValue();
    }
}
