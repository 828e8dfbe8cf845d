/*
 * Sends the pending voice recording of a conversation as a callable with two modes, set by the
 * constructor used. Mode 1 only wraps a new mode-0 task in the activity's fetchWithReauth for the
 * same scope. Mode 0 either confirms delivery at once or loads the saved draft through a
 * VoiceSession. It then tries, in order: a recorded no-text failure, a stored receipt, a stored
 * transcript, a pending result and a realtime confirm, and only then uploads the WAV for
 * transcription. The draft is saved before the upload and again if it fails with an
 * ApiErrorException.
 */
package app.ui;

import app.check.Intrinsics.Checks;
import currentAccount.AssistantStore;

import com.dorvovel.mobile.MainActivity;

import java.util.Base64;

import org.json.JSONObject;

public final class VoiceDeliveryTask implements AssistantStore {
    public final int mode;
    public final MainActivity activity;
    public final LedgerScope scope;
    /**
     * When true, mode 0 skips the draft chain and goes straight to confirm.
     */
    public final boolean retry;
    public final VoiceSubmission snapshot;
    public final String conversation;
    public final ProjectTask2 onResult;

    public VoiceDeliveryTask(MainActivity mainActivity, LedgerScope scope, boolean retry, VoiceSubmission snapshot, String conversationId, ProjectTask2 onResult) {
        // This constructor builds the reauth wrapper; the other builds the worker it wraps.
        this.mode = 1;
        this.activity = mainActivity;
        this.scope = scope;
        this.retry = retry;
        this.snapshot = snapshot;
        this.conversation = conversationId;
        this.onResult = onResult;
    }

    public VoiceDeliveryTask(boolean retry, VoiceSubmission snapshot, MainActivity mainActivity, LedgerScope scope, String conversationId, ProjectTask2 onResult) {
        this.mode = 0;
        this.retry = retry;
        this.snapshot = snapshot;
        this.activity = mainActivity;
        this.scope = scope;
        this.conversation = conversationId;
        this.onResult = onResult;
    }

