package app.dispatch;

import android.app.job.JobParameters;
import android.widget.PopupWindow;
import android.widget.Toast;

import kotlin.jvm.functions.Function0;

import app.ui.SmsBindingTicket;

import com.dorvovel.mobile.AppLoginScannerActivity;
import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ShareIntakeActivity;
import com.dorvovel.mobile.SharedIntakeJob;

/**
 * Runnables posted to a handler or an executor with one captured value; kind picks the lambda and
 * the owner's type:
 * 2 looks up the scanned SMS binding for AppLoginScannerActivity (on its executor), 3 runs an
 * AppUpdater step (a no-argument function) on the updater's handler, 10 takes the composer hint popup away after its
 * delay unless another popup replaced it, 14 reports a failed share intake and closes the screen,
 * and 16 is the SharedIntakeJob's work: the startup path's sending of the pending messages (which
 * schedules the next run itself when one is needed), after which the job is finished.
 */
public final class ActionRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object value;

    public ActionRunnable(Object owner, int kind, Object value) {
        this.owner = owner;
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                ((AppLoginScannerActivity) this.owner).loadSmsBinding((SmsBindingTicket) this.value);
                return;
            case 3:
                ((Function0) this.value).invoke();
                return;
            case 10: {
                MainActivity activity = (MainActivity) this.owner;
                PopupWindow hint = (PopupWindow) this.value;
                if (activity.popupWindow == hint) {
                    hint.dismiss();
                    activity.popupWindow = null;
                }
                return;
            }
            case 14: {
                ShareIntakeActivity activity = (ShareIntakeActivity) this.owner;
                if (activity.isFinishing()) {
                    return;
                }
                String message = ((Exception) this.value).getMessage();
                Toast.makeText(activity, message == null || message.length() == 0 ? "暂时无法接收分享，请稍后重试。" : message, Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            default: {
                SharedIntakeJob job = (SharedIntakeJob) this.owner;
                new StartupTask(job, 2).run();
                job.jobFinished((JobParameters) this.value, false);
                return;
            }
        }
    }
}
