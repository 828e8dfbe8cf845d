/*
 * Implements a two-argument function object that forwards each call to one of several receiver
 * methods, chosen by kind. Those methods track a request, convert JSON into an attachment, paste
 * attachments, open a project's context menu, answer a floating question, or start a realtime
 * voice stream. The constructors pass arity, receiver, owner class, name and signature to
 * FunctionRefBase and fix kind. invoke casts the receiver to the type that its branch expects, so
 * the receiver has to match the kind. Any throwable raised in a branch reaches the caller
 * unchanged through rethrow.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.collect.EmptyLists;
import util.Lists;
import collections.Strings;
import lang.UnitValue;
import util.MathUtils;
import app.check.Intrinsics;

public final class DelegatingFunction extends Intrinsics.FunctionRefBase implements app.functions.Action2 {
    /**
     * Selects the branch in invoke. Values 0 to 8 have their own cases, and any other value takes
     * the default branch, which treats the receiver as an AttachmentStore.
     */
    public final int kind;

    /**
     * General constructor: the caller must pair kind with a receiver of the matching type, or the
     * cast in invoke fails with ClassCastException.
     */
    public DelegatingFunction(int arity, Object receiver, Class owner, String name, String signature, int kind) {
        super(arity, receiver, owner, name, signature);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        try {
            switch (this.kind) {
                case 0:
                    String str = (String) obj;
                    RecordingStep k = (RecordingStep) obj2;
                    Intrinsics.Checks.requireParam("p0", str);
                    Intrinsics.Checks.requireParam("p1", k);
                    ((RequestStageTracker) this.receiver).trackRequest(str, k);
                    return UnitValue.INSTANCE;
                case 1:
                    LedgerScope k2 = (LedgerScope) obj;
                    JSONObject netJson = (JSONObject) obj2;
                    Intrinsics.Checks.requireParam("p0", k2);
                    Intrinsics.Checks.requireParam("p1", netJson);
                    // Kinds 1, 2, 7 and 8 and the default branch all make this same toAttachment
                    // call.
                    return ((AttachmentStore) this.receiver).toAttachment(k2, netJson);
                case 2:
                    LedgerScope k3 = (LedgerScope) obj;
                    JSONObject netJson2 = (JSONObject) obj2;
                    Intrinsics.Checks.requireParam("p0", k3);
                    Intrinsics.Checks.requireParam("p1", netJson2);
                    return ((AttachmentStore) this.receiver).toAttachment(k3, netJson2);
                case 3:
                    List list = (List) obj;
                    currentAccount.Action drainOutbox = (currentAccount.Action) obj2;
                    Intrinsics.Checks.requireParam("p0", list);
                    Intrinsics.Checks.requireParam("p1", drainOutbox);
                    // The paste-attachments branch returns TRUE only when it has queued background
                    // work, and FALSE when it refuses or has no workspace.
                    MainActivity mainActivity = (MainActivity) this.receiver;
                    LedgerScope ledgerScope = mainActivity.currentWorkspace;
                    if (ledgerScope == null) {
                        return Boolean.FALSE;
                    }
                    String str2 = mainActivity.conversationId;
                    // Pasting is refused while a result is awaited, while the outbox already holds
                    // an entry for this workspace and conversation, or while voice capture is
                    // running. Each of these paths shows the same notice asking the user to finish
                    // the current send.
                    if (mainActivity.awaitingResult) {
                        mainActivity.showNotice("请先完成当前发送后再粘贴附件。");
                    } else {
                        Outbox messageOutbox = mainActivity.outbox;
                        if (messageOutbox != null) {
                            if (messageOutbox.getOutbox(ledgerScope, str2) != null) {
                                mainActivity.showNotice("请先完成当前发送后再粘贴附件。");
                            } else {
                                VoiceComposer voiceComposer = mainActivity.actionPanel;
                                if (voiceComposer == null || !voiceComposer.isCapturing()) {
                                    // The draft is saved and awaitingResult is set before the task
                                    // is queued. A second paste made while the background work
                                    // runs therefore hits the awaitingResult check and is refused.
                                    // updateSendState then shows the busy state.
                                    mainActivity.saveDraft(false);
                                    mainActivity.awaitingResult = true;
                                    mainActivity.updateSendState();
                                    mainActivity.ioExecutor.execute(new BackgroundTask(mainActivity, drainOutbox, ledgerScope, str2, list, 2));
                                    return Boolean.TRUE;
                                }
                                mainActivity.showNotice("请先完成当前发送后再粘贴附件。");
                            }
                        } else {
                            Intrinsics.Checks.throwUninitialized("outbox");
                            throw null;
                        }
                    }
                    return Boolean.FALSE;
                case 4:
                    JSONObject group = (JSONObject) obj;
                    View view = (View) obj2;
                    Intrinsics.Checks.requireParam("p0", group);
                    Intrinsics.Checks.requireParam("p1", view);
                    // The project branch builds a context menu of five choices for the project
                    // JSON and shows it anchored to the view.
                    ProjectManager projectManager = (ProjectManager) this.receiver;
                    projectManager.getClass();
                    String optStringOrEmpty = AssistantUtils.optStringOrEmpty("id", group);
                    int optInt = group.optInt("revision");
                    // A project counts as pinned when pinned_at is non-empty, which switches the
                    // second choice between its unpin and pin labels and icons.
                    boolean z = AssistantUtils.optStringOrEmpty("pinned_at", group).length() > 0;
                    // Every choice shares this one enabled flag. For example, revision 0, or a
                    // busy manager, disables all five.
                    boolean z2 = optInt > 0 && !projectManager.busy;
                    ProjectTask2 projectTask2 = new ProjectTask2(projectManager, group, optStringOrEmpty, optInt, 2);
                    Choice choice = new Choice("重命名", "edit", z2, projectTask2);
                    String str3 = z ? "取消置顶" : "置顶";
                    String str4 = z ? "pin-off" : "pin";
                    Choice choice2 = new Choice(str3, str4, z2, new FlagToggleAction(z, projectManager, optStringOrEmpty, 0));
                    Choice choice3 = new Choice("移到最上方", "up", z2, new FlagToggleAction(z, projectManager, optStringOrEmpty, 1));
                    Choice choice4 = new Choice("归档项目", "archive", z2, new ProjectTask(projectManager, optStringOrEmpty, optInt, 0));
                    projectManager.showContextMenu(view, Lists.of(choice, choice2, choice3, choice4, new Choice("移除项目", "trash", z2, new ProjectTask(projectManager, optStringOrEmpty, optInt, 1))));
                    return UnitValue.INSTANCE;
                case 5:
                    String questionId = (String) obj;
                    String optionId = (String) obj2;
                    Intrinsics.Checks.requireParam("p0", questionId);
                    Intrinsics.Checks.requireParam("p1", optionId);
                    // The floating-question branch applies the chosen option to the current
                    // question. It does nothing when there is no workspace, no current question,
                    // or canAnswer rejects the question.
                    MainActivity mainActivity2 = (MainActivity) this.receiver;
                    LedgerScope ledgerScope2 = mainActivity2.currentWorkspace;
                    if (ledgerScope2 != null) {
                        JSONObject jSONObject = mainActivity2.currentQuestion;
                        if (jSONObject == null) {
                            return UnitValue.INSTANCE;
                        }
                        if (!mainActivity2.canAnswer(jSONObject)) {
                            return UnitValue.INSTANCE;
                        }
                        mainActivity2.saveDraft(false);
                        JSONObject jSONObject2 = mainActivity2.currentQuestion;
                        Intrinsics.Checks.requireNotNull(jSONObject2);
                        // selectOption returns the updated question JSON, which replaces
                        // currentQuestion and is the object used from here on.
                        JSONObject selectOption = ApiRequests.selectOption(questionId, optionId, jSONObject2);
                        mainActivity2.currentQuestion = selectOption;
                        ConversationRepository conversationRepository = mainActivity2.store;
                        if (conversationRepository == null) {
                            Intrinsics.Checks.throwUninitialized("store");
                            throw null;
                        }
                        String str5 = mainActivity2.conversationId;
                        Intrinsics.Checks.requireParam("task", str5);
                        // Cache key for this conversation's answered questions. Inside it, each
                        // entry is keyed by hashVersion of the question and stamped with
                        // local_updated in epoch milliseconds.
                        String concat = "question-choices:".concat(str5);
                        // The read, change and store of the cache entry run under
                        // Outbox.lock, so another holder of that lock cannot interleave
                        // between them.
                        synchronized (Outbox.lock) {
                            JSONObject cachedJson = conversationRepository.getCachedJson(ledgerScope2, concat);
                            cachedJson.put(ApiRequests.hashVersion(selectOption), AssistantUtils.copyJson(selectOption).put("local_updated", System.currentTimeMillis()));
                            conversationRepository.storeCachedJson(ledgerScope2, concat, cachedJson);
                        }
                        mainActivity2.refreshSummaries();
                        mainActivity2.updateSendState();
                        // Finds the index of the answered question by id, or -1 when no question
                        // has that id.
                        List questions = ApiRequests.getQuestions(selectOption);
                        Iterator it = questions.iterator();
                        int i2 = 0;
                        while (true) {
                            if (!it.hasNext()) {
                                i2 = -1;
                                break;
                            }
                            if (AssistantUtils.optStringOrEmpty("id", (JSONObject) it.next()).equals(questionId)) {
                                break;
                            }
                            i2++;
                        }
                        // Every accepted choice advances pendingCount, and the new value is handed
                        // to the delayed task scheduled below.
                        int i3 = mainActivity2.pendingCount + 1;
                        mainActivity2.pendingCount = i3;
                        if (i2 >= 0) {
                            // Advancing needs a following question. For example, answering index 1
                            // of 3 gives 2 < 3 and schedules the move, while answering index 2
                            // does not.
                            int i4 = i2 + 1;
                            JSONArray optJSONArray = selectOption.optJSONArray("questions");
                            List arrayList;
                            if (optJSONArray != null) {
                                arrayList = AssistantUtils.toJsonObjectList(optJSONArray);
                            } else {
                                JSONObject optJSONObject = selectOption.optJSONObject("question");
                                List list2 = optJSONObject != null ? MathUtils.singletonList(optJSONObject) : null;
                                arrayList = list2 == null ? EmptyLists.INSTANCE : list2;
                            }
                            // Single-choice answers move on to the next question after a short delay.
                            if (i4 < arrayList.size()) {
                                JSONArray optJSONArray2 = selectOption.optJSONArray("questions");
                                List arrayList2;
                                if (optJSONArray2 != null) {
                                    arrayList2 = AssistantUtils.toJsonObjectList(optJSONArray2);
                                } else {
                                    JSONObject optJSONObject2 = selectOption.optJSONObject("question");
                                    List list3 = optJSONObject2 != null ? MathUtils.singletonList(optJSONObject2) : null;
                                    arrayList2 = list3 == null ? EmptyLists.INSTANCE : list3;
                                }
                                // Only a question whose selection is "multiple" stays in place.
                                // Any other value, or a missing one, schedules the task after 180
                                // ms on the main handler.
                                if (!AssistantUtils.optStringOrEmpty("selection", (JSONObject) arrayList2.get(i2)).equals("multiple")) {
                                    Handler handler = mainActivity2.mainHandler;
                                    handler.postDelayed(new ActivityResultTask(i3, mainActivity2, ledgerScope2, i2, selectOption), 180L);
                                }
                            }
                        }
                    }
                    return UnitValue.INSTANCE;
                case 6:
                    VoiceSession session = (VoiceSession) obj;
                    JSONObject response = (JSONObject) obj2;
                    Intrinsics.Checks.requireParam("p0", session);
                    Intrinsics.Checks.requireParam("p1", response);
                    // The realtime-voice branch registers a new voice stream under a key made of
                    // the scope key, a colon and the request id, and returns a handle to it.
                    VoiceSubmitter voiceSubmitter = (VoiceSubmitter) this.receiver;
                    voiceSubmitter.getClass();
                    // getString throws JSONException when request_id is missing, before the
                    // session or the pending map is touched.
                    String string = response.getString("request_id");
                    response.put("transport", "realtime");
                    session.saveDraft(response);
                    Intrinsics.Checks.requireNotNull(string);
                    String f = Strings.concatThree(session.scope.toKey(), ":", string);
                    VoiceStream voiceStream = new VoiceStream((ApiClient) voiceSubmitter.api.target, session.scope, string, new ValueTask(session, string, 1), voiceSubmitter.tracker);
                    // A stream already stored under the same key is replaced in the pending map.
                    voiceSubmitter.pending.put(f, voiceStream);
                    return new RequestHandle(voiceStream, voiceSubmitter, f);
                case 7:
                    LedgerScope k4 = (LedgerScope) obj;
                    JSONObject netJson3 = (JSONObject) obj2;
                    Intrinsics.Checks.requireParam("p0", k4);
                    Intrinsics.Checks.requireParam("p1", netJson3);
                    return ((AttachmentStore) this.receiver).toAttachment(k4, netJson3);
                case 8:
                    LedgerScope k5 = (LedgerScope) obj;
                    JSONObject netJson4 = (JSONObject) obj2;
                    Intrinsics.Checks.requireParam("p0", k5);
                    Intrinsics.Checks.requireParam("p1", netJson4);
                    return ((AttachmentStore) this.receiver).toAttachment(k5, netJson4);
                default:
                    LedgerScope k6 = (LedgerScope) obj;
                    JSONObject netJson5 = (JSONObject) obj2;
                    Intrinsics.Checks.requireParam("p0", k6);
                    Intrinsics.Checks.requireParam("p1", netJson5);
                    return ((AttachmentStore) this.receiver).toAttachment(k6, netJson5);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Constructor for MainActivity receivers: i == 5 records chooseFloatingQuestion, and any other
     * value records pasteAttachments. Only kinds 3 and 5 reach the MainActivity branches in
     * invoke.
     */
    public DelegatingFunction(MainActivity mainActivity, int i) {
        super(2, mainActivity, MainActivity.class, i == 5 ? "chooseFloatingQuestion" : "pasteAttachments", i == 5 ? "chooseFloatingQuestion(Ljava/lang/String;Ljava/lang/String;)V" : "pasteAttachments(Ljava/util/List;Lkotlin/jvm/functions/Function0;)Z");
        this.kind = i;
    }

    /**
     * Always kind 6, so the receiver must be a VoiceSubmitter.
     */
    public DelegatingFunction(Object obj) {
        super(2, obj, VoiceSubmitter.class, "beginRealtime", "beginRealtime(Lcom/dorvovel/mobile/VoiceQueue;Lorg/json/JSONObject;)Lcom/dorvovel/mobile/VoicePcmSink;");
        this.kind = 6;
    }

    /**
     * Always kind 4, so the receiver must be a ProjectManager.
     */
    public DelegatingFunction(ProjectManager projectManager) {
        super(2, projectManager, ProjectManager.class, "project", "project(Lorg/json/JSONObject;Landroid/view/View;)V");
        this.kind = 4;
    }

    // Lets checked exceptions such as JSONException pass through unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
