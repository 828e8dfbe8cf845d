// Stand-in for androidx.activity's ComponentActivity.ReportFullyDrawnExecutorImpl (minified k): the field the code uses.
package androidx.activity;

public final class k {
    /** currentRunnable: the runnable waiting for the next frame. */
    public Runnable b;
}
