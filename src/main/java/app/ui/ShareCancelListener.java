/*
 * Finishes the ShareMembersActivity when its dialog is cancelled, for instance with the back key
 * or a touch outside. Both mode values finish the activity in the same way, so the mode has no
 * effect on what happens.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorvovel.mobile.ShareMembersActivity;

public final class ShareCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final ShareMembersActivity activity;

    public ShareCancelListener(ShareMembersActivity shareMembersActivity, int mode) {
        this.mode = mode;
        this.activity = shareMembersActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        ShareMembersActivity shareMembersActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = ShareMembersActivity.defaultIndex;
                shareMembersActivity.finish();
                return;
            default:
                int i2 = ShareMembersActivity.defaultIndex;
                shareMembersActivity.finish();
                return;
        }
    }
}
