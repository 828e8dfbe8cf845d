/*
 * Drives a recorded voice draft from transcription to a sent message, persisting progress in the
 * draft's "phase" field after every step. confirm is the entry point. It reuses what the draft
 * already has (a no-text result, a message receipt or a transcript), or waits on a live pending
 * stream, or polls the server for the transcription status. Receipts go through handleReceipt,
 * which validates them and, when text is present, hands off to submitTranscript. submitTranscript
 * pushes the text through the Outbox and finishes in sendReceipt. Failures write phase and
 * error_code into the draft before throwing, so the recording is kept for a retry.
 */
package app.ui;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import runtime.NullChecks;
import app.functions.Action2;
import text.TextUtil;
import util.StringHelpers;

public final class VoiceSubmitter {
    public final ConversationRepository api;
    /**
     * Progress callback invoked with a request id and a RecordingStep. It is public and mutable,
     * and it starts as a no-op.
     */
    public Action2 tracker;
    public final VoiceAudioAction history;
    public final Outbox messages;
    public final ConversationRepository store;
    /**
     * Maps "scopeKey:requestId" to the VoiceStream awaiting that recording's result; entries are
     * looked up and removed in resolvePending.
     */
    public final ConcurrentHashMap pending;

    public VoiceSubmitter(ConversationRepository conversationRepository, ConversationRepository conversationRepository2, DelegatingFunction function, VoiceAudioAction audioAction) {
        NullChecks.checkNotNullParameter("api", conversationRepository);
        NullChecks.checkNotNullParameter("store", conversationRepository2);
        this.api = conversationRepository;
        this.store = conversationRepository2;
        this.history = audioAction;
        this.tracker = new NoOpCallback(3);
        this.messages = new Outbox(conversationRepository, conversationRepository2, function);
        this.pending = new ConcurrentHashMap();
    }

    /**
     * Marks the draft failed with voice_no_text, saves it, and returns {"state":"no_text"};
     * confirm later recognises this exact combination and returns no_text without resubmitting.
     */
    public static JSONObject noTextResult(VoiceSession voiceSession, JSONObject audioRecord) throws JSONException {
        audioRecord.put("phase", "failed").put("error_code", "voice_no_text");
        voiceSession.saveDraft(audioRecord);
        JSONObject put = new JSONObject().put("state", "no_text");
        NullChecks.checkNotNullExpressionValue("put(...)", put);
        return put;
    }

    public final JSONObject handleReceipt(VoiceSession voiceSession, JSONObject audioRecord, JSONObject receipt, ProjectTask2 projectTask2) throws ApiErrorException, JSONException {
        String receiptId = AssistantUtils.optStringOrEmpty("id", receipt);
        String requestId = AssistantUtils.optStringOrEmpty("request_id", audioRecord);
        // A receipt for another request would attach the wrong text to this recording, so the
        // draft is marked failed and submission stops.
        if (!receiptId.equals(requestId)) {
            audioRecord.put("phase", "failed").put("error_code", "voice_receipt_mismatch");
            voiceSession.saveDraft(audioRecord);
            throw new IllegalStateException("语音处理回执不一致，已停止提交。");
        }
        String currentState = AssistantUtils.optStringOrEmpty("state", receipt);
        // Any final answer, including failures, is reported as FINAL_RECEIVED; a still-processing
        // receipt is not.
        if (!currentState.equals("processing")) {
            this.tracker.invoke(AssistantUtils.optStringOrEmpty("request_id", audioRecord), RecordingStep.FINAL_RECEIVED);
        }
        String state = AssistantUtils.optStringOrEmpty("state", receipt);
        if (state.equals("completed")) {
            Object opt = receipt.opt("text");
            // A completed receipt without a string "text" value is treated as malformed (502)
            // rather than as empty speech.
            if (!(opt instanceof String)) {
                audioRecord.put("phase", "failed").put("error_code", "voice_receipt_invalid");
                voiceSession.saveDraft(audioRecord);
                throw new ApiErrorException(502, "voice_receipt_invalid", "语音处理回执不完整，录音已保留，可重试。");
            }
            String trim = TextUtil.trimText(AssistantUtils.optStringOrEmpty("text", receipt)).toString();
            // Whitespace-only text is handled as no speech, the same as a voice_no_text failure.
            if (trim.length() == 0) {
                return noTextResult(voiceSession, audioRecord);
            }
            audioRecord.put("transcript", trim).put("phase", "transcribed");
            voiceSession.saveDraft(audioRecord);
            this.tracker.invoke(AssistantUtils.optStringOrEmpty("request_id", audioRecord), RecordingStep.TRANSCRIPT_SAVED);
            // The transcript is saved and tracked before submission, so if submitting throws, a
            // later confirm finds the transcript and resubmits it instead of re-transcribing.
            projectTask2.b();
            return submitTranscript(voiceSession, audioRecord, projectTask2);
        }
        // Processing is not an error: the draft records it and the caller receives
        // {"state":"processing"} so it can ask again later.
        if (state.equals("processing")) {
            audioRecord.put("phase", "processing");
            voiceSession.saveDraft(audioRecord);
            JSONObject put2 = new JSONObject().put("state", "processing");
            NullChecks.checkNotNull(put2);
            return put2;
        }
        // A no_text failure that still carries non-blank text contradicts itself and is rejected
        // as invalid instead of discarding the text.
        if (state.equals("failed") && AssistantUtils.optStringOrEmpty("code", receipt).equals("voice_no_text")) {
            if (!TextUtil.isBlank(AssistantUtils.optStringOrEmpty("text", receipt))) {
                audioRecord.put("phase", "failed").put("error_code", "voice_receipt_invalid");
                voiceSession.saveDraft(audioRecord);
                throw new ApiErrorException(502, "voice_receipt_invalid", "语音处理回执不一致，录音已保留，可重试。");
            }
            return noTextResult(voiceSession, audioRecord);
        }
        // The error code defaults to "voice_" plus the state. For example, state "expired" with no
        // code gives voice_expired; an empty state gives "voice_" and phase "unknown".
        String errorCode = AssistantUtils.optStringOrEmpty("code", receipt);
        if (errorCode.length() == 0) {
            errorCode = "voice_".concat(AssistantUtils.optStringOrEmpty("state", receipt));
        }
        String phase = AssistantUtils.optStringOrEmpty("state", receipt);
        if (phase.length() == 0) {
            phase = "unknown";
        }
        audioRecord.put("phase", phase).put("error_code", errorCode);
        voiceSession.saveDraft(audioRecord);
        String message = AssistantUtils.optStringOrEmpty("error", receipt);
        if (TextUtil.isBlank(message)) {
            message = "语音尚未处理完成，录音已保留，可重试。";
        }
        throw new ApiErrorException(409, errorCode, message);
    }

