package app.ui;

import android.content.Intent;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportWebActivity;

/**
 * A delivered file's card actions. Both open the file in the report web view for the current
 * workspace; kind 0 (the download button) names the file with the "file" extra, which gives that
 * page its download, and kind 1 (the card itself) opens it for reading, or plays an audio file.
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
        Intent intent = new Intent(activity, ReportWebActivity.class).putExtra("user", scope.user)
                .putExtra("workspace", scope.workspace).putExtra("entry", this.entry.toJson().toString());
        switch (this.kind) {
            case 0:
                activity.startActivity(intent.putExtra("file", this.file.index));
                return D0.i_2.a;
            default:
                // An audio file's card (AssistantUtils.createAudioRow) plays it in the player sheet instead.
                if (this.file.audio != null) {
                    AudioPlaybackManager.INSTANCE.playFile(this.entry.version, this.file.name, activity.conversationId, this.file.audio.optString("sha256"));
                    new ChatActions(activity, 2).run();
                    return D0.i_2.a;
                }
                activity.startActivity(intent);
                return D0.i_2.a;
        }
    }
}
