// Stands in for kotlin.jvm.functions.Function1 (the error callback of a worker call) under an invented name; a Q0.l_2.
package core;

/** A function of one argument. */
public interface Invocable extends Q0.l_2 {
}
