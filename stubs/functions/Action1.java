// Stands in for kotlin.jvm.functions.Function1 under an invented name.
package functions;

import kotlin.jvm.functions.Function1;

/** A function of one argument. */
public interface Action1 extends Function1<Object, Object> {
}
