/*
 * Keeps one pending outgoing message per scope and conversation in a ConversationRepository cache
 * and drives it from draft to accepted message. saveToOutbox checks the input and stores an entry
 * under "outbox:" plus the conversation, with stage "save". submitOutbox then creates a
 * conversation if needed, moves to "upload", uploads attachments, applies sharing, builds and
 * posts the input, and ends at "accepted", persisting after each step so a retry resumes where it
 * stopped. acknowledgeReceipt then clears the cached drafts, references and attachments that the
 * receipt shows were sent, records the receipt and drops the entry. Each constructor gives the
 * three Object fields different types, and the same instance also serves question-choice caching
 * and styled views, with the static lock serializing question-choice cache writes.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import saveAttachments.StyleApplier;
import kotlin.jvm.internal.Intrinsics;

public final class Outbox {
    /**
     * Static, so every instance shares it; it guards the read-modify-write of the question-choices
     * cache in saveQuestionChoices, syncQuestionChoices and acknowledgeReceipt, so two writers
     * cannot overwrite each other's entries.
     */
    public static final Object lock = new Object();
    // The role of each field depends on the constructor that was used.
    public final Object secondary;
    /**
     * Holds a Context, or the store repository that every outbox cache read and write goes
     * through.
     */
    public final Object primary;
    /**
     * Holds a callback, the upload-part factory, the question-choices cache key, or a
     * ThemedUiFactory, depending on the constructor.
     */
    public final Object tertiary;

    /**
     * UI form: keeps the context, the style factory and the callback, which is cast to R0.e_2
     * before it is stored.
     */
    public Outbox(Context context, ThemedUiFactory style, Q0.l_2 callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(style, "style");
        this.primary = context;
        this.secondary = style;
        this.tertiary = (R0.e_2) callback;
    }

    /**
     * Outbox form used by saveToOutbox, submitOutbox and acknowledgeReceipt. api.target is cast to
     * ApiClient for every network call. store backs all cache keys. createPart is later called as
     * Q0.p_2 with (scope, attachment) to build each UploadPart.
     */
    public Outbox(ConversationRepository api, ConversationRepository store, Q0.p_2 createPart) {
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(store, "store");
        this.secondary = api;
        this.primary = store;
        this.tertiary = (R0.e_2) createPart;
    }

    /**
     * Question-choice form used by saveQuestionChoices and syncQuestionChoices; task "abc" yields
     * the key "question-choices:abc", the same key format acknowledgeReceipt builds from a
     * conversation id.
     */
    public Outbox(ConversationRepository store, LedgerScope scope, String task) {
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(task, "task");
        this.primary = store;
        this.secondary = scope;
        this.tertiary = "question-choices:".concat(task);
    }

    /**
     * Spec form used by resolveDimension and createStyledText: reads the whole
     * "mobile-question.json" asset, parses it into secondary and pairs it with a ThemedUiFactory
     * built without extra JSON.
     */
    public Outbox(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            this.primary = context;
            // A missing asset raises IOException, which the outer catch rethrows unchanged through
            // sneakyThrow, so the constructor fails without declaring a checked exception.
            InputStream stream = context.getAssets().open("mobile-question.json");
            Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
            Charset charset = Y0.a_2.a;
            InputStreamReader inputStreamReader = new InputStreamReader(stream, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            String readText;
            try {
                readText = C0.a_2.H(bufferedReader);
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    C0.a_2.g(bufferedReader, error);
                }
            }
            // The success path closes the reader here; only the failure path goes through
            // C0.a_2.g.
            bufferedReader.close();
            // Malformed asset JSON throws JSONException here and leaves the object unconstructed.
            this.secondary = new JSONObject(readText);
            this.tertiary = new ThemedUiFactory(context, (JSONObject) null);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Builds and persists a pending entry for the conversation and returns that stored object.
     * Throws IllegalArgumentException on bad content and IllegalStateException if an entry already
     * exists. Only mask bits 0x8, 0x10, 0x40, 0x80, 0x100, 0x200 and 0x400 are read, so scope,
     * conversation, text and preserveTextDraft are always taken as given.
     */
    public static JSONObject saveToOutbox(Outbox outbox, LedgerScope scope, String conversation, String text,
            JSONObject reference, String requestId, boolean preserveTextDraft, JSONObject question,
            JSONArray attachments, OpeningGreeting greeting, String targetTask, JSONObject materials, int mask)
            throws JSONException {
        // Bits in mask select the default value of the matching optional argument.
        JSONObject referenceContext = (mask & 0x8) != 0 ? null : reference;
        String messageRequestId = (mask & 0x10) != 0 ? null : requestId;
        JSONObject questionSnapshot = (mask & 0x40) != 0 ? null : question;
        JSONArray attachmentList = (mask & 0x80) != 0 ? null : attachments;
        OpeningGreeting openingGreeting = (mask & 0x100) != 0 ? null : greeting;
        // Bit 0x200 sends the message to the conversation itself; for example mask 0x208 drops the
        // reference and uses conversation as the task.
        String task = (mask & 0x200) != 0 ? conversation : targetTask;
        JSONObject materialOverrides = (mask & 0x400) != 0 ? null : materials;
        // Forces a NullPointerException if outbox is null, before anything is read or written.
        outbox.getClass();
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(task, "targetTask");
        // Limits text to 8000 UTF-16 units, and rejects text for which Y0.j_2.g0 holds unless a
        // question snapshot carries the reply.
        if ((Y0.j_2.g0(text) && questionSnapshot == null) || text.length() > 8000) throw new IllegalArgumentException("请填写内容，单条消息最多8000字。");
        // Only one pending entry may exist per scope and conversation; it stays until
        // acknowledgeReceipt removes it, so a second send before that fails here.
        if (outbox.getOutbox(scope, conversation) != null) throw new IllegalStateException("请先确认上一条消息。");
        JSONObject entry = new JSONObject();
        // A caller-supplied id must pass requireValidId, otherwise a random UUID is used. This id
        // becomes the operationId for conversation creation and the requestId of the posted input,
        // and the server echo is checked against it.
        if (messageRequestId != null) {
            AssistantUtils.requireValidId(messageRequestId);
        } else {
            messageRequestId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(messageRequestId, "toString(...)");
        }
        entry.put("request_id", messageRequestId);
        entry.put("text", text);
        // composer_text keeps the typed text because "text" may be replaced by a question summary
        // below; acknowledgeReceipt compares the draft against composer_text.
        entry.put("composer_text", text);
        // Stage moves "save" to "upload" to "accepted" in submitOutbox; removeRejectedAttachment
        // and acknowledgeReceipt act only at specific stages.
        entry.put("stage", "save");
        entry.put("preserve_text_draft", preserveTextDraft);
        ConversationRepository store = (ConversationRepository) outbox.primary;
        // A suggestion is attached only when the draft will be cleared and the target is local; an
        // entryId for which Y0.j_2.g0 holds is treated as absent, so no suggestion key is written.
        if (!preserveTextDraft && AssistantUtils.isLocalTarget(conversation)) {
            String entryId = store.getCachedJson(scope, "topic-selection:".concat(conversation)).optString("entryId");
            Intrinsics.checkNotNull(entryId);
            if (Y0.j_2.g0(entryId)) {
                entryId = null;
            }
            if (entryId != null) {
                entry.put("suggestion", new JSONObject().put("entryId", entryId));
            }
        }
        // For non-local conversations the greeting is ignored without error.
        if (AssistantUtils.isLocalTarget(conversation) && openingGreeting != null) {
            entry.put("opening_greeting", openingGreeting.toJson());
        }
        if (questionSnapshot != null) {
            // Question replies must be sent inside the conversation that owns the question, so a
            // local target is refused.
            if (AssistantUtils.isLocalTarget(conversation)) {
                throw new IllegalArgumentException("请先打开这道问题所属的对话。");
            }
            List questions = ApiRequests.getQuestions(questionSnapshot);
            // Rejects when normalizeQuestions gives null for the list, when there are no
            // questions, or when findFirstUnanswered finds any question still open.
            if (ApiRequests.normalizeQuestions(new JSONArray(questions)) == null || ApiRequests.getQuestions(questionSnapshot).isEmpty() || ApiRequests.findFirstUnanswered(questionSnapshot) != null) {
                throw new IllegalArgumentException("请先回答当前各项问题，已选答案和输入仍保留。");
            }
            // The limit counts code points: 1000 for a single introduction question, 1500
            // otherwise. For example, 1200 code points with one introduction question fails, while
            // the same text with two questions passes.
            int limit = questions.size() == 1 && questionSnapshot.optBoolean("introduction") ? 1000 : 1500;
            if (text.codePointCount(0, text.length()) > limit) {
                throw new IllegalArgumentException(E0.d_2.c(limit, "这次选择的补充文字最多", "字；也可以清除选择后直接回复。").toString());
            }
            JSONArray answers = new JSONArray();
            // Each question's selections are checked inside the labelled block tryElse; any failed
            // check breaks out of it to the throw after the block, and success continues to the
            // next question.
            for (JSONObject item : (List<JSONObject>) questions) {
                List selectedOptions = ApiRequests.getSelectedOptions(AssistantUtils.optStringOrEmpty("id", item), questionSnapshot);
                List distinct = E0.n_2.c0(selectedOptions);
                tryElse: {
                    // Selections are accepted only when E0.n_2.c0 leaves the list at the same
                    // size.
                    if (distinct.size() == selectedOptions.size()) {
                        if (!selectedOptions.isEmpty()) {
                            // Every selected id must match some option id of the question;
                            // continue outer moves to the next selected id on a match, and only an
                            // unmatched id reaches break tryElse.
                            outer:
                            for (String optionId : (List<String>) selectedOptions) {
                                List questionOptions = ApiRequests.getQuestionOptions(AssistantUtils.optStringOrEmpty("id", item), questionSnapshot);
                                if (!questionOptions.isEmpty()) {
                                    for (Object option : questionOptions) {
                                        if (AssistantUtils.optStringOrEmpty("id", (JSONObject) option).equals(optionId)) {
                                            continue outer;
                                        }
                                    }
                                }
                                break tryElse;
                            }
                        }
                        JSONObject answer = new JSONObject().put("id", item.getString("id"));
                        // With a single question the text becomes that answer's text; with several
                        // it becomes the shared note added after the loop.
                        if (questions.size() == 1) {
                            answer.put("text", text);
                        }
                        // Multiple-selection questions send all ids as option_ids. Others allow at
                        // most one, stored as option_id from E0.n_2.h0, and omitted when that
                        // gives null.
                        if (AssistantUtils.optStringOrEmpty("selection", item).equals("multiple")) {
                            answer.put("option_ids", new JSONArray(selectedOptions));
                        } else {
                            if (selectedOptions.size() > 1) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            String optionId = (String) E0.n_2.h0(selectedOptions);
                            if (optionId != null) {
                                answer.put("option_id", optionId);
                            }
                        }
                        answers.put(answer);
                        continue;
                    }
                }
                // Reached only through break tryElse, meaning an unknown option id or a failed
                // size check.
                throw new IllegalArgumentException("请重新选择当前问题的答案。");
            }
            // The answers are marked unconfirmed; syncQuestionChoices and acknowledgeReceipt later
            // record acceptance in the question-choices cache instead.
            JSONObject questionAnswers = new JSONObject().put("version", questionSnapshot.getString("version")).put("answers", answers).put("confirmed", false);
            if (questions.size() > 1) {
                questionAnswers.put("note", text);
            }
            Intrinsics.checkNotNullExpressionValue(questionAnswers, "apply(...)");
            // "text" now holds the summary from buildQuestionSummary, while question_note keeps
            // the typed text for the question reply that submitOutbox builds.
            entry.put("question_answers", questionAnswers).put("question_snapshot", AssistantUtils.copyJson(questionSnapshot)).put("text", ApiRequests.buildQuestionSummary(text, questionSnapshot));
            entry.put("question_note", text);
            // The summary can be longer than the typed text, so the 8000 limit is checked again on
            // it.
            if (AssistantUtils.optStringOrEmpty("text", entry).length() > 8000) {
                throw new IllegalArgumentException("回答较长，请直接分次补充。");
            }
        }
        // A reference may carry at most one of report_context and delivery_context, and must carry
        // one of them, memory_context or native_refs. For example, both contexts give two present
        // keys and are rejected, while only native_refs is accepted.
        if (referenceContext != null) {
            List keys = E0.l_2.T(new String[]{"report_context", "delivery_context"});
            ArrayList presentKeys = new ArrayList<>();
            for (Object key : keys) {
                if (referenceContext.optJSONObject((String) key) != null) {
                    presentKeys.add(key);
                }
            }
            if (presentKeys.size() <= 1 && (presentKeys.size() == 1 || referenceContext.optJSONObject("memory_context") != null || referenceContext.optJSONArray("native_refs") != null)) {
                JSONArray nativeRefs = referenceContext.optJSONArray("native_refs");
                if (nativeRefs != null) {
                    // Rebuilding from the string gives the entry its own JSONArray, so later
                    // changes to the caller's array do not reach the stored entry.
                    entry.put("native_refs", new JSONArray(nativeRefs.toString()));
                }
                for (Object key : presentKeys) {
                    String keyName = (String) key;
                    JSONObject context = referenceContext.getJSONObject(keyName);
                    Intrinsics.checkNotNullExpressionValue(context, "getJSONObject(...)");
                    entry.put(keyName, AssistantUtils.copyJson(context));
                }
                JSONObject memoryContext = referenceContext.optJSONObject("memory_context");
                if (memoryContext != null) {
                    entry.put("memory_context", AssistantUtils.copyJson(memoryContext));
                }
            } else {
                throw new IllegalArgumentException("请选择准确引用继续讨论。");
            }
        }
        // An empty attachments array is left out, so submitOutbox skips the upload loop.
        if (attachmentList != null && attachmentList.length() > 0) {
            entry.put("attachments", new JSONArray(attachmentList.toString()));
        }
        // Without task_id, submitOutbox first creates a conversation and fills task_id in.
        if (!AssistantUtils.isLocalTarget(task)) {
            AssistantUtils.requireValidId(task);
            entry.put("task_id", task);
        }
        // Explicit material overrides replace the cached material-reference and material-sharing
        // values entirely. A key absent from the overrides gives null, and the cache is not
        // consulted. Cached sharing is kept only if it has a "scope".
        JSONArray referenceFileIds = materialOverrides != null ? materialOverrides.optJSONArray("reference_file_ids") : store.getCachedJson(scope, "material-reference:".concat(conversation)).optJSONArray("ids");
        JSONObject materialSharing;
        if (materialOverrides != null) {
            materialSharing = materialOverrides.optJSONObject("material_sharing");
        } else {
            materialSharing = store.getCachedJson(scope, "material-sharing:".concat(conversation));
            if (!materialSharing.has("scope")) {
                materialSharing = null;
            }
        }
        if (referenceFileIds != null) {
            entry.put("reference_file_ids", new JSONArray(referenceFileIds.toString()));
        }
        if (materialSharing != null) {
            entry.put("material_sharing", AssistantUtils.copyJson(materialSharing));
        }
        Intrinsics.checkNotNull(entry);
        // The stored object and the returned object are the same instance.
        store.storeCachedJson(scope, "outbox:".concat(conversation), entry);
        return entry;
    }

    /**
     * Walks the view tree depth first, turning off text selection on each TextView and giving
     * every view the copy long-click via setLongClick.
     */
    public static final void applyToTree(Outbox outbox, String source, boolean flag, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // setTextIsSelectable replaces the movement method, so the original one is put back.
            MovementMethod movementMethod = textView.getMovementMethod();
            // The custom selection callback is cleared as well, so no earlier action mode
            // survives.
            textView.setTextIsSelectable(false);
            textView.setCustomSelectionActionModeCallback(null);
            textView.setMovementMethod(movementMethod);
        }
        outbox.setLongClick(view, source, flag);
        // Only ViewGroups recurse, so a plain view ends the branch.
        if (!(view instanceof ViewGroup)) return;
        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        // Child count is read once, and recursion depth equals the tree depth.
        for (int index = 0; index < childCount; index++) {
            View childAt = viewGroup.getChildAt(index);
            Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(...)");
            applyToTree(outbox, source, flag, childAt);
        }
    }

    /**
     * Persists the entry and passes the callback AssistantUtils.copyJson of it. submitOutbox calls
     * this after every step, so the cache and the listener see each stage and retries resume from
     * the stored state.
     */
    public static final void storeOutbox(Outbox outbox, LedgerScope scope, String conversation, JSONObject entry, Q0.l_2 callback) {
        ((ConversationRepository) outbox.primary).storeCachedJson(scope, "outbox:" + conversation, entry);
        callback.f(AssistantUtils.copyJson(entry));
    }

    /**
     * Finalizes a sent message. The pending entry must be "accepted" with the receipt's
     * request_id, or it throws IllegalStateException. Cached composer state is cleared only where
     * it matches what was sent. The receipt is stored as the conversation's recent message and the
     * entry is removed last.
     */
    public void acknowledgeReceipt(LedgerScope scope, String conversation, JSONObject receipt) throws JSONException {
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        Intrinsics.checkNotNullParameter(receipt, "receipt");
        JSONObject outbox = getOutbox(scope, conversation);
        // With no pending entry nothing is cleared and the receipt is not recorded.
        if (outbox == null) return;
        if (!AssistantUtils.optStringOrEmpty("request_id", outbox).equals(AssistantUtils.optStringOrEmpty("request_id", receipt))
                || !AssistantUtils.optStringOrEmpty("stage", outbox).equals("accepted")) throw new IllegalStateException("Check failed.");
        JSONObject draft = ((ConversationRepository) this.primary).getDraft(scope, conversation);
        // True only if the draft still equals what was sent: composer_text, or the receipt text
        // when composer_text is absent. A draft edited after sending therefore survives.
        boolean equals = AssistantUtils.optStringOrEmpty("text", draft).equals(receipt.optString("composer_text", AssistantUtils.optStringOrEmpty("text", receipt)));
        // Clears draft text, cursor and topic selection only when the draft was not preserved and
        // is unchanged.
        if (!receipt.optBoolean("preserve_text_draft") && equals) {
            draft.put("text", "").put("selection", 0);
            ((ConversationRepository) this.primary).storeCachedJson(scope, "draft:".concat(conversation), draft);
            ((ConversationRepository) this.primary).removeCachedJson(scope, "topic-selection:".concat(conversation));
        }
        // Removes every cached pending attachment whose id appears in the receipt. For example,
        // stored [a, b, c] with receipt [a, c] leaves [b].
        JSONArray receiptAttachments = receipt.optJSONArray("attachments");
        Set sentIds;
        if (receiptAttachments != null) {
            ArrayList sentAttachments = AssistantUtils.toJsonObjectList(receiptAttachments);
            ArrayList ids = new ArrayList<>(E0.p_2.Z(sentAttachments));
            for (Object attachment : sentAttachments) {
                ids.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) attachment));
            }
            sentIds = E0.n_2.C0(ids);
        } else {
            sentIds = null;
        }
        // Without receipt attachments the fallback E0.x_2.a is used, and the isEmpty check decides
        // whether the attachment cache is rewritten.
        if (sentIds == null) {
            sentIds = E0.x_2.a;
        }
        if (!sentIds.isEmpty()) {
            JSONArray storedArray = ((ConversationRepository) this.primary).getCachedJson(scope, "attachments:".concat(conversation)).optJSONArray("items");
            Iterable stored;
            if (storedArray != null) {
                stored = AssistantUtils.toJsonObjectList(storedArray);
            } else {
                stored = null;
            }
            Iterable storedItems = stored == null ? E0.v_2.a : stored;
            ArrayList remaining = new ArrayList<>();
            for (Object item : storedItems) {
                if (!sentIds.contains(AssistantUtils.optStringOrEmpty("id", (JSONObject) item))) {
                    remaining.add(item);
                }
            }
            JSONObject updated = new JSONObject().put("items", new JSONArray(remaining));
            Intrinsics.checkNotNullExpressionValue(updated, "put(...)");
            ((ConversationRepository) this.primary).storeCachedJson(scope, "attachments:".concat(conversation), updated);
        }
        // Drops the whole reference entry as soon as one of report_context or delivery_context
        // equals the sent one, and stops at that first match.
        JSONObject reference = ((ConversationRepository) this.primary).getCachedJson(scope, "reference:".concat(conversation));
        if (!receipt.optBoolean("preserve_text_draft")) {
            List keys = E0.l_2.T(new String[]{"report_context", "delivery_context"});
            if (!keys.isEmpty()) {
                for (Object key : keys) {
                    JSONObject saved = reference.optJSONObject((String) key);
                    JSONObject sent = receipt.optJSONObject((String) key);
                    if (saved != null && sent != null && JsonEquality.jsonEquals(saved, sent)) {
                        ((ConversationRepository) this.primary).removeCachedJson(scope, "reference:".concat(conversation));
                        break;
                    }
                }
            }
        }
        // Native references are compared as serialized text, so two absent lists count as equal
        // and also lead to removal.
        if (!receipt.optBoolean("preserve_text_draft") && equals) {
            JSONArray savedRefs = ((ConversationRepository) this.primary).getCachedJson(scope, "native-references:".concat(conversation)).optJSONArray("refs");
            String savedRefsText = savedRefs != null ? savedRefs.toString() : null;
            JSONArray sentRefs = receipt.optJSONArray("native_refs");
            if (Intrinsics.areEqual(savedRefsText, sentRefs != null ? sentRefs.toString() : null)) {
                ((ConversationRepository) this.primary).removeCachedJson(scope, "native-references:".concat(conversation));
            }
        }
        JSONObject memoryReference = ((ConversationRepository) this.primary).getCachedJson(scope, "memory-reference:".concat(conversation));
        if (!receipt.optBoolean("preserve_text_draft")) {
            JSONObject savedMemory = memoryReference.optJSONObject("memory_context");
            JSONObject sentMemory = receipt.optJSONObject("memory_context");
            if (savedMemory != null && sentMemory != null && JsonEquality.jsonEquals(savedMemory, sentMemory)) {
                ((ConversationRepository) this.primary).removeCachedJson(scope, "memory-reference:".concat(conversation));
            }
        }
        // Unlike the draft cleanup, this ignores preserve_text_draft; identical serialized ids, or
        // both absent, remove the cached selection.
        JSONArray savedFileIds = ((ConversationRepository) this.primary).getCachedJson(scope, "material-reference:".concat(conversation)).optJSONArray("ids");
        String savedFileIdsText = savedFileIds != null ? savedFileIds.toString() : null;
        JSONArray sentFileIds = receipt.optJSONArray("reference_file_ids");
        if (Intrinsics.areEqual(savedFileIdsText, sentFileIds != null ? sentFileIds.toString() : null)) {
            ((ConversationRepository) this.primary).removeCachedJson(scope, "material-reference:".concat(conversation));
        }
        JSONArray pendingAttachments = ((ConversationRepository) this.primary).getCachedJson(scope, "attachments:".concat(conversation)).optJSONArray("items");
        // Sharing settings are cleared only when no attachments remain queued, so files added
        // after the send keep the chosen sharing.
        if (pendingAttachments == null || pendingAttachments.length() <= 0) {
            JSONObject savedSharing = ((ConversationRepository) this.primary).getCachedJson(scope, "material-sharing:".concat(conversation));
            JSONObject sentSharing = receipt.optJSONObject("material_sharing");
            if (sentSharing != null && JsonEquality.jsonEquals(savedSharing, sentSharing)) {
                ((ConversationRepository) this.primary).removeCachedJson(scope, "material-sharing:".concat(conversation));
            }
        }
        // The sent snapshot is saved under its hashVersion as accepted with a timestamp, the same
        // key saveQuestionChoices looks up.
        JSONObject questionSnapshot = receipt.optJSONObject("question_snapshot");
        if (questionSnapshot != null) {
            ConversationRepository store = (ConversationRepository) this.primary;
            Intrinsics.checkNotNullParameter(store, "store");
            String choicesKey = "question-choices:".concat(conversation);
            synchronized (lock) {
                JSONObject choices = store.getCachedJson(scope, choicesKey);
                choices.put(ApiRequests.hashVersion(questionSnapshot), AssistantUtils.copyJson(questionSnapshot).put("accepted", true).put("local_updated", System.currentTimeMillis()));
                store.storeCachedJson(scope, choicesKey, choices);
            }
        }
        ConversationRepository store = (ConversationRepository) this.primary;
        // getString throws JSONException when the receipt lacks task_id, leaving the pending entry
        // in place.
        String taskId = receipt.getString("task_id");
        Intrinsics.checkNotNullExpressionValue(taskId, "getString(...)");
        AssistantUtils.requireValidId(taskId);
        // Removing the pending entry after everything else means that any earlier failure leaves
        // it present, so the acknowledgement can run again.
        store.storeCachedJson(scope, "recent-message:".concat(taskId), receipt);
        ((ConversationRepository) this.primary).removeCachedJson(scope, "outbox:".concat(conversation));
    }

    /**
     * An empty source does nothing; otherwise the whole subtree under view is processed by
     * applyToTree.
     */
    public void attachLongClick(View view, String source, boolean flag) {
        Intrinsics.checkNotNullParameter(source, "source");
        if (source.length() == 0) return;
        applyToTree(this, source, flag, view);
    }

    public void setLongClick(View view, String source, boolean flag) {
        Intrinsics.checkNotNullParameter(source, "source");
        // With an empty source, existing listeners are left untouched, which matters because
        // applyToTree calls this directly.
        if (source.length() > 0) view.setOnLongClickListener(new CopyMenuLongClickListener(this, source, flag));
    }

    /**
     * Uses the question-choice form's store, scope and key, all under the shared lock. It returns
     * null when buildResumeSnapshot gives null. It returns AssistantUtils.copyJson of the cached
     * entry when one with the same hashVersion has equal questions, so local selections survive.
     * Otherwise it stores and returns the fresh snapshot stamped with local_updated.
     */
    public JSONObject saveQuestionChoices(JSONObject detail) throws JSONException {
        Intrinsics.checkNotNullParameter(detail, "detail");
        synchronized (lock) {
            JSONObject snapshot = ApiRequests.buildResumeSnapshot(detail);
            if (snapshot == null) {
                return null;
            }
            JSONObject choices = ((ConversationRepository) this.primary).getCachedJson((LedgerScope) this.secondary, (String) this.tertiary);
            String hashVersion = ApiRequests.hashVersion(snapshot);
            JSONObject saved = choices.optJSONObject(hashVersion);
            // Only the question arrays are compared, so differing selections or text in the cached
            // entry do not cause it to be replaced.
            if (saved != null && JsonEquality.jsonEquals(new JSONArray(ApiRequests.getQuestions(saved)), new JSONArray(ApiRequests.getQuestions(snapshot)))) {
                snapshot = AssistantUtils.copyJson(saved);
                return snapshot;
            }
            snapshot.put("local_updated", System.currentTimeMillis());
            choices.put(hashVersion, snapshot);
            ((ConversationRepository) this.primary).storeCachedJson((LedgerScope) this.secondary, (String) this.tertiary, choices);
            return snapshot;
        }
    }

    /**
     * Reads geometry[key] from the asset JSON and converts it through ThemedUiFactory.dp; for
     * example {"geometry": {"gap": 8}} with key "gap" returns dp(8). A missing key throws
     * JSONException, which is rethrown unchecked.
     */
    public int resolveDimension(String key) {
        try {
            int value = ((JSONObject) this.secondary).getJSONObject("geometry").getInt(key);
            return ((ThemedUiFactory) this.tertiary).dp(value);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    public JSONObject getOutbox(LedgerScope scope, String conversation) {
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        JSONObject cachedJson = ((ConversationRepository) this.primary).getCachedJson(scope, "outbox:".concat(conversation));
        // An object without request_id counts as no pending entry; every entry written by
        // saveToOutbox has one.
        if (!cachedJson.has("request_id")) return null;
        return cachedJson;
    }

    /**
     * Returns true only after removing a refused attachment from an entry in the "upload" stage
     * and clearing local_error, so the next submitOutbox retry skips that file.
     */
    public boolean removeRejectedAttachment(LedgerScope scope, String conversation, String attachmentId) throws JSONException {
        Intrinsics.checkNotNullParameter(scope, "scope");
        Intrinsics.checkNotNullParameter(conversation, "conversation");
        JSONObject outbox = getOutbox(scope, conversation);
        if (outbox == null) return false;
        if (!AssistantUtils.optStringOrEmpty("stage", outbox).equals("upload")) return false;
        JSONArray attachmentArray = outbox.optJSONArray("attachments");
        Collection attachments;
        if (attachmentArray != null) {
            attachments = AssistantUtils.toJsonObjectList(attachmentArray);
        } else {
            attachments = null;
        }
        if (attachments == null) {
            attachments = E0.v_2.a;
        }
        if (attachments.isEmpty()) return false;
        for (JSONObject attachment : (Collection<JSONObject>) attachments) {
            // Only an attachment marked rejected that never got a file_id can be removed; uploaded
            // or unrejected ones keep the method returning false.
            if (AssistantUtils.optStringOrEmpty("id", attachment).equals(attachmentId) && attachment.optBoolean("rejected") && AssistantUtils.optStringOrEmpty("file_id", attachment).length() == 0) {
                ArrayList remaining = new ArrayList<>();
                for (Object item : attachments) {
                    if (!AssistantUtils.optStringOrEmpty("id", (JSONObject) item).equals(attachmentId)) {
                        remaining.add(item);
                    }
                }
                outbox.put("attachments", new JSONArray(remaining));
                outbox.remove("local_error");
                ((ConversationRepository) this.primary).storeCachedJson(scope, "outbox:".concat(conversation), outbox);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the pending entry in resumable steps. A finished conversation creation (task_id),
     * upload (file_id), sharing call (sharing_applied) or built input (native_input) is stored and
     * skipped on retry. An entry already "accepted" is returned at once. With no entry it throws
     * IllegalStateException.
     */
    public JSONObject submitOutbox(LedgerScope scope, String conversation, Q0.l_2 callback) {
        try {
            Intrinsics.checkNotNullParameter(scope, "scope");
            Intrinsics.checkNotNullParameter(conversation, "conversation");
            JSONObject outbox = getOutbox(scope, conversation);
            if (outbox == null) throw new IllegalStateException("没有待确认消息。");
            if (AssistantUtils.optStringOrEmpty("stage", outbox).equals("accepted")) return outbox;
            int taskIdLength = AssistantUtils.optStringOrEmpty("task_id", outbox).length();
            String workspace = scope.workspace;
            ConversationRepository api = (ConversationRepository) this.secondary;
            // With no task, a conversation is created with the request id as operationId. The
            // title comes from Y0.j_2.r0 with 80 and the text, or a fixed fallback when Y0.j_2.g0
            // holds. The new id is saved before anything else.
            if (taskIdLength == 0) {
                String text = AssistantUtils.optStringOrEmpty("text", outbox);
                String title = Y0.j_2.r0(80, Y0.j_2.g0(text) ? "资料整理" : text);
                String createdId = ((ApiClient) api.target)
                        .postJson("/v1/conversations", workspace,
                        new JSONObject().put("operationId", outbox.getString("request_id")).put("title", title))
                        .getString("id");
                Intrinsics.checkNotNullExpressionValue(createdId, "getString(...)");
                AssistantUtils.requireValidId(createdId);
                outbox.put("task_id", createdId);
                storeOutbox(this, scope, conversation, outbox, callback);
            }
            String taskId = outbox.getString("task_id");
            // The stage moves to "upload" before any upload, which is the stage
            // removeRejectedAttachment requires.
            outbox.put("stage", "upload");
            storeOutbox(this, scope, conversation, outbox, callback);
            JSONArray attachmentArray = outbox.optJSONArray("attachments");
            List attachments;
            if (attachmentArray != null) {
                attachments = AssistantUtils.toJsonObjectList(attachmentArray);
            } else {
                attachments = null;
            }
            E0.v_2 emptyList = E0.v_2.a;
            List uploadList = attachments == null ? emptyList : attachments;
            for (Object item : uploadList) {
                JSONObject attachment = (JSONObject) item;
                // Attachments that already have a file_id or are marked ignored are skipped, which
                // keeps retries from uploading them twice.
                if (AssistantUtils.optStringOrEmpty("file_id", attachment).length() > 0 || attachment.optBoolean("ignored")) {
                    continue;
                }
                // An earlier rejection is cleared and persisted before retrying, so listeners no
                // longer show the old error.
                attachment.remove("rejected");
                attachment.remove("error");
                storeOutbox(this, scope, conversation, outbox, callback);
                JSONObject uploaded;
                try {
                    ApiClient http = (ApiClient) api.target;
                    String path = "/v1/conversations/" + taskId + "/materials";
                    String uploadId = attachment.getString("id");
                    uploaded = http.uploadMaterial(path, E0.A_2.V(new D0.c_2("uploadId", uploadId)),
                            (UploadPart) ((Q0.p_2) (R0.e_2) this.tertiary).e(scope, attachment), workspace);
                } catch (ApiErrorException e) {
                    // These statuses mean the file itself was refused; mark it so the user can remove it.
                    if (C0.a_2.N(new Integer[]{400, 413, 415, 422}).contains(e.statusCode)) {
                        // Other statuses are rethrown without marking the file; either way the
                        // whole submit stops here.
                        attachment.put("rejected", true).put("error", e.getMessage());
                        storeOutbox(this, scope, conversation, outbox, callback);
                    }
                    throw e;
                }
                // A receipt whose revision is not 1 is treated as unconfirmed and fails with 502
                // invalid_receipt, so no file_id is saved.
                if (uploaded.optInt("revision") != 1) {
                    throw new ApiErrorException(502, "invalid_receipt", "附件回执暂未确认。");
                }
                String fileId = uploaded.getString("id");
                Intrinsics.checkNotNullExpressionValue(fileId, "getString(...)");
                AssistantUtils.requireValidId(fileId);
                attachment.put("file_id", fileId);
                storeOutbox(this, scope, conversation, outbox, callback);
            }
            JSONObject sharing = outbox.optJSONObject("material_sharing");
            if (sharing != null) {
                // Sharing is skipped when scope is "private" and ownership is not "team". For
                // example {private, personal} is skipped, while {private, team} is applied.
                if (AssistantUtils.optStringOrEmpty("scope", sharing).equals("private") && !AssistantUtils.optStringOrEmpty("ownership", sharing).equals("team")) {
                    sharing = null;
                }
                if (sharing != null) {
                    JSONArray sharingArray = outbox.optJSONArray("attachments");
                    Iterable sharingItems;
                    if (sharingArray != null) {
                        sharingItems = AssistantUtils.toJsonObjectList(sharingArray);
                    } else {
                        sharingItems = null;
                    }
                    Iterable allItems = sharingItems == null ? emptyList : sharingItems;
                    ArrayList pending = new ArrayList<>();
                    for (Object item : allItems) {
                        JSONObject attachment = (JSONObject) item;
                        // Ignored and already shared attachments are left out, so a retry only
                        // calls the access endpoint for the rest.
                        if (!attachment.optBoolean("ignored") && !attachment.optBoolean("sharing_applied")) {
                            pending.add(item);
                        }
                    }
                    for (Object item : pending) {
                        JSONObject attachment = (JSONObject) item;
                        // The operation id is created once and persisted before the request, so a
                        // retry after a failed call reuses the same id.
                        if (!attachment.has("sharing_request_id")) {
                            attachment.put("sharing_request_id", UUID.randomUUID().toString());
                            storeOutbox(this, scope, conversation, outbox, callback);
                        }
                        ApiClient http = (ApiClient) api.target;
                        // getString throws if an attachment reached this point without a file_id.
                        String fileId = attachment.getString("file_id");
                        Intrinsics.checkNotNullExpressionValue(fileId, "getString(...)");
                        AssistantUtils.requireValidId(fileId);
                        String path = E0.d_2.j("/v1/materials/", fileId, "/access");
                        JSONObject body = new JSONObject().put("operationId", attachment.getString("sharing_request_id"));
                        String sharingScope = AssistantUtils.optStringOrEmpty("scope", sharing);
                        // Blank settings fall back to scope "private", ownership "personal" and
                        // empty grants, sent with revision 1.
                        if (sharingScope.length() == 0) {
                            sharingScope = "private";
                        }
                        JSONObject withScope = body.put("scope", sharingScope);
                        String ownership = AssistantUtils.optStringOrEmpty("ownership", sharing);
                        if (ownership.length() == 0) {
                            ownership = "personal";
                        }
                        JSONObject withOwnership = withScope.put("ownership", ownership);
                        JSONArray grants = sharing.optJSONArray("grants");
                        if (grants == null) {
                            grants = new JSONArray();
                        }
                        http.postJson(path, workspace, withOwnership.put("grants", grants).put("revision", 1));
                        attachment.put("sharing_applied", true);
                        storeOutbox(this, scope, conversation, outbox, callback);
                    }
                }
            }
            // The input body is built once and stored, so every retry posts the same materials,
            // refs and request id.
            if (!outbox.has("native_input")) {
                JSONArray materials = new JSONArray();
                JSONArray referenceFileIds = outbox.optJSONArray("reference_file_ids");
                if (referenceFileIds != null) {
                    int count = referenceFileIds.length();
                    for (int index = 0; index < count; index++) {
                        String fileId = referenceFileIds.getString(index);
                        Intrinsics.checkNotNullExpressionValue(fileId, "getString(...)");
                        AssistantUtils.requireValidId(fileId);
                        JSONObject material = ApiRequests.postJsonDefault((ApiClient) api.target, "/v1/materials/".concat(fileId), null, workspace, 2);
                        // Each chosen reference file must come back with the same id and a
                        // positive revision, and that revision is sent with it.
                        if (!AssistantUtils.optStringOrEmpty("id", material).equals(fileId) || material.optInt("revision") <= 0) {
                            throw new IllegalArgumentException("选用资料的版本暂未确认。");
                        }
                        materials.put(new JSONObject().put("id", fileId).put("revision", material.getInt("revision")));
                    }
                }
                JSONArray attachedArray = outbox.optJSONArray("attachments");
                Iterable attachedItems;
                if (attachedArray != null) {
                    attachedItems = AssistantUtils.toJsonObjectList(attachedArray);
                } else {
                    attachedItems = null;
                }
                Iterable allAttached = attachedItems == null ? emptyList : attachedItems;
                ArrayList included = new ArrayList<>();
                // Attachments that are not ignored are added with revision 1 unless already
                // listed. For example, reference ids [f1] plus attachments f1 and f2 give [{f1,
                // fetched revision}, {f2, 1}].
                for (Object item : allAttached) {
                    if (!((JSONObject) item).optBoolean("ignored")) {
                        included.add(item);
                    }
                }
                for (Object item : included) {
                    String fileId = ((JSONObject) item).getString("file_id");
                    ArrayList listed = AssistantUtils.toJsonObjectList(materials);
                    boolean alreadyListed = false;
                    for (Object material : listed) {
                        if (AssistantUtils.optStringOrEmpty("id", (JSONObject) material).equals(fileId)) {
                            alreadyListed = true;
                            break;
                        }
                    }
                    if (!alreadyListed) {
                        materials.put(new JSONObject().put("id", fileId).put("revision", 1));
                    }
                }
                JSONArray nativeRefArray = outbox.optJSONArray("native_refs");
                ArrayList nativeRefs = AssistantUtils.toJsonObjectList(nativeRefArray == null ? new JSONArray() : nativeRefArray);
                ArrayList refList = new ArrayList<>(E0.p_2.Z(nativeRefs));
                for (Object item : nativeRefs) {
                    JSONObject nativeRef = (JSONObject) item;
                    // Native refs are reduced to kind and id, plus revision and selection when
                    // those are present and not null.
                    JSONObject ref = new JSONObject().put("kind", nativeRef.getString("kind"))
                            .put("id", nativeRef.getString("id"));
                    for (String key : (List<String>) E0.l_2.T(new String[]{"revision", "selection"})) {
                        if (!nativeRef.isNull(key)) {
                            ref.put(key, nativeRef.get(key));
                        }
                    }
                    refList.add(ref);
                }
                JSONArray refs = new JSONArray(refList);
                Iterator iterator = E0.l_2.T(new String[]{"report_context", "delivery_context"}).iterator();
                while (iterator.hasNext()) {
                    JSONObject context = outbox.optJSONObject((String) iterator.next());
                    if (context != null) {
                        // Every artifact context must have a non-empty id, and is sent as a ref
                        // with kind "artifact".
                        if (AssistantUtils.optStringOrEmpty("id", context).length() <= 0) {
                            throw new IllegalArgumentException("请重新打开所引用的成果。");
                        }
                        refs.put(AssistantUtils.copyJson(context).put("kind", "artifact"));
                    }
                }
                JSONObject memoryContext = outbox.optJSONObject("memory_context");
                if (memoryContext != null) {
                    JSONArray memoryRefs = memoryContext.optJSONArray("refs");
                    if (memoryRefs != null) {
                        for (Object item : AssistantUtils.toJsonObjectList(memoryRefs)) {
                            refs.put((JSONObject) item);
                        }
                    }
                }
                JSONObject nativeInput = new JSONObject().put("requestId", outbox.getString("request_id"))
                        .put("text", AssistantUtils.optStringOrEmpty("text", outbox)).put("materials", materials).put("refs", refs);
                JSONObject suggestion = outbox.optJSONObject("suggestion");
                if (suggestion != null) {
                    nativeInput.put("suggestion", AssistantUtils.copyJson(suggestion));
                }
                JSONObject openingGreeting = outbox.optJSONObject("opening_greeting");
                if (openingGreeting != null) {
                    nativeInput.put("openingGreeting", AssistantUtils.copyJson(openingGreeting));
                }
                JSONObject questionSnapshot = outbox.optJSONObject("question_snapshot");
                if (questionSnapshot != null) {
                    // The note is question_note, falling back to composer_text, so it never holds
                    // the summary that replaced "text".
                    String note = outbox.optString("question_note", AssistantUtils.optStringOrEmpty("composer_text", outbox));
                    Intrinsics.checkNotNullExpressionValue(note, "optString(...)");
                    JSONObject questionReply = new JSONObject().put("deliveryId", questionSnapshot.getString("version"));
                    // Questions come from the "questions" array, or else from a single "question"
                    // object.
                    JSONArray questionArray = questionSnapshot.optJSONArray("questions");
                    Iterable questionItems;
                    if (questionArray != null) {
                        questionItems = AssistantUtils.toJsonObjectList(questionArray);
                    } else {
                        JSONObject singleQuestion = questionSnapshot.optJSONObject("question");
                        Iterable singleList;
                        if (singleQuestion != null) {
                            singleList = C0.a_2.C(singleQuestion);
                        } else {
                            singleList = null;
                        }
                        questionItems = singleList == null ? emptyList : singleList;
                    }
                    ArrayList answers = new ArrayList<>(E0.p_2.Z(questionItems));
                    for (Object item : questionItems) {
                        JSONObject questionItem = (JSONObject) item;
                        answers.add(new JSONObject().put("id", AssistantUtils.optStringOrEmpty("id", questionItem))
                                .put("optionIds", new JSONArray(ApiRequests.getSelectedOptions(AssistantUtils.optStringOrEmpty("id", questionItem), questionSnapshot)))
                                .put("text", ApiRequests.getText(AssistantUtils.optStringOrEmpty("id", questionItem), questionSnapshot)));
                    }
                    nativeInput.put("questionReply", questionReply.put("answers", new JSONArray(answers)).put("note", note));
                }
                outbox.put("native_input", nativeInput);
                storeOutbox(this, scope, conversation, outbox, callback);
            }
            ApiClient http = (ApiClient) api.target;
            String inputsPath = E0.d_2.j("/v1/conversations/", taskId, "/inputs");
            JSONObject nativeInput = outbox.getJSONObject("native_input");
            Intrinsics.checkNotNullExpressionValue(nativeInput, "getJSONObject(...)");
            // The server must echo the same requestId; otherwise it fails with 502 and the stage
            // stays "upload", so the same input can be resent.
            if (!AssistantUtils.optStringOrEmpty("requestId", http.postJson(inputsPath, workspace, AssistantUtils.copyJson(nativeInput))).equals(AssistantUtils.optStringOrEmpty("request_id", outbox))) {
                throw new ApiErrorException(502, "invalid_receipt", "发送回执暂未确认，请重试原消息。");
            }
            // The request id doubles as message_id, and "accepted" is the stage acknowledgeReceipt
            // requires.
            outbox.put("message_id", outbox.getString("request_id")).put("stage", "accepted");
            storeOutbox(this, scope, conversation, outbox, callback);
            return outbox;
        } catch (Throwable error) {
            // Checked exceptions from network or JSON calls leave unchanged through sneakyThrow,
            // so callers see the original type.
            throw sneakyThrow(error);
        }
    }

    /**
     * Rebuilds accepted question snapshots from server messages under the shared lock. Each user
     * message's answer_record, or else its question_reply, is matched to the assistant message it
     * names. That message's questions are turned into a snapshot with the recorded selections and
     * text. Changed entries are written with a single cache store at the end.
     */
    public void syncQuestionChoices(List messages) throws JSONException {
        Intrinsics.checkNotNullParameter(messages, "messages");
        synchronized (lock) {
            LedgerScope scope = (LedgerScope) this.secondary;
            String choicesKey = (String) this.tertiary;
            JSONObject choices = ((ConversationRepository) this.primary).getCachedJson(scope, choicesKey);
            ArrayList userMessages = new ArrayList<>();
            for (Object item : messages) {
                if (AssistantUtils.optStringOrEmpty("role", (JSONObject) item).equals("user")) {
                    userMessages.add(item);
                }
            }
            boolean changed = false;
            messageLoop:
            for (Object item : userMessages) {
                JSONObject message = (JSONObject) item;
                JSONObject answerRecord = message.optJSONObject("answer_record");
                JSONObject reply;
                // A question_reply is used only when there is no answer_record; no answers are
                // read from it, so its snapshot has no selections or text.
                if (answerRecord == null) {
                    reply = message.optJSONObject("question_reply");
                    if (reply == null) {
                        continue;
                    }
                } else {
                    reply = answerRecord;
                }
                String ownerMessageId = AssistantUtils.optStringOrEmpty("owner_message_id", reply);
                String version = AssistantUtils.optStringOrEmpty("version", reply);
                if (ownerMessageId.length() == 0 || version.length() == 0) {
                    continue;
                }
                JSONObject ownerMessage = null;
                // The owner is the first message in the full list with that id and role
                // "assistant"; a message without an owner is skipped.
                for (Object candidate : messages) {
                    JSONObject candidateMessage = (JSONObject) candidate;
                    if (AssistantUtils.optStringOrEmpty("id", candidateMessage).equals(ownerMessageId) && AssistantUtils.optStringOrEmpty("role", candidateMessage).equals("assistant")) {
                        ownerMessage = candidateMessage;
                        break;
                    }
                }
                if (ownerMessage == null) {
                    continue;
                }
                JSONArray questions = ApiRequests.normalizeQuestions(ownerMessage.optJSONArray("questions"));
                if (questions == null) {
                    continue;
                }
                ArrayList answers;
                JSONArray answerArray;
                if (answerRecord != null && (answerArray = answerRecord.optJSONArray("answers")) != null) {
                    answers = AssistantUtils.toJsonObjectList(answerArray);
                } else {
                    answers = null;
                }
                if (answerRecord != null) {
                    // An answer_record must answer exactly the question ids. For example, three
                    // questions with two answers are skipped, and so are ids {q1, q2} against {q1,
                    // q3}.
                    if (answers == null || answers.size() != questions.length()) {
                        continue;
                    }
                    ArrayList answerIds = new ArrayList<>(E0.p_2.Z(answers));
                    for (Object answer : answers) {
                        answerIds.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) answer));
                    }
                    Set answerIdSet = E0.n_2.C0(answerIds);
                    ArrayList questionList = AssistantUtils.toJsonObjectList(questions);
                    ArrayList questionIds = new ArrayList<>(E0.p_2.Z(questionList));
                    for (Object questionItem : questionList) {
                        questionIds.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) questionItem));
                    }
                    if (!answerIdSet.equals(E0.n_2.C0(questionIds))) {
                        continue;
                    }
                }
                JSONObject snapshot = ApiRequests.buildQuestionSnapshot(questions, ownerMessageId, version).put("accepted", true)
                        .put("introduction",
                        Intrinsics.areEqual(answerRecord != null ? AssistantUtils.optStringOrEmpty("scope", answerRecord) : null, "company_introduction"));
                for (Object questionEntry : AssistantUtils.toJsonObjectList(questions)) {
                    JSONObject questionItem = (JSONObject) questionEntry;
                    JSONObject answer = null;
                    if (answers != null) {
                        for (Object candidate : answers) {
                            if (AssistantUtils.optStringOrEmpty("id", (JSONObject) candidate).equals(AssistantUtils.optStringOrEmpty("id", questionItem))) {
                                answer = (JSONObject) candidate;
                                break;
                            }
                        }
                    }
                    JSONArray optionArray;
                    // Selections are read from selected_option_ids, then option_ids, then a single
                    // option_id; an empty option_id means no selection.
                    if (answer == null || (optionArray = answer.optJSONArray("selected_option_ids")) == null) {
                        if (answer != null) {
                            optionArray = answer.optJSONArray("option_ids");
                        } else {
                            optionArray = null;
                        }
                    }
                    List selected;
                    if (optionArray != null) {
                        V0.a_2 range = C0.a_2.R(0, optionArray.length());
                        ArrayList selectedIds = new ArrayList<>(E0.p_2.Z(range));
                        selected = selectedIds;
                        Iterator iterator = range.iterator();
                        while (((V0.b_2) iterator).c) {
                            selectedIds.add(optionArray.optString(((V0.b_2) iterator).a()));
                        }
                    } else {
                        if (answer != null) {
                            String optionId = AssistantUtils.optStringOrEmpty("option_id", answer);
                            if (optionId.length() <= 0) {
                                optionId = null;
                            }
                            if (optionId != null) {
                                selected = C0.a_2.C(optionId);
                            } else {
                                selected = null;
                            }
                        } else {
                            selected = null;
                        }
                        if (selected == null) {
                            selected = E0.v_2.a;
                        }
                    }
                    JSONArray options = questionItem.getJSONArray("options");
                    Intrinsics.checkNotNullExpressionValue(options, "getJSONArray(...)");
                    ArrayList optionItems = AssistantUtils.toJsonObjectList(options);
                    ArrayList optionIds = new ArrayList<>(E0.p_2.Z(optionItems));
                    for (Object option : optionItems) {
                        optionIds.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) option));
                    }
                    // An unknown option id abandons the whole message through continue
                    // messageLoop, discarding its partly built snapshot.
                    for (Object optionId : selected) {
                        if (!optionIds.contains((String) optionId)) {
                            continue messageLoop;
                        }
                    }
                    // Also abandons the message when E0.n_2.c0 changes the selection count, or a
                    // single-selection question has more than one choice.
                    if (E0.n_2.c0(selected).size() != selected.size()
                            || !AssistantUtils.optStringOrEmpty("selection", questionItem).equals("multiple") && selected.size() > 1) {
                        continue messageLoop;
                    }
                    for (String optionId : (List<String>) selected) {
                        Intrinsics.checkNotNullExpressionValue(snapshot, "element");
                        String questionId = questionItem.getString("id");
                        Intrinsics.checkNotNullExpressionValue(questionId, "getString(...)");
                        // selectOption returns the snapshot to keep, so the result is reassigned
                        // each time.
                        snapshot = ApiRequests.selectOption(questionId, optionId, snapshot);
                    }
                    if (answer != null) {
                        String answerText = AssistantUtils.optStringOrEmpty("text", answer);
                        Intrinsics.checkNotNullExpressionValue(snapshot, "element");
                        snapshot = ApiRequests.setQuestionText(AssistantUtils.optStringOrEmpty("id", questionItem), answerText, snapshot);
                    }
                }
                Intrinsics.checkNotNullExpressionValue(snapshot, "element");
                String hashVersion = ApiRequests.hashVersion(snapshot);
                // Only entries that differ from the cache set changed, so unchanged messages cause
                // no write.
                if (!JsonEquality.jsonEquals(choices.optJSONObject(hashVersion), snapshot)) {
                    choices.put(hashVersion, snapshot);
                    changed = true;
                }
            }
            if (changed) {
                ((ConversationRepository) this.primary).storeCachedJson((LedgerScope) this.secondary, (String) this.tertiary, choices);
            }
        }
    }

    /**
     * Builds a TextView from typography[style] in the asset JSON: size, weight and lineHeight,
     * with the color resolved by ThemedUiFactory. Typeface.create with a numeric weight needs
     * Android API 28. A missing style or key throws JSONException, rethrown unchecked.
     */
    public TextView createStyledText(String value, String style, String color) {
        try {
            Intrinsics.checkNotNullParameter(value, "value");
            TextView textView = new TextView((Context) this.primary);
            JSONObject spec = (JSONObject) this.secondary;
            JSONObject typography = spec.getJSONObject("typography").getJSONObject(style);
            textView.setText(value);
            ThemedUiFactory themedUiFactory = (ThemedUiFactory) this.tertiary;
            StyleApplier styler = (StyleApplier) themedUiFactory.fourth;
            Intrinsics.checkNotNull(typography);
            styler.getClass();
            textView.setTextSize(StyleApplier.dimension("size", typography));
            // Font padding is turned off so the font metrics below match the drawn line height.
            textView.setIncludeFontPadding(false);
            textView.setTextColor(themedUiFactory.resolveColor(color));
            int weight = typography.getInt("weight");
            textView.setTypeface(Typeface.create(Typeface.DEFAULT, weight, false));
            // Metrics are read after size and typeface are set, so they describe the final font.
            Paint.FontMetricsInt fontMetricsInt = textView.getPaint().getFontMetricsInt();
            JSONObject lineTypography = spec.getJSONObject("typography").getJSONObject(style);
            Intrinsics.checkNotNullExpressionValue(lineTypography, "getJSONObject(...)");
            StyleApplier lineStyler = (StyleApplier) themedUiFactory.fourth;
            lineStyler.getClass();
            // Extra spacing is the configured line height minus the font's own line height.
            float spacing = lineStyler.toPixels(StyleApplier.dimension("lineHeight", lineTypography)) - (fontMetricsInt.descent - fontMetricsInt.ascent);
            // For example, lineHeight converting to 24 px with ascent -17 and descent 5 gives 24 -
            // 22 = 2 px of spacing; a negative result is clamped to 0.
            textView.setLineSpacing(spacing < 0.0f ? 0.0f : spacing, 1.0f);
            return textView;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so the checked throwable passes
        // through undeclared; the return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