    /**
     * Finishes a send: acknowledges the conversation's outbox entry when it belongs to this
     * receipt, then returns {"state":"sent","receipt":...}.
     */
    public final JSONObject sendReceipt(LedgerScope ledgerScope, String str, JSONObject jSONObject) throws JSONException {
        Outbox messageOutbox = this.messages;
        JSONObject outbox = messageOutbox.getOutbox(ledgerScope, str);
        if (outbox != null) {
            String outboxRequestId = AssistantUtils.optStringOrEmpty("request_id", outbox);
            String receiptRequestId = AssistantUtils.optStringOrEmpty("request_id", jSONObject);
            // The outbox may already hold a different message, which must not be acknowledged by
            // this receipt.
            if (!outboxRequestId.equals(receiptRequestId)) {
                outbox = null;
            }
            if (outbox != null) {
                messageOutbox.acknowledgeReceipt(ledgerScope, str, jSONObject);
            }
        }
        // For local targets the cached opening greeting under "opening:" plus the conversation is
        // dropped once a message is sent.
        if (AssistantUtils.isLocalTarget(str)) {
            this.store.removeCachedJson(ledgerScope, "opening:".concat(str));
        }
        JSONObject put = new JSONObject().put("state", "sent").put("receipt", jSONObject);
        NullChecks.checkNotNullExpressionValue("put(...)", put);
        return put;
    }

