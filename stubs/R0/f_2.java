// Stand-in for kotlin.jvm.internal.Intrinsics.Kotlin under its minified name R0.f_2 (Kotlin runtime): the owner class of local-function references.
package R0;

public final class f_2 {
    private f_2() {
    }
}
