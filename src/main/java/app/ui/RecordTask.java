package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvovel.mobile.AppLoginScannerActivity;
import com.dorvovel.mobile.AutomationActivity;
import com.dorvovel.mobile.ShareMembersActivity;
import com.dorvovel.mobile.SmsVerificationActivity;
import com.dorvovel.mobile.UnderstandingActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import functions.Callback;
import functions.Producer;
import app.runtime.ResultHolder;
import ranges.IndexIterator;
import ranges.IndexRange;
import app.core.Done;
import result.Failure;
import results.ResultUtils;
import core.ValuePair;
import tasks.DispatchRunnable;
import util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

/**
 * One Runnable for many actions. The kind selects the action, and the meaning of target, payload
 * and argument depends on the kind.
 */
public final class RecordTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object payload;

    /**
     * This constructor stores the callback as argument and the JSON as payload. The other
     * constructor takes payload before argument.
     */
    public RecordTask(Object target, Callback callback, JSONObject object, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = callback;
        this.payload = object;
    }

    public RecordTask(Object target, Object payload, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.argument = argument;
    }

    /**
     * Captures up to 60 seconds of 16 kHz mono 16-bit PCM into a WAV file while streaming the same
     * bytes to the sink. Every exit path, whether normal, failed or thrown, sets the state to
     * "idle" and posts the result holder with kind 24.
     */
    private void recordVoice() {
        VoiceSession session = (VoiceSession) this.target;
        JSONObject params = (JSONObject) this.payload;
        VoiceRecorder recorder = (VoiceRecorder) this.argument;
        ResultHolder resultHolder = new ResultHolder();
        File file = null;
        String requestId = null;
        AudioFocusRequest focusRequest = null;
        AudioRecord audioRecord = null;
        RecordingConfigCallback recordingConfigCallback = null;
        RandomAccessFile randomAccessFile = null;
        ImagePickerCallback sink = null;
        int samples = 0;
        Exception failure = null;
        try {
            try {
                JSONObject started = session.startRecording(params);
                requestId = started.getString("request_id");
                recorder.filePath = requestId;
                file = recorder.resources.recordingFile(session.scope, requestId);
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(2).setContentType(1).build();
                focusRequest = new AudioFocusRequest.Builder(4)
                        .setAudioAttributes(attributes)
                        .setOnAudioFocusChangeListener(new AudioFocusListener(1, recorder), recorder.mainHandler)
                        .build();
                // 1 is AUDIOFOCUS_REQUEST_GRANTED. A delayed or refused grant both abort before
                // the microphone is opened.
                if (recorder.audioManager.requestAudioFocus(focusRequest) != 1) {
                    throw new IllegalStateException("\u9ea6\u514b\u98ce\u6682\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");
                }
                // 16 kHz, mono, 16-bit PCM
                int minBufferSize = AudioRecord.getMinBufferSize(16000, 16, 2);
                if (minBufferSize <= 0) {
                    throw new IllegalStateException("\u9ea6\u514b\u98ce\u683c\u5f0f\u6682\u4e0d\u53ef\u7528\u3002");
                }
                AudioRecord.Builder builder = new AudioRecord.Builder()
                        .setAudioSource(1)
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(2).setSampleRate(16000)
                                .setChannelMask(16).build())
                        .setBufferSizeInBytes(Math.max(minBufferSize * 2, 6400));
                builder.setPrivacySensitive(true);
                audioRecord = builder.build();
                // 1 is STATE_INITIALIZED. Any other state means the device could not open the
                // source.
                if (audioRecord.getState() != 1) {
                    throw new IllegalStateException("\u5f55\u97f3\u672a\u80fd\u5f00\u59cb\u3002");
                }
                recordingConfigCallback = new RecordingConfigCallback(recorder);
                audioRecord.registerAudioRecordingCallback(recorder.appContext.getMainExecutor(),
                        recordingConfigCallback);
                randomAccessFile = new RandomAccessFile(file, "rw");
                // placeholder header, rewritten once the sample count is known
                randomAccessFile.write(ApiRequests.buildWavHeader(0));
                // A stop requested during setup skips capture entirely. The header is then
                // rewritten for 0 samples, the sink is never opened and the result is invalid.
                if (recorder.stopCause.get() == null) {
                    audioRecord.startRecording();
                    // 3 is RECORDSTATE_RECORDING.
                    if (audioRecord.getRecordingState() != 3) {
                        throw new IllegalStateException("Check failed.");
                    }
                    synchronized (RequestStageTracker.shared) {}
                    sink = (ImagePickerCallback) recorder.engine.invoke(session, started);
                    recorder.state = "recording";
                    VoiceCaptureState voiceCaptureState = new VoiceCaptureState(recorder.state, 0L, 0, 14);
                    recorder.mainHandler.post(new DispatchRunnable(recorder, 25, voiceCaptureState));
                    // 320 samples is 20 ms at 16 kHz.
                    short[] buffer = new short[320];
                    long lastUpdate = 0L;
                    // at most 960000 samples, i.e. 60 seconds
                    while (recorder.stopCause.get() == null && samples < 960000) {
                        // The read is capped at the samples left, so the final read lands exactly
                        // on 960000 and never past it.
                        int read = audioRecord.read(buffer, 0, Math.min(320, 960000 - samples), 0);
                        if (read < 0) {
                            throw new IllegalStateException("\u5f55\u97f3\u88ab\u7cfb\u7edf\u4e2d\u65ad\u3002");
                        }
                        if (read == 0) {
                            // Short back-off so an empty read does not spin the loop.
                            Thread.sleep(5L);
                            continue;
                        }
                        byte[] bytes = new byte[read * 2];
                        int peak = 0;
                        for (int i = 0; i < read; i++) {
                            short sample = buffer[i];
                            // little-endian 16-bit samples
                            bytes[i * 2] = (byte) sample;
                            bytes[i * 2 + 1] = (byte) (sample >> 8);
                            // The sample is widened to int first, so abs of -32768 gives 32768
                            // without overflow.
                            peak = Math.max(peak, Math.abs(sample));
                        }
                        randomAccessFile.write(bytes);
                        samples += read;
                        sink.onImageBytes(bytes);
                        long now = SystemClock.elapsedRealtime();
                        // Level updates go to the UI at most every 80 ms. Because lastUpdate
                        // starts at 0, the first chunk posts immediately.
                        if (now - lastUpdate >= 80L) {
                            // The elapsed time uses long arithmetic. For example, 24000 samples
                            // give 1500 ms.
                            voiceCaptureState = new VoiceCaptureState("recording", samples * 1000L / 16000, peak, 8);
                            recorder.mainHandler.post(new DispatchRunnable(recorder, 25, voiceCaptureState));
                            lastUpdate = now;
                        }
                    }
                    try {
                        audioRecord.stop();
                    } catch (Throwable ignored) {
                    }
                }
                try {
                    audioRecord.unregisterAudioRecordingCallback(recordingConfigCallback);
                } catch (Throwable ignored) {
                }
                recordingConfigCallback = null;
                audioRecord.release();
                audioRecord = null;
                // Rewrites the placeholder header with the final count, so 16000 samples describe
                // 32000 data bytes. Sync runs before close so the header is on disk before the
                // file is saved or deleted.
                randomAccessFile.seek(0L);
                randomAccessFile.write(ApiRequests.buildWavHeader(samples));
                randomAccessFile.getFD().sync();
                randomAccessFile.close();
                randomAccessFile = null;
                if (focusRequest != null) {
                    recorder.audioManager.abandonAudioFocusRequest(focusRequest);
                }
                focusRequest = null;
                // The limit state is entered only when the cap ended the loop, not a stop request.
                // Audio focus is already abandoned while this waits for the user.
                if (recorder.stopCause.get() == null && samples >= 960000) {
                    recorder.state = "limit";
                    VoiceCaptureState voiceCaptureState = new VoiceCaptureState("limit", 60000L, 0, 12);
                    recorder.mainHandler.post(new DispatchRunnable(recorder, 25, voiceCaptureState));
                    // wait until the user decides what to do with the capped recording
                    while (recorder.stopCause.get() == null && !recorder.cancelled) {
                        Thread.sleep(25L);
                    }
                }
                // Reaching here with no stop cause, as after a cancelled limit wait, is treated as
                // INTERRUPTED.
                SendAction action = (SendAction) recorder.stopCause.get();
                if (action == null) {
                    action = SendAction.INTERRUPTED;
                }
                recorder.state = "finishing";
                VoiceCaptureState voiceCaptureState = new VoiceCaptureState(recorder.state, 0L, 0, 14);
                recorder.mainHandler.post(new DispatchRunnable(recorder, 25, voiceCaptureState));
                // a complete file holds a 44-byte header plus two bytes per sample
                boolean valid = samples > 0 && file.length() == samples * 2L + 44;
                if (action != SendAction.CANCEL && valid) {
                    recorder.resources.saveRecording(session.scope, requestId, file);
                    RequestStageTracker.shared.trackRequest(requestId, RecordingStep.AUDIO_SAVED);
                }
                // Same conversion as the level updates. 960000 samples give 60000 ms.
                long durationMs = samples * 1000L / 16000;
                String reason = recorder.stopReason;
                // A stop reason already set by the recorder wins. The fixed message is used only
                // when none was given and the recording is invalid.
                if (reason.length() == 0) {
                    reason = valid ? "" : "\u5f55\u97f3\u65f6\u95f4\u592a\u77ed\uff0c\u8bf7\u91cd\u65b0\u6309\u4f4f\u8bf4\u8bdd\u3002";
                }
                resultHolder.result = session.finishRecording(requestId, action, valid, durationMs, reason);
                // The sink is finished only for a valid SEND. Every other outcome cancels it, and
                // the sink stays null when capture never started.
                if (action == SendAction.SEND && valid) {
                    if (sink != null) {
                        sink.onReady();
                    }
                } else if (sink != null) {
                    sink.cancel();
                }
                // The file is removed after a cancel, or after a valid recording was handed to
                // saveRecording. An invalid, uncancelled recording keeps its file.
                if (action == SendAction.CANCEL || valid) {
                    file.delete();
                }
                if (action == SendAction.CANCEL) {
                    recorder.resources.discardRecording(session.scope, requestId);
                }
            } catch (Exception exception) {
                failure = exception;
            }
            if (failure != null) {
                if (sink != null) {
                    sink.cancel();
                }
                // On failure, the stop cause decides the outcome. A cancel discards the file, the
                // saved recording and the draft. Anything else keeps a partial file and marks the
                // draft interrupted.
                if ((SendAction) recorder.stopCause.get() == SendAction.CANCEL) {
                    if (file != null) {
                        file.delete();
                    }
                    if (requestId != null) {
                        recorder.resources.discardRecording(session.scope, requestId);
                    }
                    session.discardDraft();
                } else {
                    // The handle is still open only if the failure came before the close at the
                    // end of the capture. The header is repaired so the partial file matches the
                    // samples already written.
                    if (randomAccessFile != null && samples > 0) {
                        try {
                            randomAccessFile.seek(0L);
                            randomAccessFile.write(ApiRequests.buildWavHeader(samples));
                            randomAccessFile.getFD().sync();
                        } catch (Throwable ignored) {
                        }
                    }
                    JSONObject draft = session.currentDraft();
                    if (draft != null) {
                        draft.put("phase", "interrupted");
                        draft.put("release_authorized", false);
                        draft.put("valid", false);
                        String message = failure.getMessage();
                        // The failure message is shown when present, otherwise a fixed text.
                        draft.put("reason", message == null
                                ? "\u5f55\u97f3\u672a\u80fd\u5b8c\u6210\uff0c\u672a\u81ea\u52a8\u53d1\u9001\u3002"
                                : message);
                    }
                    resultHolder.result = draft;
                    if (draft != null) {
                        try {
                            session.saveDraft(draft);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // This is reached for Errors and for exceptions thrown while handling a failure. It
            // releases whatever is still held, posts the result and rethrows unchanged.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Throwable ignored) {
                }
            }
            if (recordingConfigCallback != null && audioRecord != null) {
                try {
                    audioRecord.unregisterAudioRecordingCallback(recordingConfigCallback);
                } catch (Throwable ignored) {
                }
            }
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (Throwable ignored) {
                }
            }
            if (audioRecord != null) {
                try {
                    audioRecord.release();
                } catch (Throwable ignored) {
                }
            }
            if (focusRequest != null) {
                try {
                    recorder.audioManager.abandonAudioFocusRequest(focusRequest);
                } catch (Throwable ignored) {
                }
            }
            recorder.state = "idle";
            recorder.mainHandler.post(new DispatchRunnable(recorder, 24, resultHolder));
            throw sneakyThrow(throwable);
        }
        if (failure == null) {
            recorder.state = "idle";
            recorder.mainHandler.post(new DispatchRunnable(recorder, 24, resultHolder));
            return;
        }
        // Reached only when a failure was handled above. Each resource is non-null only if the
        // failure came before its normal release.
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Throwable ignored) {
            }
        }
        if (recordingConfigCallback != null && audioRecord != null) {
            try {
                audioRecord.unregisterAudioRecordingCallback(recordingConfigCallback);
            } catch (Throwable ignored) {
            }
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Throwable ignored) {
            }
        }
        if (audioRecord != null) {
            try {
                audioRecord.release();
            } catch (Throwable ignored) {
            }
        }
        if (focusRequest != null) {
            try {
                recorder.audioManager.abandonAudioFocusRequest(focusRequest);
            } catch (Throwable ignored) {
            }
        }
        recorder.state = "idle";
        recorder.mainHandler.post(new DispatchRunnable(recorder, 24, resultHolder));
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AccountDialog dialog = (AccountDialog) this.target;
                Q0.a_2 producer = (Q0.a_2) this.payload;
                Object result;
                try {
                    UserSession userSession = new ConversationRepository(dialog.transport).loadSessionState();
                    boolean found = false;
                    // The action runs only if the dialog's user is still the signed-in user and
                    // still belongs to the dialog's organization. Otherwise it fails with a fixed
                    // message.
                    if (Objects.equals(userSession != null ? userSession.id : null, dialog.token)) {
                        List organizations = userSession.organizations;
                        if (!organizations.isEmpty()) {
                            for (Object organization : organizations) {
                                if (((Organization) organization).orgId.equals(dialog.workspace)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!found) {
                        throw new IllegalStateException("\u8d26\u53f7\u5df2\u53d8\u5316\uff0c\u8bf7\u91cd\u65b0\u6253\u5f00\u6211\u7684\u8d26\u53f7\u3002");
                    }
                    result = (JSONObject) producer.b();
                } catch (Throwable throwable) {
                    result = new Failure(throwable);
                }
                // Both success and Failure are handed to kind 1 on the UI thread.
                dialog.activity.runOnUiThread(new RecordTask(dialog, result, (Callback) this.argument, 1));
                return;
            }
            case 1: {
                AccountDialog dialog = (AccountDialog) this.target;
                // A dismissed dialog ignores the result. The buttons are re-enabled only while it
                // is showing.
                if (dialog.isShowing()) {
                    dialog.busy = false;
                    dialog.setCancelable(true);
                    ArrayList buttons = dialog.actionButtons;
                    int size = buttons.size();
                    for (int i = 0; i < size; i++) {
                        ((Button) buttons.get(i)).setEnabled(true);
                    }
                    Object result = this.payload;
                    Throwable error = ResultUtils.exceptionOrNull(result);
                    if (error == null) {
                        ((Callback) this.argument).onResult(result);
                    } else {
                        TextView errorText = dialog.statusView;
                        ApiErrorException apiError = error instanceof ApiErrorException ? (ApiErrorException) error : null;
                        String message;
                        // Prefers the message of an ApiErrorException, then any message, then
                        // fixed text.
                        if (apiError == null || (message = apiError.getMessage()) == null) {
                            message = error.getMessage();
                            if (message == null) {
                                message = "\u6682\u672a\u4fdd\u5b58\uff0c\u8bf7\u91cd\u8bd5\u3002";
                            }
                        }
                        errorText.setText(message);
                    }
                }
                return;
            }
            case 2: {
                LedgerScreen exporter = (LedgerScreen) this.target;
                ValuePair pair = (ValuePair) this.payload;
                Uri uri = (Uri) this.argument;
                Object result;
                try {
                    Object first = pair.first;
                    byte[] bytes = ((ApiClient) exporter.fetchBook((LedgerScope) first).client)
                            .getBytes2((String) pair.second, ((LedgerScope) first).workspace);
                    exporter.fetchBook((LedgerScope) first);
                    // "wt" opens for writing and truncates existing content, so a shorter export
                    // leaves no old bytes behind.
                    OutputStream stream = exporter.activity.getContentResolver().openOutputStream(uri, "wt");
                    if (stream == null) {
                        throw new IOException("\u6587\u4ef6\u672a\u80fd\u4fdd\u5b58\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u4f4d\u7f6e\u3002");
                    }
                    try {
                        stream.write(bytes);
                    } catch (Throwable throwable) {
                        // The stream is closed on a write failure as well, and the original
                        // throwable is rethrown.
                        Utils.closeFinally(stream, throwable);
                        throw throwable;
                    }
                    stream.close();
                    result = Done.INSTANCE;
                } catch (Throwable throwable) {
                    result = new Failure(throwable);
                }
                exporter.activity.runOnUiThread(new DispatchRunnable(exporter, 1, result));
                return;
            }
            case 3: {
                AppLoginScannerActivity activity = (AppLoginScannerActivity) this.target;
                // A finishing or destroyed activity ignores the result.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.busy = false;
                    View primary = activity.primaryButton;
                    primary.setEnabled(true);
                    View cancel = activity.cancelButton;
                    cancel.setEnabled(true);
                    ((Callback) this.argument).onResult((JSONObject) this.payload);
                }
                return;
            }
            case 4: {
                AppLoginScannerActivity activity = (AppLoginScannerActivity) this.target;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.busy = false;
                    Intent intent = new Intent(activity, SmsVerificationActivity.class);
                    LedgerScope scope = activity.session;
                    Intent withUser = intent.putExtra("user", scope.user);
                    Organization organization = (Organization) this.payload;
                    activity.startActivity(withUser.putExtra("workspace", organization.orgId)
                            .putExtra("scopeName", organization.personal ? "\u4e2a\u4eba\u8d26\u53f7" : organization.orgName)
                            .putExtra("pairing_token", ((SmsBindingTicket) this.argument).token));
                    // Marked as handed off before scanning stops.
                    activity.handedOff = true;
                    activity.stopScanning();
                }
                return;
            }
            case 5: {
                if (!((AutomationActivity) this.target).released) {
                    TextView textView = (TextView) this.payload;
                    if (textView.isAttachedToWindow()) {
                        Layout layout = textView.getLayout();
                        boolean ellipsized = false;
                        if (layout != null) {
                            IndexRange lines = Utils.until(0, layout.getLineCount());
                            if (!(lines instanceof Collection) || !((Collection) lines).isEmpty()) {
                                Iterator iterator = lines.iterator();
                                while (((IndexIterator) iterator).hasNext()) {
                                    if (layout.getEllipsisCount(((IndexIterator) iterator).nextIndex()) > 0) {
                                        ellipsized = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // show the toggle only when the text is cut off or longer than three lines
                        int visibility = 0;
                        // The toggle stays visible when any line is ellipsized or the text exceeds
                        // three lines. Otherwise it is set to GONE (8).
                        if (!ellipsized && textView.getLineCount() <= 3) {
                            visibility = 8;
                        }
                        ((Button) this.argument).setVisibility(visibility);
                    }
                }
                return;
            }
            case 6: {
                AuthViewBuilder authViewBuilder = (AuthViewBuilder) this.target;
                // The finished flag makes this one-shot. A second run neither quits the page again
                // nor calls the callback.
                if (!authViewBuilder.finished) {
                    authViewBuilder.finished = true;
                    PhoneNumberAuthHelper phoneNumberAuthHelper = authViewBuilder.authHelper;
                    if (phoneNumberAuthHelper != null) {
                        phoneNumberAuthHelper.quitLoginPage();
                    }
                    PhoneNumberAuthHelper authHelper = authViewBuilder.authHelper;
                    if (authHelper != null) {
                        authHelper.setAuthListener(null);
                    }
                    String token = (String) this.argument;
                    ((LoginCallback) this.payload).invoke(token);
                }
                return;
            }
            case 7: {
                ShareSheet shareSheet = (ShareSheet) this.target;
                // busy is cleared even when the sheet is no longer attached. Only the UI
                // refresh and the callback depend on attachment.
                shareSheet.busy = false;
                if ((Boolean) shareSheet.permission.b()) {
                    shareSheet.refreshUi();
                    ((Callback) this.argument).onResult((JSONObject) this.payload);
                }
                return;
            }
            case 8: {
                FeedbackReplyPanel panel = (FeedbackReplyPanel) this.target;
                if ((Boolean) panel.store.b()) {
                    TaskContinuation continuation = (TaskContinuation) this.payload;
                    Throwable error = (Exception) this.argument;
                    // The continuation sees the error before the dialog is shown.
                    continuation.apply(error);
                    AlertDialog.Builder builder = new AlertDialog.Builder(panel.activity).setTitle("\u672a\u80fd\u5b8c\u6210");
                    String message = error.getMessage();
                    builder.setMessage(message == null ? "\u8bf7\u70b9\u539f\u56fe\u6807\u91cd\u8bd5\u3002" : message)
                            .setPositiveButton("\u597d", null).show();
                }
                return;
            }
            case 9: {
                if ((Boolean) ((FeedbackReplyPanel) this.target).store.b()) {
                    ((MultiStepCallback) this.payload).onResult((JSONObject) this.argument);
                }
                return;
            }
            case 10: {
                ((AlertDialog) this.target).getButton(-1).setEnabled(true);
                String message = ((Exception) this.argument).getMessage();
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText((ShareMembersActivity) this.payload, message, 1).show();
                return;
            }
            case 11: {
                UnderstandingActivity activity = (UnderstandingActivity) this.target;
                Exception failure;
                fetch: {
                    String suffix;
                    LedgerScope scope;
                    ApiClient client;
                    try {
                        ConversationRepository api = activity.apiClient;
                        UserSession userSession = api.loadSessionState();
                        suffix = "";
                        if (userSession == null) {
                            // No signed-in session fails as a 401.
                            throw new ApiErrorException(401, "", "\u767b\u5f55\u5df2\u5931\u6548\u3002");
                        }
                        String userId = userSession.id;
                        LedgerScope currentScope = activity.session;
                        boolean matched = false;
                        if (userId.equals(currentScope.user)) {
                            List organizations = userSession.organizations;
                            if (!organizations.isEmpty()) {
                                for (Object organization : organizations) {
                                    String orgId = ((Organization) organization).orgId;
                                    LedgerScope activeScope = activity.session;
                                    if (orgId.equals(activeScope.workspace)) {
                                        matched = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The scope must belong to the signed-in user and one of that user's
                        // organizations.
                        if (!matched) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        ConversationRepository repository = activity.apiClient;
                        scope = activity.session;
                        client = (ApiClient) repository.target;
                    } catch (Exception exception) {
                        failure = exception;
                        // Setup failures jump straight to posting the failure with kind 23.
                        break fetch;
                    }
                    String memoryId = (String) this.payload;
                    String after = (String) this.argument;
                    try {
                        String path;
                        // A memory id takes precedence, and after is used only for the list query.
                        // For example, after "x" gives "/v1/memories?status=all&after=x".
                        if (memoryId != null) {
                            // Ids are validated before they are placed in the path.
                            AssistantUtils.requireValidId(memoryId);
                            path = "/v1/memories/".concat(memoryId);
                        } else {
                            if (after != null) {
                                AssistantUtils.requireValidId(after);
                                suffix = "&after=".concat(after);
                            }
                            path = "/v1/memories?status=all".concat(suffix);
                        }
                        JSONObject response = ApiRequests.postJsonDefault(client, path, null, scope.workspace, 2);
                        // Success posts the response and returns, so the failure post below runs
                        // only on an exception.
                        activity.runOnUiThread(new UiActionTask(activity, memoryId, after, response, 11));
                        return;
                    } catch (Exception exception) {
                        failure = exception;
                    }
                }
                activity.runOnUiThread(new DispatchRunnable(activity, 23, failure));
                return;
            }
            case 12:
                recordVoice();
                return;
            default: {
                androidx.appcompat.view.a_2 loader = (androidx.appcompat.view.a_2) this.target;
                Utils callback = (Utils) this.payload;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.argument;
                try {
                    androidx.emoji2.text.o_2 config = Utils.createFontConfig(loader.a);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.n_2 metadataLoader = (androidx.emoji2.text.n_2) config.a;
                    synchronized (metadataLoader.d) {
                        metadataLoader.f = executor;
                    }
                    config.a.a(new androidx.emoji2.text.i_2(callback, executor));
                } catch (Throwable throwable) {
                    // On failure the callback is told and the executor is shut down. On success
                    // the executor is left running.
                    callback.onFailed(throwable);
                    executor.shutdown();
                }
                return;
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
