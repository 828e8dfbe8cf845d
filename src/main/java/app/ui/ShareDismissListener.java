/*
 * Dialog button handler that finishes the ShareMembersActivity whichever button was pressed, since
 * the which argument is never read. Both mode values end the same way, so any button in the dialog
 * simply closes the screen.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorvovel.mobile.ShareMembersActivity;

public final class ShareDismissListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ShareMembersActivity activity;

    public ShareDismissListener(ShareMembersActivity shareMembersActivity, int mode) {
        this.mode = mode;
        this.activity = shareMembersActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ShareMembersActivity shareMembersActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i2 = ShareMembersActivity.defaultIndex;
                shareMembersActivity.finish();
                return;
            default:
                int i3 = ShareMembersActivity.defaultIndex;
                shareMembersActivity.finish();
                return;
        }
    }
}
