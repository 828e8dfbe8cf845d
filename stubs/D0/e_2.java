// Stand-in for kotlin.Result under its minified name D0.e_2 (Kotlin runtime).
package D0;

public final class e_2 {
    private e_2() {
    }

    /** Result.exceptionOrNull-impl: the exception of a D0.d_2 failure, else null. */
    public static Throwable a(Object result) {
        return result instanceof d_2 ? ((d_2) result).a : null;
    }
}
