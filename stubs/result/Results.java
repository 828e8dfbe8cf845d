// Stands in for kotlin.Result's exceptionOrNull under an invented name.
package result;

/** Reads the exception out of a result that may be a failure box. */
public final class Results {
    private Results() {
    }

    /** The failure's exception, or null when {@code result} is a plain (successful) value. */
    public static Throwable exceptionOrNull(Object result) {
        return D0.e_2.a(result);
    }
}
