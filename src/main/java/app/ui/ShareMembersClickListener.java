package app.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.dorvovel.mobile.ShareMembersActivity;

import java.util.LinkedHashSet;

/**
 * The "send" button of the member picker (kind 2, the only one): with at least one member chosen
 * it disables itself and sends the share to them on the activity's executor (BackgroundJob 1,
 * which re-enables it on failure); with none it asks for a choice and the dialog stays open.
 */
public final class ShareMembersClickListener implements View.OnClickListener {
    public final LinkedHashSet members;
    public final AlertDialog dialog;
    public final ShareMembersActivity activity;
    public final ConversationRepository api;
    public final String shareCode;
    public final LedgerScope session;
    public final int kind;

    public ShareMembersClickListener(LinkedHashSet members, AlertDialog dialog, ShareMembersActivity activity, ConversationRepository api, String shareCode, LedgerScope session, int kind) {
        this.members = members;
        this.dialog = dialog;
        this.activity = activity;
        this.api = api;
        this.shareCode = shareCode;
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.members.isEmpty()) {
            Toast.makeText(this.activity, "请选择要发送的成员。", Toast.LENGTH_SHORT).show();
            return;
        }
        view.setEnabled(false);
        this.activity.executor.execute(new BackgroundJob(this.api, this.session, this.dialog, this.activity, this.shareCode, new LinkedHashSet(this.members)));
    }
}
