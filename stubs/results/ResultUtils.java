// Stands in for kotlin.Result's exceptionOrNull under an invented name.
package results;

import result.Failure;

/** Reads the exception out of a result that may be a failure box. */
public final class ResultUtils {
    private ResultUtils() {
    }

    /** The failure's exception, or null when {@code result} is a plain (successful) value. */
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    public static Throwable exceptionOf(Object result) {
        return exceptionOrNull(result);
    }
}
