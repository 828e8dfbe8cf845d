/*
 * Runs one of four startup steps chosen by kind, each using the stored context. Kind 0 builds a
 * ThreadPoolExecutor with at most one thread and an unbounded queue and hands it kind 1. Kind 1
 * calls ItemClickListener4.launch with a new LogoutListener and the shared defaultHandler. Kind 2
 * sends pending messages and passes a flag to SendOptions, and any other kind starts
 * ShareIntakeManager.
 */
package app.dispatch;

import app.ui.KeyTask;
import app.ui.ShareIntakeManager;
import app.ui.ApiRequests;

import functions.Callback;

import app.support.SendOptions;

import common.DefaultHandler;

import app.check.Intrinsics;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class StartupTask implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    public final Context context;

    public StartupTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new StartupTask(this.context, 1));
                return;
            case 1:
                Context context = this.context;
                LogoutListener logoutListener = new LogoutListener();
                DefaultHandler defaultHandler = ItemClickListener4.defaultHandler;
                ItemClickListener4.launch(context, logoutListener, defaultHandler, false);
                return;
            case 2:
                Context sendContext = this.context;
                boolean sendPendingMessages = ApiRequests.sendPendingMessages(sendContext, new KeyTask(14));
                ShareIntakeManager shareIntakeManager = ShareIntakeManager.INSTANCE;
                Callback sendOptions = new SendOptions(8, sendContext);
                synchronized (shareIntakeManager) {
                    ShareIntakeManager.started.set(false);
                    // getAndSet is the left operand, so the reschedule flag is always cleared,
                    // even when sending returned true; the flag passed is true if either is true.
                    // Clearing started and reading the flag both happen under the manager's lock.
                    sendOptions.apply(ShareIntakeManager.rescheduleRequested.getAndSet(false) || sendPendingMessages);
                }
                return;
            default:
                ShareIntakeManager manager = ShareIntakeManager.INSTANCE;
                Context startContext = this.context;
                // A null context throws here before start is reached.
                Intrinsics.checkNotNull(startContext);
                manager.start(startContext);
                return;
        }
    }
}
