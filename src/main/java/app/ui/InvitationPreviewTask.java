/*
 * Implements a deferred action bound to an activity, a workspace scope and a JSON object, whose
 * load runs one of three behaviours chosen by mode. Mode 0 removes the attachment whose id matches
 * the JSON object's id from the outbox, the cached attachment list and the screen. Mode 1 runs a
 * mode-2 instance through the activity's fetchWithReauth. Mode 2, or any other value, posts the
 * JSON object to the invitation preview endpoint.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import collections.Strings;
import lang.UnitValue;
import util.MathUtils;
import app.check.Intrinsics;

public final class InvitationPreviewTask implements currentAccount.Action {
    public final MainActivity activity;
    public final JSONObject invitation;
    public final int mode;
    public final LedgerScope target;

    /**
     * Constructor that accepts any mode. Note that its parameter order differs from the mode-2
     * constructor below.
     */
    public InvitationPreviewTask(MainActivity activity, LedgerScope target, JSONObject invitation, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
        this.invitation = invitation;
    }

    /**
     * Always builds mode 2. The mode-1 branch of load uses it to create the task that
     * fetchWithReauth runs.
     */
    public InvitationPreviewTask(MainActivity activity, JSONObject invitation, LedgerScope target) {
        this.mode = 2;
        this.activity = activity;
        this.invitation = invitation;
        this.target = target;
    }

    @Override
    public Object load() {
        try {
            switch (this.mode) {
                case 0:
                    VoiceComposer voiceComposer = this.activity.actionPanel;
                    // Mode 0 does nothing while voice capture is running or the activity is busy.
                    if ((voiceComposer != null && voiceComposer.isCapturing()) || this.activity.busy) {
                        return UnitValue.INSTANCE;
                    }
                    Outbox messageOutbox = this.activity.outbox;
                    if (messageOutbox != null) {
                        // The outbox removal runs first, and its result decides at the end whether
                        // sending resumes.
                        boolean removeRejectedAttachment = messageOutbox.removeRejectedAttachment(this.target, this.activity.conversationId, AssistantUtils.optStringOrEmpty("id", this.invitation));
                        ArrayList jsonObjectList = AssistantUtils.toJsonObjectList(this.activity.attachmentArray());
                        JSONObject jSONObject = this.invitation;
                        // Keeps every cached attachment whose id differs from this object's id.
                        // For example, ids a, b, c with b removed leaves a, c.
                        ArrayList arrayList = new ArrayList();
                        Iterator it = jsonObjectList.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (!AssistantUtils.optStringOrEmpty("id", (JSONObject) next).equals(AssistantUtils.optStringOrEmpty("id", jSONObject))) {
                                arrayList.add(next);
                            }
                        }
                        ConversationRepository conversationRepository = this.activity.store;
                        if (conversationRepository != null) {
                            LedgerScope ledgerScope = this.target;
                            // The filtered list is stored as {"items": [...]} under "attachments:"
                            // plus the conversation id.
                            String i = Strings.concat("attachments:", this.activity.conversationId);
                            JSONObject put = new JSONObject().put("items", new JSONArray(arrayList));
                            Intrinsics.Checks.requireValue("put(...)", put);
                            conversationRepository.storeCachedJson(ledgerScope, i, put);
                            // The in-memory attachments are forgotten only after the cache has
                            // been written, and then the list and the send state are redrawn.
                            this.activity.forgetAttachments(this.target, this.activity.conversationId, MathUtils.singletonList(AssistantUtils.optStringOrEmpty("id", this.invitation)));
                            this.activity.renderAttachments();
                            this.activity.updateSendState();
                            // When the outbox reported a removal, a pending voice draft is
                            // finished through finishRelease. Otherwise the outbox is resumed.
                            if (removeRejectedAttachment) {
                                VoiceComposer voiceComposer2 = this.activity.actionPanel;
                                if ((voiceComposer2 != null ? voiceComposer2.pendingDraft : null) != null) {
                                    VoiceComposer voiceComposer3 = this.activity.actionPanel;
                                    if (voiceComposer3 != null) {
                                        voiceComposer3.finishRelease();
                                    }
                                } else {
                                    this.activity.resumeOutbox();
                                }
                            }
                        } else {
                            Intrinsics.Checks.throwUninitialized("store");
                            throw null;
                        }
                    } else {
                        Intrinsics.Checks.throwUninitialized("outbox");
                        throw null;
                    }
                    return UnitValue.INSTANCE;
                case 1:
                    // The request runs inside fetchWithReauth with the same activity, object and
                    // target.
                    return this.activity.fetchWithReauth(this.target, new InvitationPreviewTask(this.activity, this.invitation, this.target));
                default:
                    // The API handle is the apiClient field, a ConversationRepository whose target
                    // is cast to ApiClient, and the post is scoped to the target's workspace.
                    ConversationRepository conversationRepository2 = this.activity.apiClient;
                    if (conversationRepository2 != null) {
                        return ((ApiClient) conversationRepository2.target).postJson("/v1/account/invitations/preview", this.target.workspace, this.invitation);
                    }
                    Intrinsics.Checks.throwUninitialized("api");
                    throw null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
