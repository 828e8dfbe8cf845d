// Stands in for kotlin.Result.Failure under an invented name; a result.Failure, so that the result helpers see it.
package results;

import result.Failure;

/** The box a failed result is kept in. */
public final class Failed extends Failure {
    public Failed(Throwable exception) {
        super(exception);
    }
}
