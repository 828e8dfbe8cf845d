/*
 * A no-argument task with three jobs chosen by kind. Kind 0 decides whether to offer an app
 * update, kind 1 sets a team member to active or suspended, and other kinds start an SMS check for
 * SmsVerificationActivity. target and data change type per kind, and flag means either a manual
 * check, the new member state, or a value passed on to SmsCheckTask. Every branch returns
 * D0.i_2.a.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;

import com.dorvovel.mobile.SmsVerificationActivity;

import org.json.JSONObject;

public final class ActionTask2 implements Q0.a_2 {
    public final int kind;
    public final Object target;
    public final Object data;
    public final boolean flag;

    public ActionTask2(final Object target, final Object data, final boolean flag, final int kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            default: {
                final SmsVerificationActivity smsVerificationActivity = (SmsVerificationActivity)this.target;
                // busy blocks a second check while one is running; it is set before the work goes
                // to the executor.
                if (smsVerificationActivity.busy) {
                    return D0.i_2.a;
                }
                final JSONObject pairingRecord = smsVerificationActivity.loadPairingRecord();
                // Nothing starts unless a pairing record exists, is marked active, and SMS
                // permission has been granted.
                if (pairingRecord == null || !pairingRecord.optBoolean("active") || !smsVerificationActivity.hasSmsPermission()) {
                    return D0.i_2.a;
                }
                smsVerificationActivity.busy = true;
                // The status is cleared and the UI refreshed before the background check is
                // queued, so the busy state shows at once.
                smsVerificationActivity.statusMessage = "";
                smsVerificationActivity.refreshUi();
                smsVerificationActivity.executor.execute(new SmsCheckTask(smsVerificationActivity, (JSONObject)this.data, this.flag));
                return D0.i_2.a;
            }
            case 1: {
                String s;
                // true maps to active and false to suspended.
                if (this.flag) {
                    s = "active";
                }
                else {
                    s = "suspended";
                }
                ((ChatClient)this.target).updateMemberStatus(s, (JSONObject)this.data);
                return D0.i_2.a;
            }
            case 0: {
                final AppUpdater appUpdater = (AppUpdater)this.data;
                final long currentVersionCode = appUpdater.currentVersionCode;
                final int sdkInt = Build.VERSION.SDK_INT;
                final AppUpdateSpec appUpdateSpec = (AppUpdateSpec)this.target;
                final long code = appUpdateSpec.code;
                final boolean flag = this.flag;
                // An update is offered only for a higher version code whose minSdk the device
                // meets. Example: installed code 18 and offered code 19 with minSdk 26 passes on
                // SDK 30; on SDK 24 it fails, and only a manual check then shows a toast.
                if (code > currentVersionCode && appUpdateSpec.minSdk <= sdkInt) {
                    // A manual check always prompts; an automatic one respects the last prompt and the reminder delay.
                    if (flag || appUpdater.nextCheckTime != code && System.currentTimeMillis() >= appUpdater.prefs.getLong("remindAfter", 0L)) {
                        final Dialog dialog = appUpdater.dialog;
                        // Only one update dialog is shown at a time. nextCheckTime records the
                        // version code only when a dialog actually opens, so later automatic
                        // checks skip that same version.
                        if (dialog == null || !dialog.isShowing()) {
                            appUpdater.nextCheckTime = code;
                            final AlertDialog.Builder builder = new AlertDialog.Builder(appUpdater.activity)
                                    .setTitle("\u53d1\u73b0\u65b0\u7248\u672c ".concat(appUpdateSpec.version));
                            final String notes = appUpdateSpec.notes;
                            // Blank notes are replaced by a default text, and a fixed line is
                            // always appended after two newlines.
                            appUpdater.dialog = builder.setMessage(String.valueOf(Y0.j_2.g0(notes)
                                    ? "\u4f18\u5316\u4f7f\u7528\u4f53\u9a8c\u3002" : notes)
                                    + "\n\n\u4e0b\u8f7d\u540e\u7531\u624b\u673a\u7cfb\u7edf\u786e\u8ba4\u5b89\u88c5\uff0c\u539f\u767b\u5f55\u548c\u8d44\u6599\u4fdd\u7559\u3002")
                                    .setPositiveButton("\u4e0b\u8f7d\u66f4\u65b0", new DialogActionListener(appUpdater, appUpdateSpec, 0))
                                    .setNegativeButton("\u7a0d\u540e", new UpdateDialogClickListener(appUpdater, 0)).show();
                        }
                    }
                } else if (flag) {
                    // Reached only on a manual check. The toast differs depending on whether a
                    // newer version exists that needs a newer system.
                    appUpdater.showToast(code > currentVersionCode
                            ? "\u624b\u673a\u7cfb\u7edf\u7248\u672c\u8f83\u4f4e\uff0c\u6682\u4e0d\u80fd\u5b89\u88c5\u8be5\u65b0\u7248\u3002"
                            : "\u5df2\u662f\u6700\u65b0\u7248\u672c 0.1.19\u3002");
                }
                return D0.i_2.a;
            }
        }
    }
}
