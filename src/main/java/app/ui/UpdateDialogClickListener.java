/*
 * Handles the two update-dialog buttons for an AppUpdater. Action 0 snoozes update reminders, and
 * any other action opens the system screen that lets this package install unknown apps. Both
 * actions write to the updater's shared preferences.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppUpdater updater;

    public UpdateDialogClickListener(final AppUpdater updater, final int action) {
        this.action = action;
        this.updater = updater;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.action) {
            case 0: {
                // Postpone the update reminder by one day.
                this.updater.prefs.edit().putLong("remindAfter", System.currentTimeMillis() + 86400000L).apply();
                return;
            }
            default: {
                final AppUpdater updater = this.updater;
                try {
                    // commit() writes synchronously, so the flag is stored before the settings
                    // screen opens.
                    updater.prefs.edit().putBoolean("permissionPending", true).commit();
                    updater.activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                            Uri.parse("package:" + updater.context.getPackageName())));
                } catch (Exception e) {
                    // If the settings screen cannot be opened, the flag is removed again so no
                    // pending request is left behind, and a toast is shown instead.
                    updater.prefs.edit().remove("permissionPending").commit();
                    updater.showToast("\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u5141\u8bb8\u661f\u8d26\u5b9d\u5b89\u88c5\u5e94\u7528\u540e\u91cd\u8bd5\u3002");
                }
                return;
            }
        }
    }
}
