/*
 * Deadline check that returns D0.i_2.a while SystemClock.elapsedRealtime() is still below
 * deadline, and otherwise throws TimeoutException unchecked.
 */
package app.ui;

import android.os.SystemClock;

import java.util.concurrent.TimeoutException;

public final class DeadlineCheck
        implements Q0.a_2 {
    public final long deadline;

    public DeadlineCheck(long deadline) {
        this.deadline = deadline;
    }

    @Override
    public final Object b() {
        // The deadline must be in the elapsedRealtime time base. Reaching it exactly counts as
        // expired.
        if (SystemClock.elapsedRealtime() < this.deadline) {
            return D0.i_2.a;
        }
        throw sneakyThrow(new TimeoutException());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
