package recording;

import android.util.Base64;

import app.ui.AssistantUtils;
import app.ui.ConversationRepository;
import app.ui.LedgerScope;

import com.dorvovel.mobile.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where voice recordings live: the file a recording is written to while it is captured (in the
 * app's cache, one per request id), and the finished audio, kept base64-encoded in the scope's
 * cache under "voice-audio:" plus the request id. The recorder names the same three jobs
 * recordingFile, saveRecording and discardRecording.
 */
public final class RecordingStore {
    public final MainActivity activity;
    public final ConversationRepository store;

    public RecordingStore(MainActivity activity, ConversationRepository store) {
        this.activity = activity;
        this.store = store;
    }

    /** The capture file of a request; the id is validated before it becomes part of a path. */
    public final File fileFor(LedgerScope scope, String requestId) {
        AssistantUtils.requireValidId(requestId);
        File directory = new File(this.activity.getCacheDir(), "voice-recordings");
        directory.mkdirs();
        return new File(directory, requestId + ".wav");
    }

    /** Keeps the recorded audio of a request, so it survives the capture file. */
    public final void storeAudio(LedgerScope scope, String requestId, File file) {
        AssistantUtils.requireValidId(requestId);
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            this.store.storeCachedJson(scope, "voice-audio:".concat(requestId),
                    new JSONObject().put("base64", Base64.encodeToString(bytes, Base64.NO_WRAP)));
        } catch (IOException | JSONException e) {
            throw RecordingStore.<RuntimeException>sneakyThrow(e);
        }
    }

    /** Drops both the capture file and the kept audio of a request. */
    public final void remove(LedgerScope scope, String requestId) {
        fileFor(scope, requestId).delete();
        this.store.removeCachedJson(scope, "voice-audio:".concat(requestId));
    }

    public final File recordingFile(LedgerScope scope, String requestId) {
        return fileFor(scope, requestId);
    }

    public final void saveRecording(LedgerScope scope, String requestId, File file) {
        storeAudio(scope, requestId, file);
    }

    public final void discardRecording(LedgerScope scope, String requestId) {
        remove(scope, requestId);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