    /**
     * Returns null when no stream is pending for this draft's request, so confirm falls back to
     * polling the server.
     */
    public final JSONObject resolvePending(VoiceSession voiceSession, JSONObject jSONObject, ProjectTask2 projectTask2) throws ApiErrorException, JSONException {
        LedgerScope ledgerScope = voiceSession.scope;
        String string = jSONObject.getString("request_id");
        NullChecks.checkNotNullExpressionValue("getString(...)", string);
        // Key is the scope key, a colon and the request id, for example "k:abc" for scope key "k"
        // and request "abc".
        String key = StringHelpers.join(ledgerScope.toKey(), ":", string);
        VoiceStream stream = (VoiceStream) this.pending.get(key);
        if (stream == null) {
            return null;
        }
        // The draft itself must be flagged both release_authorized and valid before any streamed
        // result is used.
        if (!jSONObject.optBoolean("release_authorized") || !jSONObject.optBoolean("valid")) {
            throw new IllegalStateException("录音未确认发送。");
        }
        try {
            JSONObject result = stream.awaitResult();
            // The draft is re-read after the wait because it may have been removed or replaced
            // while the stream was running.
            JSONObject currentDraft = voiceSession.currentDraft();
            if (currentDraft == null) {
                throw new IllegalStateException("录音已移除。");
            }
            String draftRequestId = AssistantUtils.optStringOrEmpty("request_id", currentDraft);
            String requestId = AssistantUtils.optStringOrEmpty("request_id", jSONObject);
            if (!draftRequestId.equals(requestId)) {
                throw new IllegalStateException("录音已经变化。");
            }
            return handleReceipt(voiceSession, currentDraft, result, projectTask2);
        } catch (Exception error) {
            JSONObject latestDraft = voiceSession.currentDraft();
            String latestRequestId = latestDraft != null ? AssistantUtils.optStringOrEmpty("request_id", latestDraft) : null;
            String requestId = AssistantUtils.optStringOrEmpty("request_id", jSONObject);
            // Only the same, still-unsent draft is updated: none that has a transcript or receipt,
            // and none that is already a recorded voice_no_text failure. Otherwise a newer or
            // finished state would be overwritten.
            if (NullChecks.areEqual(latestRequestId, requestId) && !latestDraft.has("transcript") && !latestDraft.has("message_receipt") && (!AssistantUtils.optStringOrEmpty("phase", latestDraft).equals("failed") || !AssistantUtils.optStringOrEmpty("error_code", latestDraft).equals("voice_no_text") || latestDraft.has("transcript") || latestDraft.has("message_receipt"))) {
                // A network error while the stream is still active leaves the draft in processing,
                // so a later confirm can poll for the result.
                if (error instanceof IOException && stream.active) {
                    latestDraft.put("phase", "processing");
                } else {
                    ApiErrorException apiErrorException = error instanceof ApiErrorException ? (ApiErrorException) error : null;
                    String str = apiErrorException != null ? apiErrorException.errorCode : null;
                    if (str == null) {
                        str = "voice_stream_interrupted";
                    }
                    // A voice_no_text error arriving through the stream is stored as
                    // voice_result_unconfirmed, so confirm does not treat it as a settled no-text
                    // result.
                    latestDraft.put("phase", "failed").put("error_code", str.equals("voice_no_text") ? "voice_result_unconfirmed" : str);
                }
                voiceSession.saveDraft(latestDraft);
            }
            throw error;
        } finally {
            // The two-argument remove deletes the entry only if it still maps to this stream,
            // leaving a newer stream under the same key in place.
            this.pending.remove(key, stream);
        }
    }

    /**
     * Resumes from the furthest point the saved draft records, so repeated calls do not redo
     * finished work. Throws if there is no draft.
     */
    public final JSONObject confirm(LedgerScope ledgerScope, String conversation, ProjectTask2 projectTask2) throws ApiErrorException, JSONException {
        NullChecks.checkNotNullParameter("scope", ledgerScope);
        NullChecks.checkNotNullParameter("conversation", conversation);
        VoiceSession voiceSession = new VoiceSession(this.store, ledgerScope, conversation);
        JSONObject draft = voiceSession.currentDraft();
        if (draft == null) {
            throw new IllegalStateException("没有待确认语音。");
        }
        // A settled no-text result is returned again without contacting the server.
        if (AssistantUtils.optStringOrEmpty("phase", draft).equals("failed") && AssistantUtils.optStringOrEmpty("error_code", draft).equals("voice_no_text") && !draft.has("transcript") && !draft.has("message_receipt")) {
            JSONObject put = new JSONObject().put("state", "no_text");
            NullChecks.checkNotNullExpressionValue("put(...)", put);
            return put;
        }
        // A stored message receipt means the message was already accepted; only the local
        // acknowledgement is repeated.
        if (draft.has("message_receipt")) {
            JSONObject messageReceipt = draft.getJSONObject("message_receipt");
            NullChecks.checkNotNullExpressionValue("getJSONObject(...)", messageReceipt);
            return sendReceipt(ledgerScope, conversation, messageReceipt);
        }
        // A stored transcript skips transcription and goes straight to sending.
        if (draft.has("transcript")) {
            return submitTranscript(voiceSession, draft, projectTask2);
        }
        JSONObject pendingResult = resolvePending(voiceSession, draft, projectTask2);
        if (pendingResult != null) {
            return pendingResult;
        }
        // A failure without a code is labelled voice_result_unconfirmed before the server is asked
        // for the real status.
        if (AssistantUtils.optStringOrEmpty("phase", draft).equals("failed") && AssistantUtils.optStringOrEmpty("error_code", draft).length() == 0) {
            draft.put("error_code", "voice_result_unconfirmed");
            voiceSession.saveDraft(draft);
        }
        JSONObject status;
        try {
            // keeps the checked ApiErrorException catchable below
            if (false) {
                throw (ApiErrorException) null;
            }
            ApiClient apiClient = (ApiClient) this.api.target;
            String requestId = draft.getString("request_id");
            NullChecks.checkNotNullExpressionValue("getString(...)", requestId);
            AssistantUtils.requireValidId(requestId);
            // Polls the transcription status for this request id in the scope's workspace; the id
            // is validated before it is put in the path.
            status = ApiRequests.postJsonDefault(apiClient, "/v1/voice/transcriptions/".concat(requestId), null, ledgerScope.workspace, 2);
        } catch (ApiErrorException apiErrorException) {
            // A 404 means the server has no record of this request, so the phase becomes unknown
            // before the error is rethrown.
            if (apiErrorException.statusCode == 404) {
                draft.put("phase", "unknown");
                voiceSession.saveDraft(draft);
            }
            throw apiErrorException;
        }
        return handleReceipt(voiceSession, draft, status, projectTask2);
    }

