// Stands in for kotlin.Result's exceptionOrNull under an invented name.
package result;

import results.ResultUtils;

/** Reads the exception out of a result that may be a failure box. */
public final class Results {
    private Results() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return ResultUtils.exceptionOrNull(result);
    }
}
