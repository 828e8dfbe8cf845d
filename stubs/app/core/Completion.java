// Stands in for kotlin.jvm.functions.Function2 (the completion callback of a request) under an invented name.
package app.core;

import kotlin.jvm.functions.Function2;

/** A function of two arguments, called with the result and the error of a request. */
public interface Completion extends Function2<Object, Object, Object> {
}
