// Stands in for kotlin.jvm.functions.Function2 (the completion callback of a request) under an invented name; a Q0.p_2.
package app.core;

/** A function of two arguments, called with the result and the error of a request. */
public interface Completion extends Q0.p_2 {
}