    @Override
    public final Object call() {
        try {
            switch (this.mode) {
                case 0: {
                    ProjectTask2 onResult = this.onResult;
                    boolean retry = this.retry;
                    MainActivity mainActivity = this.activity;
                    LedgerScope ledgerScope = this.scope;
                    String conversation = this.conversation;
                    if (!retry) {
                        int state = MainActivity.INITIAL_STATE;
                        VoiceSubmission submission = this.snapshot;
                        // A snapshot already in processing also goes to confirm, so no new upload
                        // is made.
                        if (!AssistantUtils.optStringOrEmpty("phase", submission.metadata).equals("processing")) {
                            VoiceSubmitter voiceSubmitter = mainActivity.voiceDelivery;
                            if (voiceSubmitter == null) {
                                Checks.throwUninitialized("voiceDelivery");
                                throw null;
                            }
                            Checks.checkParameter("scope", ledgerScope);
                            Checks.checkParameter("conversation", conversation);
                            VoiceSession voiceSession = new VoiceSession(voiceSubmitter.store, ledgerScope, conversation);
                            JSONObject currentDraft = voiceSession.currentDraft();
                            if (currentDraft == null) {
                                throw new IllegalStateException("没有待发送语音。");
                            }
                            // Only a no-text failure with neither transcript nor receipt yields
                            // {state: no_text}; an upload failure below is stored under another
                            // code, so it does not land here.
                            if (AssistantUtils.optStringOrEmpty("phase", currentDraft).equals("failed") && AssistantUtils.optStringOrEmpty("error_code", currentDraft).equals("voice_no_text") && !currentDraft.has("transcript") && !currentDraft.has("message_receipt")) {
                                JSONObject noText = new JSONObject().put("state", "no_text");
                                Checks.checkExpression("put(...)", noText);
                                return noText;
                            }
                            // Order matters: a stored receipt wins over a transcript, and both win
                            // over a fresh upload.
                            if (currentDraft.has("message_receipt")) {
                                JSONObject jSONObject = currentDraft.getJSONObject("message_receipt");
                                Checks.checkExpression("getJSONObject(...)", jSONObject);
                                return voiceSubmitter.sendReceipt(ledgerScope, conversation, jSONObject);
                            }
                            if (currentDraft.has("transcript")) {
                                return voiceSubmitter.submitTranscript(voiceSession, currentDraft, onResult);
                            }
                            JSONObject resolvePending = voiceSubmitter.resolvePending(voiceSession, currentDraft, onResult);
                            if (resolvePending != null) {
                                return resolvePending;
                            }
                            boolean realtime = AssistantUtils.optStringOrEmpty("transport", currentDraft).equals("realtime");
                            boolean userRetry = submission.userRetry;
                            // Realtime drafts are confirmed unless the user asked to retry; a user
                            // retry falls through to the upload.
                            if (realtime && !userRetry) {
                                return voiceSubmitter.confirm(ledgerScope, conversation, onResult);
                            }
                            if (!currentDraft.optBoolean("valid")) {
                                throw new IllegalStateException("录音尚未完成，请重新按住说话。");
                            }
                            // A user retry skips the release check but still needs a valid draft.
                            if (!userRetry && !currentDraft.optBoolean("release_authorized")) {
                                throw new IllegalStateException("这段录音未确认发送。");
                            }
                            String string = currentDraft.getString("request_id");
                            Checks.checkExpression("getString(...)", string);
                            AssistantUtils.requireValidId(string);
                            // The audio bytes are read from history under the request id just
                            // validated.
                            byte[] audioBytes = (byte[]) voiceSubmitter.history.e(ledgerScope, string);
                            Long duration = ApiRequests.getWavDurationMs(audioBytes);
                            if (duration == null) {
                                throw new IllegalStateException("录音格式未能确认，请重新录制。");
                            }
                            long longValue = duration.longValue();
                            // Accepts 1 to 60000 ms inclusive; 0 or 60001 fails.
                            if (!(1 <= longValue ? longValue < 60001 : false)) {
                                throw new IllegalStateException("Check failed.");
                            }
                            JSONObject put = new JSONObject().put("requestId", string).put("audioBase64", Base64.getEncoder().encodeToString(audioBytes)).put("contentType", "audio/wav").put("durationMs", longValue);
                            // The retry field follows the user retry, not this task's own retry
                            // flag.
                            if (userRetry) {
                                put.put("retry", true);
                            }
                            currentDraft.put("phase", "processing");
                            // Saved before the request, so a failure other than ApiErrorException
                            // leaves the draft in processing.
                            voiceSession.saveDraft(currentDraft);
                            JSONObject response;
                            try {
                                // Lets the catch below name ApiErrorException.
                                if (false) {
                                    throw (ApiErrorException) null;
                                }
                                response = ((ApiClient) voiceSubmitter.api.target).postJson("/v1/voice/transcriptions", ledgerScope.workspace, put);
                            } catch (ApiErrorException error) {
                                String errorCode = error.errorCode;
                                // voice_no_text from the server is stored as
                                // voice_result_unconfirmed; other codes are kept as they are.
                                currentDraft.put("phase", "failed").put("error_code", Checks.areEqual(errorCode, "voice_no_text") ? "voice_result_unconfirmed" : errorCode);
                                voiceSession.saveDraft(currentDraft);
                                throw error;
                            }
                            // On success, handleReceipt gets the session, the draft and the
                            // response, and its result is returned.
                            return voiceSubmitter.handleReceipt(voiceSession, currentDraft, response, onResult);
                        }
                    }
                    VoiceSubmitter voiceSubmitter = mainActivity.voiceDelivery;
                    if (voiceSubmitter == null) {
                        Checks.throwUninitialized("voiceDelivery");
                        throw null;
                    }
                    // Reached for a retry or for a snapshot already in processing.
                    return voiceSubmitter.confirm(ledgerScope, conversation, onResult);
                }
                default: {
                    int state = MainActivity.INITIAL_STATE;
                    VoiceSubmission voiceSubmission = this.snapshot;
                    MainActivity mainActivity = this.activity;
                    LedgerScope scope = this.scope;
                    // The wrapped task is built with the mode-0 constructor and the same fields.
                    return (JSONObject) mainActivity.fetchWithReauth(scope, new VoiceDeliveryTask(this.retry, voiceSubmission, mainActivity, scope, this.conversation, this.onResult));
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, including IllegalStateException and ApiErrorException, reaches the
            // caller as the original object, unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
