/*
 * Handles dialog button presses for an app update offer, with mode choosing the action. The action
 * either starts downloading the AppUpdateSpec or queues a check task on the owner's executor.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;

public final class DialogActionListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final AppUpdater owner;
   public final AppUpdateSpec target;

   public DialogActionListener(AppUpdater owner, AppUpdateSpec target, int i) {
      this.mode = i;
      this.owner = owner;
      this.target = target;
   }

   @Override // android.content.DialogInterface.OnClickListener
   public final void onClick(DialogInterface dialogInterface, int i) {
      int i2 = this.mode;
      // Mode 0, and any mode other than 0 and 1, starts the download; only mode 1 runs the check.
      if (i2 != 0) {
         if (i2 != 1) {
            this.owner.startDownload(this.target);
            return;
         }
         final AppUpdateSpec spec = this.target;
         final AppUpdater owner = this.owner;
         // The checking flag is set before queueing, so further presses while a check is pending
         // do nothing.
         if (!owner.checking) {
            owner.checking = true;
            ActionTask3 task = new ActionTask3(owner, 4, spec);
            ExecutorService executor = owner.executor;
            // A shut-down executor gets no task.
            if (!executor.isShutdown()) {
               executor.execute(new TaskRunner(0, task));
            }
            return;
         }
         return;
      }
      this.owner.startDownload(this.target);
   }
}