    /**
     * Dictation drafts return their text as an answer to a question; other drafts are queued and
     * sent as a chat message, with the draft saved as sending and then accepted.
     */
    public final JSONObject submitTranscript(VoiceSession voiceSession, JSONObject remember, ProjectTask2 projectTask2) throws JSONException {
        String questionId = AssistantUtils.optStringOrEmpty("dictation_question_id", remember);
        // The question-answer result needs transcript, request_id and question_snapshot; a missing
        // one throws JSONException from getString or getJSONObject.
        if (questionId.length() > 0) {
            JSONObject put = new JSONObject().put("state", "question_text").put("text", remember.getString("transcript")).put("request_id", remember.getString("request_id")).put("question_id", remember.getString("dictation_question_id"));
            JSONObject questionSnapshot = remember.getJSONObject("question_snapshot");
            NullChecks.checkNotNullExpressionValue("getJSONObject(...)", questionSnapshot);
            JSONObject put2 = put.put("question_snapshot", AssistantUtils.copyJson(questionSnapshot));
            NullChecks.checkNotNullExpressionValue("put(...)", put2);
            return put2;
        }
        Outbox messageOutbox = this.messages;
        LedgerScope ledgerScope = voiceSession.scope;
        String str2 = voiceSession.conversation;
        JSONObject outbox = messageOutbox.getOutbox(ledgerScope, str2);
        // With no queued message, a new outbox entry is built from the transcript and the draft's
        // reference, snapshot, materials and attachments, plus any cached opening greeting.
        if (outbox == null) {
            JSONObject materials = remember.optJSONObject("materials");
            if (materials == null) {
                materials = new JSONObject();
            }
            String transcript = remember.getString("transcript");
            NullChecks.checkNotNullExpressionValue("getString(...)", transcript);
            JSONObject reference = remember.optJSONObject("reference");
            // The message request id defaults to the recording's request_id, so a retry matches
            // the entry created on the first attempt.
            String optString = remember.optString("message_request_id", remember.getString("request_id"));
            JSONObject questionSnapshot = remember.optJSONObject("question_snapshot");
            JSONArray attachments = materials.optJSONArray("attachments");
            String openingKey = "opening:".concat(str2);
            OpeningGreeting greeting = AssistantUtils.parseMemoryItem(this.store.getCachedJson(ledgerScope, openingKey));
            Outbox.saveToOutbox(this.messages, voiceSession.scope, voiceSession.conversation, transcript, reference, optString, true, questionSnapshot, attachments, greeting, null, materials, 512);
        } else if (!AssistantUtils.optStringOrEmpty("request_id", outbox).equals(remember.optString("message_request_id", AssistantUtils.optStringOrEmpty("request_id", remember)))) {
            throw new IllegalStateException("请先确认上一条消息，语音仍保留。");
        }
        // Phase sending is saved before the submit call so an interruption leaves a visible
        // in-flight state.
        remember.put("phase", "sending");
        voiceSession.saveDraft(remember);
        JSONObject submitOutbox = messageOutbox.submitOutbox(ledgerScope, str2, new TaskContinuation(this, remember, projectTask2, 11));
        this.tracker.invoke(AssistantUtils.optStringOrEmpty("request_id", remember), RecordingStep.RUN_ACCEPTED);
        // Storing message_receipt lets a later confirm go straight to sendReceipt instead of
        // submitting the message a second time.
        remember.put("phase", "accepted").put("message_receipt", submitOutbox);
        voiceSession.saveDraft(remember);
        return sendReceipt(ledgerScope, str2, submitOutbox);
    }
}
