/*
 * Runs shared-item intake as a scheduled job on a single background thread, admitting only one run
 * at a time through the shared ShareIntakeManager.started flag. onStopJob only raises
 * stopRequested, which is volatile so the worker thread sees the change.
 */
package com.dorvovel.mobile;

import app.check.Intrinsics;

import app.dispatch.ActionRunnable;

import app.ui.ShareIntakeManager;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SharedIntakeJob extends JobService {
    public volatile boolean stopRequested;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void onDestroy() {
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final boolean onStartJob(JobParameters parameters) {
        Intrinsics.checkNotNullParameter("parameters", parameters);
        // Only one intake job may run at a time.
        if (!ShareIntakeManager.started.compareAndSet(false, true)) {
            // Returning false tells the scheduler that this job has no work in progress.
            return false;
        }
        this.stopRequested = false;
        this.executor.execute(new ActionRunnable(this, 16, parameters));
        // Returning true tells the scheduler that work continues on the executor after this method
        // returns.
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters parameters) {
        Intrinsics.checkNotNullParameter("parameters", parameters);
        this.stopRequested = true;
        // Returning true asks the scheduler to reschedule the job.
        return true;
    }
}
