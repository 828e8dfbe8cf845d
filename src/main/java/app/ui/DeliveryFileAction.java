package app.ui;

import android.content.Intent;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportWebActivity;

/**
 * A delivered file's card actions for the current workspace: kind 0 (the download button) asks
 * where to save the file (request 51), and DownloadTask 2 writes it there for the same workspace;
 * kind 1 (the card itself) opens it for reading in the report web view, whose quote comes back to the
 * chat's draft, or plays an audio file.
 * Nothing opens without a current workspace.
 */
public final class DeliveryFileAction implements Q0.a_2 {
    public final int kind;
    public final MainActivity activity;
    public final ReportEntry entry;
    public final DeliveryFile file;

    public DeliveryFileAction(MainActivity activity, ReportEntry entry, DeliveryFile file, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.entry = entry;
        this.file = file;
    }

    @Override
    public final Object b() {
        MainActivity activity = this.activity;
        LedgerScope scope = activity.currentWorkspace;
        if (scope == null) {
            return D0.i_2.a;
        }
        activity.saveDraft(true);
        switch (this.kind) {
            case 0:
                activity.deliveryDownload = uri -> new DownloadTask(activity, scope, this.entry, this.file, uri, 2);
                activity.startActivityForResult(AssistantUtils.createDocumentIntent(this.file), 51);
                return D0.i_2.a;
            default:
                // An audio file's card (AssistantUtils.createAudioRow) plays it in the player sheet instead.
                if (this.file.audio != null) {
                    AudioPlaybackManager.INSTANCE.playFile(this.entry.version, this.file.name, activity.conversationId, this.file.audio.optString("sha256"));
                    new ChatActions(activity, 2).run();
                    return D0.i_2.a;
                }
                // A quote made on the page comes back as a report's does (request 43).
                activity.startActivityForResult(new Intent(activity, ReportWebActivity.class).putExtra("user", scope.user)
                        .putExtra("workspace", scope.workspace).putExtra("entry", this.entry.toJson().toString()), 43);
                return D0.i_2.a;
        }
    }
}
