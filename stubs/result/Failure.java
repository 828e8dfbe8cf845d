// Stands in for kotlin.Result.Failure (a failed kotlin.Result) under an invented name; a D0.d_2 (its minified name), as callers hand one as the other.
package result;

/** The box a failed result is kept in; a successful result is the value itself. */
public class Failure extends D0.d_2 {
    /** D0.d_2's {@code a} under Kotlin's name. */
    public final Throwable exception;

    public Failure(Throwable exception) {
        super(exception);
        this.exception = exception;
    }
}
