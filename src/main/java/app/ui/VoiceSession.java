package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice draft of one conversation, kept in the repository's cache under "voice:" plus the
 * conversation id: the record is the draft being recorded or sent itself (it has a request_id),
 * with the drafts kept after they ended unsent under its "retained" (the composer moves a draft
 * there itself, by storing an object that holds only "retained"). Every read is a fresh copy; a
 * change persists only through saveDraft.
 */
public final class VoiceSession {
    public final ConversationRepository store;
    public final LedgerScope scope;
    public final String conversation;
    public final String voiceKey;

    public VoiceSession(ConversationRepository store, LedgerScope scope, String conversation) {
        this.store = store;
        this.scope = scope;
        this.conversation = conversation;
        this.voiceKey = "voice:".concat(conversation);
    }

    /** The current draft, or null when none is being recorded or sent. */
    public final JSONObject currentDraft() {
        JSONObject entry = this.store.getCachedJson(this.scope, this.voiceKey);
        return entry.has("request_id") ? entry : null;
    }

    public final JSONObject b() {
        return currentDraft();
    }

    public final JSONObject current() {
        return currentDraft();
    }

    public final JSONObject payload() {
        return currentDraft();
    }

    public final JSONObject snapshot() {
        return currentDraft();
    }

    public final JSONObject toJson() {
        return currentDraft();
    }

    /** Replaces the current draft; the retained drafts stay. */
    public final void saveDraft(JSONObject draft) {
        synchronized (ConversationRepository.lock) {
            JSONObject entry = AssistantUtils.copyJson(draft);
            entry.remove("retained");
            try {
                entry.putOpt("retained", this.store.getCachedJson(this.scope, this.voiceKey).optJSONArray("retained"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            this.store.storeCachedJson(this.scope, this.voiceKey, entry);
        }
    }

    /** Drops the current draft; the entry goes once nothing else is left in it. */
    public final void discard() {
        synchronized (ConversationRepository.lock) {
            JSONArray retained = this.store.getCachedJson(this.scope, this.voiceKey).optJSONArray("retained");
            if (retained != null) {
                try {
                    this.store.storeCachedJson(this.scope, this.voiceKey, new JSONObject().put("retained", retained));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                this.store.removeCachedJson(this.scope, this.voiceKey);
            }
        }
    }

    public final void discardDraft() {
        discard();
    }

    /** The drafts kept unsent, oldest first. */
    public final Iterable retainedItems() {
        JSONArray retained = this.store.getCachedJson(this.scope, this.voiceKey).optJSONArray("retained");
        return retained != null ? AssistantUtils.toJsonObjectList(retained) : new ArrayList();
    }

    /**
     * Starts a new draft in phase "recording" under a fresh request id, carrying what the composer
     * captured at the press (materials, reference, question snapshot, dictation target). It is
     * neither valid nor released until finishRecording says so.
     */
    public final JSONObject startRecording(JSONObject params) throws JSONException {
        JSONObject draft = params != null ? AssistantUtils.copyJson(params) : new JSONObject();
        draft.put("request_id", UUID.randomUUID().toString())
                .put("phase", "recording")
                .put("valid", false)
                .put("release_authorized", false)
                .put("started_at", System.currentTimeMillis());
        saveDraft(draft);
        return draft;
    }

    /**
     * Settles the draft of requestId once capture stopped. A cancel drops the draft and returns
     * null; a valid send becomes "ready" and released, so the composer queues it at once; any
     * other end (too short, interrupted) keeps the draft unreleased with its reason, for the user
     * to retry or delete.
     */
    public final JSONObject finishRecording(String requestId, SendAction action, boolean valid, long durationMs, String reason) throws JSONException {
        JSONObject draft = currentDraft();
        if (draft == null || !AssistantUtils.optStringOrEmpty("request_id", draft).equals(requestId)) {
            return null;
        }
        if (action == SendAction.CANCEL) {
            discard();
            return null;
        }
        draft.put("valid", valid).put("duration_ms", durationMs);
        if (action == SendAction.SEND && valid) {
            draft.put("phase", "ready").put("release_authorized", true);
            draft.remove("reason");
        } else {
            draft.put("phase", valid ? "interrupted" : "failed").put("release_authorized", false);
            if (reason.length() > 0) {
                draft.put("reason", reason);
            }
        }
        saveDraft(draft);
        return draft;
    }

    /** The conversation's pending attachments whose ids are among the given ones, in stored order. */
    public final List pendingAttachments(ArrayList ids) {
        JSONArray items = this.store.getCachedJson(this.scope, "attachments:".concat(this.conversation)).optJSONArray("items");
        ArrayList result = new ArrayList();
        if (items != null) {
            for (Object item : AssistantUtils.toJsonObjectList(items)) {
                if (ids.contains(AssistantUtils.optStringOrEmpty("id", (JSONObject) item))) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
