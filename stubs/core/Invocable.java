// Stands in for kotlin.jvm.functions.Function1 (the error callback of a worker call) under an invented name.
package core;

import kotlin.jvm.functions.Function1;

/** A function of one argument. */
public interface Invocable extends Function1<Object, Object> {
}
