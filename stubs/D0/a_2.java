// Stand-in for the kotlin.Function marker interface under its minified name D0.a_2 (Kotlin runtime).
package D0;

/** The common supertype of the Q0 function types (raw, as kotlin.jvm.internal.FunctionReference has it). */
public interface a_2 extends kotlin.Function {
}
