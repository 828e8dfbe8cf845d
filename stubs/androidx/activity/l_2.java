// Stand-in for androidx.activity.FullyDrawnReporter (minified l_2): its posted report step.
package androidx.activity;

import java.util.ArrayList;
import java.util.List;

public final class l_2 {
    public final Object lock = new Object();
    public final Runnable reportFullyDrawn;
    public final List<Object> reporters = new ArrayList<>();
    public boolean reportPosted;
    public boolean reportedFullyDrawn;

    public l_2(Runnable reportFullyDrawn) {
        this.reportFullyDrawn = reportFullyDrawn;
    }

    /** The posted step: reports once no reporter is left, and only once. */
    public static void a(l_2 reporter) {
        synchronized (reporter.lock) {
            reporter.reportPosted = false;
            if (reporter.reporters.isEmpty() && !reporter.reportedFullyDrawn) {
                reporter.reportFullyDrawn.run();
                reporter.reportedFullyDrawn = true;
            }
        }
    }
}
