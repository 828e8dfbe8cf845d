/*
 * Handles the replies to requests made for one MainActivity, workspace scope and task id, with
 * kind choosing what f does with the value it receives. Kind 0 applies a send receipt, kind 1
 * records a send failure and kind 2 merges material reference ids. Kind 3 opens a report page,
 * kind 4 merges a page of messages, and kinds 5 to 7 cache task or sharing data or refresh the
 * conversation. Any other kind applies a voice result. Most branches compare scope and taskId with
 * the activity's current workspace and conversation first, so a late reply cannot change a
 * different screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportWebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ReplyHandler
        implements functions.Callback {

    /**
     * Selects the branch of f, which also fixes the runtime type that value must have: an
     * Exception for kind 1, a List of ids for kind 2 and a JSONObject for every other kind.
     */
    public final int kind;

    public final MainActivity activity;

    /**
     * Workspace the reply belongs to. It keys most cache reads and writes here, and in most kinds
     * it is compared with activity.currentWorkspace before the screen is touched.
     */
    public final LedgerScope scope;

    /**
     * Task id the reply belongs to. When AssistantUtils.isLocalTarget accepts it, kind 0 and the
     * default voice branch move its cached state and draft to the server's task_id taken from the
     * receipt.
     */
    public final String taskId;

    public ReplyHandler(final MainActivity mainActivity,
                        final LedgerScope ledgerScope,
                        final String task,
                        final int index) {
        // Only stores the four values. The kind is not checked here, so a value that no case
        // matches runs the default voice branch.
        super();
        this.kind = index;
        this.activity = mainActivity;
        this.scope = ledgerScope;
        this.taskId = task;
    }

    /**
     * Casts value according to kind and runs that branch against the activity's fields. store,
     * outbox and inputField are checked on each read, and an uninitialized one throws Kotlin's
     * UninitializedPropertyAccessException, which leaves the rest of the branch undone.
     */
    @Override
    public final Object f(final Object value) {
        try {
            switch (this.kind) {
                case 0: {
                    final JSONObject receipt = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(receipt, "receipt");
                    final MainActivity activity = this.activity;
                    // Cleared before any other step, so the flag is reset even when a later step
                    // throws.
                    activity.awaitingResult2 = false;
                    final Outbox outbox = activity.outbox;
                    if (outbox == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("outbox");
                        throw null;
                    }
                    final LedgerScope scope = this.scope;
                    final String task = this.taskId;
                    // The outbox gets the receipt first; every step after this rebuilds the screen
                    // or moves cached keys.
                    outbox.acknowledgeReceipt(scope, task, receipt);
                    final JSONArray attachments = receipt.optJSONArray("attachments");
                    // A receipt without attachments falls back to the empty list E0.v_2.a, so
                    // markAttachmentsSent always receives a list. Example: attachments [{id: a1},
                    // {id: a2}] give the ids [a1, a2].
                    Iterable attachmentItems = attachments != null ? AssistantUtils.toJsonObjectList(attachments) : null;
                    final List empty = E0.v_2.a;
                    if (attachmentItems == null) {
                        attachmentItems = empty;
                    }
                    final ArrayList attachmentIds = new ArrayList<>(E0.p_2.Z(attachmentItems));
                    for (final JSONObject attachment : (Iterable<JSONObject>) attachmentItems) {
                        attachmentIds.add(AssistantUtils.optStringOrEmpty("id", attachment));
                    }
                    activity.markAttachmentsSent(scope, task, attachmentIds);
                    activity.renderAttachments();
                    activity.renderReferences();
                    final ConversationRepository store = activity.store;
                    if (store == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    // The question is rebuilt for activity.conversationId, the conversation now
                    // shown, while the receipt and the draft read below use this.taskId.
                    activity.currentQuestion = new Outbox(store, scope, activity.conversationId).saveQuestionChoices(activity.cachedSettings);
                    activity.refreshSummaries();
                    activity.refreshComposer();
                    final ConversationRepository draftStore = activity.store;
                    if (draftStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    final JSONObject draft = draftStore.getDraft(scope, task);
                    // initializing is true only across the composer rewrite below and is cleared
                    // right after it, whether or not the text was replaced.
                    activity.initializing = true;
                    // The composer is replaced by the stored draft only when the receipt has no
                    // question_snapshot, does not set preserve_text_draft, and the composer still
                    // holds exactly what was sent: composer_text, else text. Example: if "hi" was
                    // sent and the composer still reads "hi", it becomes the draft's text with the
                    // cursor at its end; if the user has since typed "hi there", it is left alone.
                    if (!receipt.has("question_snapshot") && !receipt.optBoolean("preserve_text_draft")) {
                        final EditText input = activity.inputField;
                        if (input == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("input");
                            throw null;
                        }
                        if (Intrinsics.areEqual(input.getText().toString(),
                                receipt.optString("composer_text", AssistantUtils.optStringOrEmpty("text", receipt)))) {
                            final EditText input1 = activity.inputField;
                            if (input1 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                throw null;
                            }
                            input1.setText(AssistantUtils.optStringOrEmpty("text", draft));
                            final EditText input2 = activity.inputField;
                            if (input2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                throw null;
                            }
                            input2.setSelection(input2.getText().length());
                        }
                    }
                    activity.initializing = false;
                    // A local-only task is re-keyed to the server's task_id and reopened under it.
                    // A task that already has a server id only refreshes the footer and the
                    // conversation.
                    if (AssistantUtils.isLocalTarget(task)) {
                        final ConversationRepository voiceStore = activity.store;
                        if (voiceStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        JSONObject voice = voiceStore.getCachedJson(scope, "voice:".concat(task));
                        // A cached voice object without request_id counts as no pending voice, so
                        // nothing is moved.
                        if (!voice.has("request_id")) {
                            voice = null;
                        }
                        if (voice != null) {
                            // Move the pending voice state from the local task to the server task.
                            voice.put("conversation", receipt.getString("task_id"));
                            final ConversationRepository movedStore = activity.store;
                            if (movedStore == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            final String serverTask = receipt.getString("task_id");
                            Intrinsics.checkNotNullExpressionValue(serverTask, "getString(...)");
                            final String serverVoiceKey = "voice:".concat(serverTask);
                            // The server key keeps its own retained list, and the copy drops the
                            // local one. Example: local {request_id: r, retained: [x]} with server
                            // retained [y] stores {request_id: r, conversation: S, retained: [y]}
                            // under voice:S.
                            final JSONArray serverRetained = movedStore.getCachedJson(scope, serverVoiceKey).optJSONArray("retained");
                            final JSONObject moved = AssistantUtils.copyJson(voice);
                            moved.remove("retained");
                            if (serverRetained != null) {
                                moved.put("retained", serverRetained);
                            }
                            movedStore.storeCachedJson(scope, serverVoiceKey, moved);
                            final ConversationRepository localStore = activity.store;
                            if (localStore == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            final String localVoiceKey = "voice:".concat(task);
                            // Only the local retained items stay under the local key. When there
                            // are none, the key is deleted rather than kept as an empty object.
                            final JSONArray localRetained = localStore.getCachedJson(scope, localVoiceKey).optJSONArray("retained");
                            final ArrayList localRetainedItems = localRetained != null ? AssistantUtils.toJsonObjectList(localRetained) : null;
                            final List remaining = localRetainedItems != null ? localRetainedItems : empty;
                            if (remaining.isEmpty()) {
                                localStore.removeCachedJson(scope, localVoiceKey);
                            }
                            else {
                                final JSONObject kept = new JSONObject().put("retained", new JSONArray(remaining));
                                Intrinsics.checkNotNullExpressionValue(kept, "put(...)");
                                localStore.storeCachedJson(scope, localVoiceKey, kept);
                            }
                        }
                        final ConversationRepository targetStore = activity.store;
                        if (targetStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        final String serverTask = receipt.getString("task_id");
                        Intrinsics.checkNotNullExpressionValue(serverTask, "getString(...)");
                        final EditText input = activity.inputField;
                        if (input == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("input");
                            throw null;
                        }
                        final String text = input.getText().toString();
                        final EditText input1 = activity.inputField;
                        if (input1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("input");
                            throw null;
                        }
                        final int selectionStart = input1.getSelectionStart();
                        // The composer's text and cursor are saved as the server task's draft
                        // before the composer is cleared below; saving after the clear would store
                        // an empty draft. getSelectionStart returns -1 when there is no selection,
                        // and that is stored as 0.
                        targetStore.saveDraft(scope, serverTask, text, selectionStart < 0 ? 0 : selectionStart, null, null);
                        final ConversationRepository openingStore = activity.store;
                        if (openingStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        // The opening entry of the local id is dropped before the remaining keys
                        // of the local id are transferred to the server id.
                        openingStore.removeCachedJson(scope, "opening:".concat(task));
                        final ConversationRepository renameStore = activity.store;
                        if (renameStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        final String renamedTask = receipt.getString("task_id");
                        Intrinsics.checkNotNullExpressionValue(renamedTask, "getString(...)");
                        renameStore.transferConversationKeys(scope, task, renamedTask);
                        final EditText input2 = activity.inputField;
                        if (input2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("input");
                            throw null;
                        }
                        input2.setText("");
                        final String openedTask = receipt.getString("task_id");
                        Intrinsics.checkNotNullExpressionValue(openedTask, "getString(...)");
                        activity.openConversation(openedTask, false);
                    }
                    else {
                        activity.refreshFlowFooter();
                        MainActivity.refreshConversation(activity, 1);
                    }
                    // Runs on both the local and the server path, after the conversation has been
                    // reopened or refreshed.
                    activity.reloadTasks(false);
                    return D0.i_2.a;
                }
                case 1: {
                    final Exception ex = (Exception) value;
                    Intrinsics.checkNotNullParameter(ex, "error");
                    final MainActivity activity7 = this.activity;
                    // As in kind 0, the flag is cleared before the error is examined.
                    activity7.awaitingResult2 = false;
                    // An API error whose status code is checked against 401, 403 and 404 and found
                    // there goes to handleError. Every other failure is written onto the outbox
                    // entry as local_error instead.
                    if (ex instanceof ApiErrorException && C0.a_2.N(new Integer[] { 401, 403, 404 }).contains(((ApiErrorException) ex).statusCode)) {
                        activity7.handleError(ex);
                    }
                    else {
                        final Outbox outbox = activity7.outbox;
                        if (outbox == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("outbox");
                            throw null;
                        }
                        // When there is no outbox entry for this scope and task, nothing is stored
                        // and only the footer is refreshed.
                        final JSONObject outbox2 = outbox.getOutbox(this.scope, this.taskId);
                        if (outbox2 != null) {
                            String s;
                            // For an IOException the message depends on the entry's stage: one
                            // text for stage "save" and another for any other stage. Other
                            // exceptions keep their own message, or a fixed retry text when
                            // getMessage returns null.
                            if (ex instanceof IOException) {
                                if (AssistantUtils.optStringOrEmpty("stage", outbox2).equals("save")) {
                                    s = "暂时无法确认消息是否送达，请重试确认。";
                                }
                                else {
                                    s = "消息已保存，处理状态待确认，请重试确认。";
                                }
                            }
                            else {
                                s = ex.getMessage();
                                if (s == null) {
                                    s = "暂未发出，请重试。";
                                }
                            }
                            outbox2.put("local_error", s);
                            final ConversationRepository store7 = activity7.store;
                            if (store7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            // The entry carrying local_error is written back under outbox:<taskId>
                            // before the footer is refreshed.
                            store7.storeCachedJson(this.scope, "outbox:".concat(this.taskId), outbox2);
                        }
                        activity7.refreshFlowFooter();
                    }
                    return D0.i_2.a;
                }
                case 2: {
                    final List list7 = (List) value;
                    Intrinsics.checkNotNullParameter(list7, "ids");
                    final MainActivity activity6 = this.activity;
                    final LedgerScope scope6 = this.scope;
                    // The new ids are kept only while the same workspace and the same conversation
                    // are still open; otherwise they are dropped and nothing is cached.
                    if (Intrinsics.areEqual(activity6.currentWorkspace, scope6)) {
                        final String task5 = this.taskId;
                        if (Intrinsics.areEqual(activity6.conversationId, task5)) {
                            final ConversationRepository store5 = activity6.store;
                            if (store5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            // A cache entry without an ids array is treated as having no ids.
                            JSONArray optJSONArray4 = store5.getCachedJson(scope6, "material-reference:" + task5).optJSONArray("ids");
                            if (optJSONArray4 == null) {
                                optJSONArray4 = new JSONArray();
                            }
                            // Each existing id is read with optString at every index the range
                            // iterator yields and collected into list9.
                            final V0.a_2 range = C0.a_2.R(0, optJSONArray4.length());
                            final ArrayList list9 = new ArrayList<>(E0.p_2.Z(range));
                            final Iterator iterator7 = range.iterator();
                            while (((V0.b_2) iterator7).c) {
                                list9.add(optJSONArray4.optString(((V0.b_2) iterator7).a()));
                            }
                            // The existing and new ids go through E0.n_2.r0 and E0.n_2.c0 and are
                            // stored back as {ids: [...]} under the key E0.d_2.i builds, and then
                            // the attachments are redrawn.
                            final ArrayList merge3 = E0.n_2.r0(list9, list7);
                            final ConversationRepository store6 = activity6.store;
                            if (store6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            final String concat2 = E0.d_2.i("material-reference:", task5);
                            final JSONObject put4 = new JSONObject().put("ids", new JSONArray(E0.n_2.c0(merge3)));
                            Intrinsics.checkNotNullExpressionValue(put4, "put(...)");
                            store6.storeCachedJson(scope6, concat2, put4);
                            activity6.renderAttachments();
                        }
                    }
                    return D0.i_2.a;
                }
                case 3: {
                    final JSONObject jsonObject6 = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(jsonObject6, "it");
                    final MainActivity activity5 = this.activity;
                    final LedgerScope scope5 = this.scope;
                    final String task4 = this.taskId;
                    // The report page opens only while the same workspace and conversation are
                    // shown. It receives the scope's user and workspace, and the material as a
                    // JSON string extra.
                    if (Intrinsics.areEqual(activity5.currentWorkspace, scope5) && Intrinsics.areEqual(activity5.conversationId, task4)) {
                        activity5.startActivity(new Intent(activity5, ReportWebActivity.class).putExtra("user", scope5.user).putExtra("workspace", scope5.workspace).putExtra("material", jsonObject6.toString()));
                    }
                    return D0.i_2.a;
                }
                case 4: {
                    final JSONObject jsonObject4 = (JSONObject) value;
                    final MainActivity activity4 = this.activity;
                    // hasSelection is cleared and the action button re-enabled before the
                    // staleness check below, so both are reset even when the page is ignored.
                    activity4.hasSelection = false;
                    final View actionButton = activity4.actionButton;
                    if (actionButton == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("earlier");
                        throw null;
                    }
                    actionButton.setEnabled(true);
                    // A page for a workspace or conversation that is no longer open is ignored.
                    if (!Intrinsics.areEqual(activity4.currentWorkspace, this.scope) || !Intrinsics.areEqual(activity4.conversationId, this.taskId)) {
                        return D0.i_2.a;
                    }
                    // The pending scroll is taken before the list changes. If there is one, it
                    // goes to scrollToMessage only after the adapter has been notified.
                    final D0.c_2 takePendingScroll = activity4.takePendingScroll();
                    final JSONArray optJSONArray = jsonObject4.optJSONArray("items");
                    final Collection empty = E0.v_2.a;
                    final Iterable list = optJSONArray != null ? AssistantUtils.toJsonObjectList(optJSONArray) : empty;
                    // The ids of the messages already in lastResult are collected into a set, and
                    // incoming items whose id is in that set are skipped. Example: with m3 and m4
                    // loaded, a page of m1, m2 and m3 keeps only m1 and m2.
                    final Object list2 = activity4.lastResult;
                    final ArrayList list3 = new ArrayList<>(E0.p_2.Z((Iterable) list2));
                    final Iterator iterator = ((Iterable) list2).iterator();
                    while (iterator.hasNext()) {
                        list3.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) iterator.next()));
                    }
                    final Set set = E0.n_2.C0(list3);
                    final ArrayList list4 = new ArrayList<>();
                    for (final Object next : list) {
                        if (!set.contains(AssistantUtils.optStringOrEmpty("id", (JSONObject) next))) {
                            list4.add(next);
                        }
                    }
                    activity4.lastResult = E0.n_2.r0(list4, (Iterable) activity4.lastResult);
                    // The reply drafts already in cachedSettings and those in the page are
                    // combined, and a missing array on either side counts as empty.
                    final JSONArray optJSONArray2 = activity4.cachedSettings.optJSONArray("history_reply_drafts");
                    Collection is = optJSONArray2 != null ? AssistantUtils.toJsonObjectList(optJSONArray2) : null;
                    if (is == null) {
                        is = empty;
                    }
                    final JSONArray optJSONArray3 = jsonObject4.optJSONArray("reply_drafts");
                    final ArrayList replyDrafts = optJSONArray3 != null ? AssistantUtils.toJsonObjectList(optJSONArray3) : null;
                    final ArrayList merge2 = E0.n_2.r0(is, replyDrafts != null ? replyDrafts : empty);
                    // The capacity comes from E0.A_2.U applied to the merged size, but it is never
                    // below 16.
                    int capacity = E0.A_2.U(E0.p_2.Z(merge2));
                    if (capacity < 16) {
                        capacity = 16;
                    }
                    // Keyed by id so later drafts replace earlier ones with the same id.
                    final LinkedHashMap linkedHashMap = new LinkedHashMap<>(capacity);
                    // Example: a merged list of d1 old, d2 and d1 new leaves d1 new followed by
                    // d2, because a LinkedHashMap keeps a key's first insertion position when its
                    // value is replaced.
                    final Iterator iterator4 = merge2.iterator();
                    while (iterator4.hasNext()) {
                        final Object next2 = iterator4.next();
                        linkedHashMap.put(AssistantUtils.optStringOrEmpty("id", (JSONObject) next2), next2);
                    }
                    final Collection values = linkedHashMap.values();
                    final JSONObject cachedSettings = activity4.cachedSettings;
                    final List list6 = E0.n_2.A0(values);
                    cachedSettings.put("history_reply_drafts", new JSONArray(list6));
                    // cachedState is built from the merged messages and from settings that now
                    // hold the merged drafts, so it has to follow the put above.
                    activity4.cachedState = ApiRequests.buildConversationRows((List) activity4.lastResult, activity4.cachedSettings);
                    activity4.hasPendingEdit = true;
                    // The page's before value is kept, and an empty one is stored as JSON null
                    // under messages_before.
                    activity4.draftText2 = AssistantUtils.optStringOrEmpty("before", jsonObject4);
                    activity4.cachedSettings.put("messages", new JSONArray((Collection) activity4.lastResult))
                            .put("messages_before", activity4.draftText2.length() == 0 ? JSONObject.NULL : activity4.draftText2);
                    final ConversationRepository store3 = activity4.store;
                    if (store3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    final LedgerScope scope3 = this.scope;
                    // The whole settings object, messages included, is cached under task:<taskId>;
                    // the question choices are then synced with the new message list.
                    store3.storeCachedJson(scope3, "task:" + this.taskId, activity4.cachedSettings);
                    final ConversationRepository store4 = activity4.store;
                    if (store4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    new Outbox(store4, scope3, activity4.conversationId).syncQuestionChoices((List) activity4.lastResult);
                    final ConversationAdapter messageAdapter = activity4.messageAdapter;
                    // messageAdapter may still be null. In that case only the button, the pending
                    // scroll and the list state are updated.
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                    activity4.refreshSendButton();
                    if (takePendingScroll != null) {
                        MainActivity.scrollToMessage(activity4, (String) takePendingScroll.a, ((Number) takePendingScroll.b).intValue(), false, 60);
                    }
                    activity4.updateListState();
                    return D0.i_2.a;
                }
                case 5: {
                    final JSONObject jsonObject3 = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(jsonObject3, "value");
                    final MainActivity activity3 = this.activity;
                    final LedgerScope scope2 = this.scope;
                    // Only the workspace is compared here, not the conversation, so a reply for
                    // the same workspace caches task:<taskId> and opens that task even when
                    // another conversation is shown.
                    if (Intrinsics.areEqual(activity3.currentWorkspace, scope2)) {
                        final ConversationRepository store2 = activity3.store;
                        if (store2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        final String task2 = this.taskId;
                        store2.storeCachedJson(scope2, "task:" + task2, jsonObject3);
                        activity3.openConversation(task2, false);
                    }
                    return D0.i_2.a;
                }
                case 6: {
                    final JSONObject jsonObject2 = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(jsonObject2, "v");
                    final MainActivity activity2 = this.activity;
                    final LedgerScope scope = this.scope;
                    // The sharing data is cached under material-sharing:<taskId> and the
                    // attachments redrawn only while the same workspace and conversation are open.
                    if (Intrinsics.areEqual(activity2.currentWorkspace, scope)) {
                        final String task = this.taskId;
                        if (Intrinsics.areEqual(activity2.conversationId, task)) {
                            final ConversationRepository store = activity2.store;
                            if (store == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            store.storeCachedJson(scope, "material-sharing:" + task, jsonObject2);
                            activity2.renderAttachments();
                        }
                    }
                    return D0.i_2.a;
                }
                case 7: {
                    final JSONObject jsonObject = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(jsonObject, "it");
                    final MainActivity activity = this.activity;
                    // A reply for the conversation on screen only triggers refreshConversation;
                    // any other reply is ignored.
                    if (Intrinsics.areEqual(activity.currentWorkspace, this.scope) && Intrinsics.areEqual(activity.conversationId, this.taskId)) {
                        MainActivity.refreshConversation(activity, 1);
                    }
                    return D0.i_2.a;
                }
                default: {
                    final JSONObject jsonObject7 = (JSONObject) value;
                    Intrinsics.checkNotNullParameter(jsonObject7, "result");
                    final MainActivity activity8 = this.activity;
                    // busy is cleared first, and the result's state then picks question_text,
                    // no_text, sent or any other state. The question_text path that applies text
                    // returns early after its own refresh; every other path reaches the footer and
                    // layout refresh at the end.
                    activity8.busy = false;
                    // Dictated text is applied only when there is a workspace and a current
                    // question, and the snapshot's hashVersion matches both the current question
                    // and the resume snapshot built from cachedSettings. getJSONObject throws if
                    // question_snapshot is missing.
                    if (AssistantUtils.optStringOrEmpty("state", jsonObject7).equals("question_text")) {
                        final LedgerScope currentWorkspace = activity8.currentWorkspace;
                        if (currentWorkspace != null) {
                            final JSONObject currentQuestion = activity8.currentQuestion;
                            if (currentQuestion != null) {
                                final JSONObject jsonObject8 = jsonObject7.getJSONObject("question_snapshot");
                                final String hashVersion = ApiRequests.hashVersion(currentQuestion);
                                Intrinsics.checkNotNull(jsonObject8);
                                if (Intrinsics.areEqual(hashVersion, ApiRequests.hashVersion(jsonObject8))) {
                                    final JSONObject resumeSnapshot = ApiRequests.buildResumeSnapshot(activity8.cachedSettings);
                                    if (Intrinsics.areEqual(resumeSnapshot != null ? ApiRequests.hashVersion(resumeSnapshot) : null, ApiRequests.hashVersion(jsonObject8))) {
                                        final String optStringOrEmpty2 = AssistantUtils.optStringOrEmpty("question_id", jsonObject7);
                                        final String optStringOrEmpty3 = AssistantUtils.optStringOrEmpty("request_id", jsonObject7);
                                        // If dictation_applied already equals this request_id, the
                                        // text was appended before, so a repeated result does not
                                        // add it twice.
                                        if (!AssistantUtils.optStringOrEmpty("dictation_applied", currentQuestion).equals(optStringOrEmpty3)) {
                                            // The question's current text for question_id and the
                                            // dictated text are the parts. Parts for which
                                            // Y0.j_2.g0 returns true are dropped, and the rest go
                                            // to E0.n_2.j0 with "\n" before becoming the
                                            // question's new text.
                                            final Iterable parts = E0.l_2.T(new String[] { ApiRequests.getText(optStringOrEmpty2, currentQuestion), AssistantUtils.optStringOrEmpty("text", jsonObject7) });
                                            final ArrayList list11 = new ArrayList<>();
                                            for (final Object s8 : parts) {
                                                if (!Y0.j_2.g0((String) s8)) {
                                                    list11.add(s8);
                                                }
                                            }
                                            activity8.currentQuestion = ApiRequests.setQuestionText(optStringOrEmpty2, E0.n_2.j0(list11, "\n", null, 62), currentQuestion).put("dictation_applied", optStringOrEmpty3);
                                            final ConversationRepository store8 = activity8.store;
                                            if (store8 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                                throw null;
                                            }
                                            final String task = activity8.conversationId;
                                            Intrinsics.checkNotNullParameter(task, "task");
                                            final String concat3 = "question-choices:".concat(task);
                                            final JSONObject currentQuestion2 = activity8.currentQuestion;
                                            Intrinsics.checkNotNull(currentQuestion2);
                                            // The cached question choices are read, changed and
                                            // written while holding Outbox.lock, so another
                                            // writer using the same lock cannot lose this update.
                                            synchronized (Outbox.lock) {
                                                final JSONObject cachedJson2 = store8.getCachedJson(currentWorkspace, concat3);
                                                // The updated question is copied, stamped with
                                                // local_updated in milliseconds, and cached under
                                                // its hashVersion inside
                                                // question-choices:<conversationId>.
                                                cachedJson2.put(ApiRequests.hashVersion(currentQuestion2), AssistantUtils.copyJson(currentQuestion2).put("local_updated", System.currentTimeMillis()));
                                                store8.storeCachedJson(currentWorkspace, concat3, cachedJson2);
                                            }
                                        }
                                        activity8.initializing = true;
                                        // The composer is rewritten only when lastError equals
                                        // this question_id. It then shows texts[question_id], or
                                        // "" when that is missing, with the cursor at the end.
                                        if (Intrinsics.areEqual(activity8.lastError, optStringOrEmpty2)) {
                                            final EditText inputField = activity8.inputField;
                                            if (inputField == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                                throw null;
                                            }
                                            final JSONObject currentQuestion3 = activity8.currentQuestion;
                                            Intrinsics.checkNotNull(currentQuestion3);
                                            final JSONObject optJSONObject = currentQuestion3.optJSONObject("texts");
                                            String optStringOrEmpty4;
                                            if (optJSONObject != null) {
                                                optStringOrEmpty4 = AssistantUtils.optStringOrEmpty(optStringOrEmpty2, optJSONObject);
                                            }
                                            else {
                                                optStringOrEmpty4 = null;
                                            }
                                            if (optStringOrEmpty4 == null) {
                                                optStringOrEmpty4 = "";
                                            }
                                            inputField.setText(optStringOrEmpty4);
                                            final EditText inputField2 = activity8.inputField;
                                            if (inputField2 == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                                throw null;
                                            }
                                            inputField2.setSelection(inputField2.getText().length());
                                        }
                                        activity8.initializing = false;
                                        // The draft is saved only after initializing has been
                                        // cleared. The pending voice input is then discarded and
                                        // text mode left.
                                        activity8.saveDraft(false);
                                        final VoiceComposer actionPanel = activity8.actionPanel;
                                        if (actionPanel != null) {
                                            actionPanel.discardPending();
                                        }
                                        final VoiceComposer actionPanel2 = activity8.actionPanel;
                                        if (actionPanel2 != null) {
                                            actionPanel2.exitTextMode();
                                        }
                                        activity8.refreshFlowFooter();
                                        activity8.refreshFlowFooter();
                                        activity8.refreshLayout();
                                        // Returns here, which skips the shared refresh at the end
                                        // of f.
                                        return D0.i_2.a;
                                    }
                                }
                                // Reached when either hash comparison fails: the question is left
                                // unchanged and, if the panel exists, a toast is shown.
                                final VoiceComposer actionPanel = activity8.actionPanel;
                                if (actionPanel != null) {
                                    actionPanel.toaster.invoke("问题已更新，语音文字已保留。");
                                }
                            }
                        }
                    }
                    else if (AssistantUtils.optStringOrEmpty("state", jsonObject7).equals("no_text")) {
                        // no_text ends voice input without changing the question or the composer.
                        activity8.finishVoiceInput();
                    }
                    else if (AssistantUtils.optStringOrEmpty("state", jsonObject7).equals("sent")) {
                        // A sent result carries the receipt, and getJSONObject throws if it is
                        // missing. The question and summaries are then rebuilt as in kind 0.
                        final JSONObject jsonObject9 = jsonObject7.getJSONObject("receipt");
                        final VoiceComposer actionPanel4 = activity8.actionPanel;
                        if (actionPanel4 != null) {
                            actionPanel4.discardPending();
                        }
                        final ConversationRepository store9 = activity8.store;
                        if (store9 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        final LedgerScope scope9 = this.scope;
                        activity8.currentQuestion = new Outbox(store9, scope9, activity8.conversationId).saveQuestionChoices(activity8.cachedSettings);
                        activity8.refreshSummaries();
                        final String task = this.taskId;
                        // For a local task, the composer is saved as the server task's draft, the
                        // keys are transferred and the server task is opened, as in kind 0 but
                        // without moving the voice or opening entries.
                        if (AssistantUtils.isLocalTarget(task)) {
                            final String serverTask = jsonObject9.getString("task_id");
                            final ConversationRepository store10 = activity8.store;
                            if (store10 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            Intrinsics.checkNotNull(serverTask);
                            final EditText inputField = activity8.inputField;
                            if (inputField == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                throw null;
                            }
                            final String text = inputField.getText().toString();
                            final EditText inputField1 = activity8.inputField;
                            if (inputField1 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                throw null;
                            }
                            final int selectionStart = inputField1.getSelectionStart();
                            store10.saveDraft(scope9, serverTask, text, selectionStart < 0 ? 0 : selectionStart, null, null);
                            final ConversationRepository store11 = activity8.store;
                            if (store11 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            store11.transferConversationKeys(scope9, task, serverTask);
                            final EditText inputField2 = activity8.inputField;
                            if (inputField2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                throw null;
                            }
                            inputField2.setText("");
                            activity8.openConversation(serverTask, false);
                        }
                        else {
                            MainActivity.refreshConversation(activity8, 1);
                        }
                        activity8.reloadTasks(false);
                    }
                    else {
                        // For any other state, the voice panel, if present, has sending cleared,
                        // reloads captureState from captureController and is redrawn.
                        final VoiceComposer actionPanel3 = activity8.actionPanel;
                        if (actionPanel3 != null) {
                            actionPanel3.sending = false;
                            actionPanel3.captureState = actionPanel3.captureController.current();
                            actionPanel3.refreshUi();
                        }
                    }
                    activity8.refreshFlowFooter();
                    activity8.refreshLayout();
                    return D0.i_2.a;
                }
            }
        } catch (Throwable thrown) {
            // Every throwable, runtime ones included, is rethrown as it is rather than wrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    // Lets checked JSON exceptions pass through f, which cannot declare them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
