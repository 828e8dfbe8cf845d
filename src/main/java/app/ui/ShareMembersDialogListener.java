/*
 * Hooks the positive-button click of an AlertDialog once the dialog is shown, handing the member
 * set, activity, share code, session and repository to a ShareMembersClickListener built with mode
 * 2. AlertDialog buttons only exist after the dialog has been shown, so this work has to run from
 * the show callback and not while the dialog is being built.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvovel.mobile.ShareMembersActivity;

import java.util.LinkedHashSet;

public final class ShareMembersDialogListener implements DialogInterface.OnShowListener {
    public final ConversationRepository api;
    public final AlertDialog dialog;
    public final LinkedHashSet members;
    public final ShareMembersActivity activity;
    public final String shareCode;
    public final LedgerScope session;

    /**
     * Only stores references; nothing happens until the dialog calls onShow.
     */
    public ShareMembersDialogListener(final ConversationRepository api, final LedgerScope session, final AlertDialog dialog, final ShareMembersActivity activity, final String shareCode, final LinkedHashSet members) {
        this.dialog = dialog;
        this.members = members;
        this.activity = activity;
        this.api = api;
        this.shareCode = shareCode;
        this.session = session;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        final AlertDialog dialog = this.dialog;
        // Replace the default positive-button handling so the dialog stays open until the action finishes.
        dialog.getButton(-1).setOnClickListener(new ShareMembersClickListener(this.members, dialog, this.activity, this.api, this.shareCode, this.session, 2));
    }
}
