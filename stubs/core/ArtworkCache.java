// Stands in for kotlin.Lazy (LazyKt.lazy) under an invented name.
package core;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** A value made by {@code initializer} on first use and kept. */
public final class ArtworkCache implements Lazy<Object> {
    private final Lazy<Object> lazy;

    public ArtworkCache(Function0<?> initializer) {
        this.lazy = LazyKt.lazy((Function0<Object>) initializer);
    }

    @Override
    public Object getValue() {
        return lazy.getValue();
    }

    public Object get() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }
}
