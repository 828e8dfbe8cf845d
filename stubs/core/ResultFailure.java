// Stands in for kotlin.Result.Failure under an invented name; a result.Failure, so that the result helpers see it.
package core;

import result.Failure;

/** The box a failed result is kept in. */
public final class ResultFailure extends Failure {
    public ResultFailure(Throwable exception) {
        super(exception);
    }
}
