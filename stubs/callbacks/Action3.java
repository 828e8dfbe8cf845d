// Stands in for kotlin.jvm.functions.Function3 under an invented name.
package callbacks;

import core.Invocable;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/** A function of three arguments that the app writes as {@code call}, with an error callback last. */
public interface Action3 extends Function3<Object, Object, Object, Object> {
    void call(Object first, Object second, Invocable third);

    @Override
    default Object invoke(Object first, Object second, Object third) {
        call(first, second, (Invocable) third);
        return Unit.INSTANCE;
    }
}
