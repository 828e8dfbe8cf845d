/*
 * Runs one of many actions against a shared MainActivity, picked by the integer code given at
 * construction: codes 0 to 28 each have their own branch, and any other code takes the default
 * branch. Most branches read the activity's current fields, act on its views, dialogs, outbox or
 * cache, and return UnitValue.INSTANCE. A few return a value instead, such as a draft payload, a
 * session state or a timing pair. Some branches queue work through MainActivity.runOnWorker.
 * Instances also feed each other: code 2 hands a code 8 instance to a dialog, and code 28 passes a
 * code 6 instance to runOnWorker as its task.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvovel.mobile.MainActivity;

import currentAccount.Action;
import app.check.Intrinsics.Checks;
import lang.UnitValue;
import core.ValuePair;
import text.StringChecks;
import util.MathUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds nothing but the code and the activity. Each call to run() reads the activity's fields
 * again, so one instance can be run more than once and sees the latest state every time.
 */
public final class ChatActions implements Action {
    /**
     * Chooses the switch branch in run(). Codes 6, 10, 12 and 19 do the same thing as the default
     * branch: they return api.loadSessionState(), and that result may be null.
     */
    public final int action;
    public final MainActivity activity;

    public ChatActions(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object run() {
        try {
            switch (this.action) {
                case 0:
                    MainActivity mainActivity = this.activity;
                    JSONObject jSONObject = mainActivity.cachedSettings;
                    // If settings are not cached yet, or they have no native_schedule_origin
                    // object, the editor is opened with a null schedule id rather than an empty
                    // string.
                    JSONObject optJSONObject = jSONObject != null ? jSONObject.optJSONObject("native_schedule_origin") : null;
                    MainActivity.openAutomationEditor(mainActivity, optJSONObject != null ? AssistantUtils.optStringOrEmpty("scheduleId", optJSONObject) : null, null, null, 14);
                    return UnitValue.INSTANCE;
                case 1:
                    MainActivity mainActivity2 = this.activity;
                    LedgerScope ledgerScope = mainActivity2.currentWorkspace;
                    UnitValue unit = UnitValue.INSTANCE;
                    if (ledgerScope != null && mainActivity2.draftText2.length() != 0 && !mainActivity2.hasSelection) {
                        mainActivity2.audioCapture.reset();
                        mainActivity2.draftSaved = false;
                        mainActivity2.hasSelection = true;
                        View view = mainActivity2.actionButton;
                        // The audio reset and both flags above have already changed by now. If the
                        // button is uninitialized, the action stops after those changes and before
                        // any worker is queued.
                        if (view == null) {
                            Checks.throwUninitialized("earlier");
                            throw null;
                        }
                        // The button is disabled before the worker is queued, and the same
                        // workspace, conversation id and draft go to both the task and the reply
                        // handler.
                        view.setEnabled(false);
                        String str = mainActivity2.conversationId;
                        String str2 = mainActivity2.draftText2;
                        MainActivity.runOnWorker(8, new ShareCandidatesTask(mainActivity2, ledgerScope, str, str2, 2), new ReplyHandler(mainActivity2, ledgerScope, str, 4), new MainActivityCallbacks(mainActivity2, 1), mainActivity2);
                        return unit;
                    }
                    return unit;
                case 2:
                    MainActivity mainActivity3 = this.activity;
                    int i = MainActivity.INITIAL_STATE;
                    mainActivity3.getClass();
                    ThemedUiFactory themedUiFactory = mainActivity3.ui;
                    if (themedUiFactory == null) {
                        Checks.throwUninitialized("ui");
                        throw null;
                    }
                    // Code 8 opens the system document creator for an MP3 file, so the dialog
                    // receives an action that saves audio when invoked.
                    ChatActions chatActions = new ChatActions(mainActivity3, 8);
                    new AudioPlayerDialog(mainActivity3, themedUiFactory, chatActions).show();
                    return UnitValue.INSTANCE;
                case 3:
                    MainActivity mainActivity4 = this.activity;
                    LedgerScope ledgerScope2 = mainActivity4.currentWorkspace;
                    // Without a current workspace there is nowhere to send, so the action does
                    // nothing.
                    if (ledgerScope2 == null) {
                        return UnitValue.INSTANCE;
                    }
                    VoiceComposer voiceComposer = mainActivity4.actionPanel;
                    JSONObject jSONObject2;
                    // A question_snapshot in the composer's draft payload blocks the send below. A
                    // missing composer or payload counts as no snapshot.
                    JSONObject optJSONObject2 = (voiceComposer == null || (jSONObject2 = voiceComposer.draft.payload()) == null) ? null : jSONObject2.optJSONObject("question_snapshot");
                    // Sending goes ahead only if isAwaitingInput is true for the cached settings
                    // and none of isSubmitting, awaitingResult or awaitingResult2 is set. In every
                    // other case the method returns quietly.
                    if (optJSONObject2 == null && AssistantUtils.isAwaitingInput(mainActivity4.cachedSettings, null) && !mainActivity4.isSubmitting && !mainActivity4.awaitingResult && !mainActivity4.awaitingResult2) {
                        EditText editText2 = mainActivity4.inputField;
                        if (editText2 == null) {
                            Checks.throwUninitialized("input");
                            throw null;
                        }
                        // getComposingSpanStart returns -1 when the keyboard has no uncommitted
                        // composing text. Sending therefore waits until the input method commits
                        // what is being typed.
                        if (BaseInputConnection.getComposingSpanStart(editText2.getText()) < 0) {
                            mainActivity4.saveDraft(false);
                            VoiceComposer voiceComposer2 = mainActivity4.actionPanel;
                            // When the voice composer holds a pendingDraft, the typed text is
                            // replaced by an empty string and attachments are skipped. The same
                            // flag is also passed to saveToOutbox.
                            boolean z = voiceComposer2 != null ? voiceComposer2.pendingDraft != null : false;
                            String str3;
                            if (z) {
                                str3 = "";
                            } else {
                                EditText editText3 = mainActivity4.inputField;
                                if (editText3 == null) {
                                    Checks.throwUninitialized("input");
                                    throw null;
                                }
                                str3 = editText3.getText().toString();
                            }
                            // If the reference payload has an unanswered question, the message is
                            // not queued and the else branch points the user to that question.
                            // With no payload, or with every question answered, the message is
                            // queued.
                            JSONObject actionPanel = mainActivity4.buildReferencePayload();
                            JSONObject findFirstUnanswered = actionPanel != null ? ApiRequests.findFirstUnanswered(actionPanel) : null;
                            if (findFirstUnanswered == null) {
                                try {
                                    JSONArray attachmentArray;
                                    if (!z) {
                                        attachmentArray = mainActivity4.getAttachmentArray();
                                        // An empty attachment array becomes null, so the checks
                                        // below and saveToOutbox see it as having no attachments.
                                        if (attachmentArray.length() <= 0) {
                                            attachmentArray = null;
                                        }
                                    } else {
                                        attachmentArray = null;
                                    }
                                    // An empty message that only carries attachments gets a default instruction.
                                    String str4;
                                    // The status is read from execution_status, or from status
                                    // when execution_status is empty. It then picks the text.
                                    // Example: execution_status "" and status "running" gives the
                                    // second text. Status "needs_input" also gives the second
                                    // text. Status "done" is in neither set, so it gives the first
                                    // text.
                                    if (StringChecks.isBlank(str3) && actionPanel == null && attachmentArray != null) {
                                        JSONObject jSONObject3 = mainActivity4.cachedSettings;
                                        Checks.checkNotNullParameter("task", jSONObject3);
                                        Set set = MathUtils.setOf(new String[]{"needs_input", "awaiting_input", "waiting_user"});
                                        String optStringOrEmpty = AssistantUtils.optStringOrEmpty("execution_status", jSONObject3);
                                        if (!set.contains(optStringOrEmpty.length() == 0 ? AssistantUtils.optStringOrEmpty("status", jSONObject3) : optStringOrEmpty)) {
                                            JSONObject jSONObject4 = mainActivity4.cachedSettings;
                                            Checks.checkNotNullParameter("task", jSONObject4);
                                            Set set1 = MathUtils.setOf(new String[]{"queued", "running", "waiting_acquisition"});
                                            String optStringOrEmpty1 = AssistantUtils.optStringOrEmpty("execution_status", jSONObject4);
                                            if (!set1.contains(optStringOrEmpty1.length() == 0 ? AssistantUtils.optStringOrEmpty("status", jSONObject4) : optStringOrEmpty1)) {
                                                str4 = "请先收好并认识这些资料，方便以后按需要取用。";
                                            } else {
                                                str4 = "补充这些资料，请结合前面已说明的目标继续。";
                                            }
                                        } else {
                                            str4 = "补充这些资料，请结合前面已说明的目标继续。";
                                        }
                                    } else {
                                        str4 = str3;
                                    }
                                    Outbox messageOutbox = mainActivity4.outbox;
                                    if (messageOutbox == null) {
                                        Checks.throwUninitialized("outbox");
                                        throw null;
                                    }
                                    // When a reference payload is present, the message text passed
                                    // is empty and the answers travel in that payload. The
                                    // trailing number is passed through unchanged.
                                    JSONObject entry = Outbox.saveToOutbox(messageOutbox, ledgerScope2, mainActivity4.conversationId, actionPanel != null ? "" : str4, mainActivity4.buildDraftPayload(), null, z, actionPanel, attachmentArray, mainActivity4.chatSession, null, null, 1552);
                                    JSONObject jSONObject5 = mainActivity4.cachedSettings;
                                    Checks.checkNotNullParameter("task", jSONObject5);
                                    Set set2 = MathUtils.setOf(new String[]{"queued", "running", "waiting_acquisition"});
                                    String optStringOrEmpty2 = AssistantUtils.optStringOrEmpty("execution_status", jSONObject5);
                                    if (optStringOrEmpty2.length() == 0) {
                                        optStringOrEmpty2 = AssistantUtils.optStringOrEmpty("status", jSONObject5);
                                    }
                                    // Queued, running or waiting_acquisition tasks get
                                    // followup_mode "now". It is set on the entry itself and also
                                    // on its nested request_body when one exists.
                                    if (set2.contains(optStringOrEmpty2)) {
                                        entry.put("followup_mode", "now");
                                        JSONObject optJSONObject3 = entry.optJSONObject("request_body");
                                        if (optJSONObject3 != null) {
                                            optJSONObject3.put("followup_mode", "now");
                                        }
                                    }
                                    // The raw composer text is kept alongside the entry, even when
                                    // the sent text was replaced by a default or left empty.
                                    entry.put("composer_text", str3);
                                    ConversationRepository conversationRepository3 = mainActivity4.store;
                                    if (conversationRepository3 == null) {
                                        Checks.throwUninitialized("store");
                                        throw null;
                                    }
                                    // The entry is cached under a key made from the conversation
                                    // id.
                                    conversationRepository3.storeCachedJson(ledgerScope2, "outbox:" + mainActivity4.conversationId, entry);
                                } catch (Exception e) {
                                    mainActivity4.handleError(e);
                                    return UnitValue.INSTANCE;
                                }
                                // Attachments are cleared only after the outbox entry has been
                                // stored successfully.
                                mainActivity4.clearAttachments();
                            } else {
                                // Finds the zero-based position of the first unanswered question
                                // by matching ids. Example: if it is the third question,
                                // questionIndex becomes 2 and the notice names question 3. If no
                                // id matches, the index is -1 and the number shown is 0.
                                Iterator questions = ApiRequests.getQuestions(actionPanel).iterator();
                                int questionIndex = 0;
                                while (true) {
                                    if (!questions.hasNext()) {
                                        questionIndex = -1;
                                        break;
                                    }
                                    if (AssistantUtils.optStringOrEmpty("id", (JSONObject) questions.next()).equals(AssistantUtils.optStringOrEmpty("id", findFirstUnanswered))) {
                                        break;
                                    }
                                    questionIndex++;
                                }
                                int questionNumber = questionIndex + 1;
                                mainActivity4.showNotice("请先回答第 " + questionNumber + " 个问题，已选答案和输入仍保留。");
                                Object obj3 = mainActivity4.cachedState;
                                // cachedState must hold a List of JSONObject messages. The loop
                                // finds the message whose id equals the payload's
                                // owner_message_id, or returns -1 if none does.
                                Iterator it = ((List) obj3).iterator();
                                int i2 = 0;
                                while (true) {
                                    if (!it.hasNext()) {
                                        i2 = -1;
                                        break;
                                    }
                                    if (AssistantUtils.optStringOrEmpty("id", (JSONObject) it.next()).equals(AssistantUtils.optStringOrEmpty("owner_message_id", actionPanel))) {
                                        break;
                                    }
                                    i2++;
                                }
                                // The list scrolls only when the owner message was found. It
                                // places that message at the top, just below the list's top
                                // padding.
                                if (i2 >= 0) {
                                    ListView listView = mainActivity4.messageList;
                                    if (listView == null) {
                                        Checks.throwUninitialized("list");
                                        throw null;
                                    }
                                    listView.setSelectionFromTop(i2, listView.getPaddingTop());
                                    // destroyCount is read before posting, so the posted task gets
                                    // the value from this moment. The task runs on a later pass of
                                    // the list's message queue.
                                    int i3 = mainActivity4.destroyCount;
                                    ListView listView2 = mainActivity4.messageList;
                                    if (listView2 == null) {
                                        Checks.throwUninitialized("list");
                                        throw null;
                                    }
                                    listView2.post(new QuestionFocusTask(i3, mainActivity4, findFirstUnanswered, questionNumber));
                                }
                            }
                        }
                    }
                    return UnitValue.INSTANCE;
                case 4:
                    MainActivity mainActivity5 = this.activity;
                    int i4 = MainActivity.INITIAL_STATE;
                    return mainActivity5.buildDraftPayload();
                case 5:
                    MainActivity mainActivity6 = this.activity;
                    // On the chat screen this toggles the conversation drawer and does nothing if
                    // there is no drawer. On any other screen it runs handleBack.
                    if (Checks.areEqual(mainActivity6.currentScreen, "chat")) {
                        ConversationDrawer conversationDrawer = mainActivity6.chatHelper;
                        if (conversationDrawer != null) {
                            if (conversationDrawer.isOpen) {
                                conversationDrawer.close(true);
                            } else {
                                conversationDrawer.open();
                            }
                        }
                    } else {
                        mainActivity6.handleBack();
                    }
                    return UnitValue.INSTANCE;
                case 6:
                    ConversationRepository api = this.activity.api;
                    if (api == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    return api.loadSessionState();
                case 7:
                    MainActivity mainActivity7 = this.activity;
                    LedgerScope ledgerScope3 = mainActivity7.currentWorkspace;
                    if (ledgerScope3 == null) {
                        return UnitValue.INSTANCE;
                    }
                    UserSession userSession = mainActivity7.chatUiState;
                    // The collaboration mode comes from the organization whose orgId equals the
                    // workspace. With no session or no matching organization the mode is null,
                    // which is treated as not "team".
                    String collaborationMode;
                    if (userSession != null) {
                        Iterator it2 = userSession.organizations.iterator();
                        Object obj4;
                        while (true) {
                            if (!it2.hasNext()) {
                                obj4 = null;
                                break;
                            }
                            obj4 = it2.next();
                            if (((Organization) obj4).orgId.equals(ledgerScope3.workspace)) {
                                break;
                            }
                        }
                        Organization organization = (Organization) obj4;
                        collaborationMode = organization != null ? organization.collaborationMode : null;
                    } else {
                        collaborationMode = null;
                    }
                    if (!Checks.areEqual(collaborationMode, "team")) {
                        mainActivity7.showNotice("上传资料仅自己可用。");
                        return UnitValue.INSTANCE;
                    }
                    String str4 = mainActivity7.conversationId;
                    Outbox messageOutbox2 = mainActivity7.outbox;
                    if (messageOutbox2 == null) {
                        Checks.throwUninitialized("outbox");
                        throw null;
                    }
                    // If an outbox entry is already pending for this conversation, the action
                    // returns without opening the sharing dialog.
                    if (messageOutbox2.getOutbox(ledgerScope3, str4) != null) {
                        return UnitValue.INSTANCE;
                    }
                    ConversationRepository conversationRepository4 = mainActivity7.store;
                    if (conversationRepository4 == null) {
                        Checks.throwUninitialized("store");
                        throw null;
                    }
                    JSONObject cachedJson = conversationRepository4.getCachedJson(ledgerScope3, "material-sharing:" + str4);
                    // A cached object without a scope key counts as missing. It is replaced by
                    // private, personal settings with no grants, owned by the workspace user.
                    if (!cachedJson.has("scope")) {
                        cachedJson = null;
                    }
                    if (cachedJson == null) {
                        cachedJson = new JSONObject().put("scope", "private").put("ownership", "personal").put("grants", new JSONArray()).put("ownerId", ledgerScope3.user);
                    }
                    ThemedUiFactory themedUiFactory2 = mainActivity7.ui;
                    if (themedUiFactory2 == null) {
                        Checks.throwUninitialized("ui");
                        throw null;
                    }
                    ReplyHandler replyHandler = new ReplyHandler(mainActivity7, ledgerScope3, str4, 6);
                    ApiRequestHandler apiRequestHandler = new ApiRequestHandler(mainActivity7, ledgerScope3, str4, 1);
                    ShareSettingsDialog shareSettingsDialog = new ShareSettingsDialog(mainActivity7, themedUiFactory2, "", cachedJson, replyHandler, null, apiRequestHandler);
                    // The dialog is stored on the activity before show(), so the activity holds a
                    // reference to whichever dialog is open.
                    mainActivity7.dialog = shareSettingsDialog;
                    shareSettingsDialog.show();
                    return UnitValue.INSTANCE;
                case 8:
                    int i12 = MainActivity.INITIAL_STATE;
                    // Request code 67 marks this CREATE_DOCUMENT result when it comes back to the
                    // activity. OPENABLE limits the choice to documents that can be opened as a
                    // stream.
                    this.activity.startActivityForResult(new Intent("android.intent.action.CREATE_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("audio/mpeg").putExtra("android.intent.extra.TITLE", AudioPlaybackManager.title + ".mp3"), 67);
                    return UnitValue.INSTANCE;
                case 9:
                    MainActivity mainActivity8 = this.activity;
                    int i5 = MainActivity.INITIAL_STATE;
                    mainActivity8.exportTranscript();
                    return UnitValue.INSTANCE;
                case 10:
                    ConversationRepository api2 = this.activity.api;
                    if (api2 == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    return api2.loadSessionState();
                case 11:
                    MainActivity mainActivity9 = this.activity;
                    VoiceComposer voiceComposer3 = mainActivity9.actionPanel;
                    if (voiceComposer3 != null) {
                        SwipeTracker swipeTracker = voiceComposer3.pressGesture;
                        // A press that is still in progress is cancelled by clearing both gesture
                        // flags. The status message is shown whenever a composer exists, and the
                        // result of saveDraft(true) is returned.
                        if (swipeTracker.pressed) {
                            swipeTracker.pressed = false;
                            swipeTracker.moved = false;
                        }
                        voiceComposer3.captureController.showStatus("录音已中断，未自动发送。");
                    }
                    return mainActivity9.saveDraft(true);
                case 12:
                    ConversationRepository api3 = this.activity.api;
                    if (api3 == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    return api3.loadSessionState();
                case 13:
                    ConversationRepository api4 = this.activity.api;
                    if (api4 == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    UserSession loadSessionState = api4.loadSessionState();
                    // Unlike the other session-loading codes, a null session here becomes a 401
                    // ApiErrorException rather than a null result.
                    if (loadSessionState != null) {
                        return loadSessionState;
                    }
                    throw new ApiErrorException(401, "authentication_required", "登录未完成，请重试");
                case 14:
                    MainActivity mainActivity11 = this.activity;
                    int i6 = MainActivity.INITIAL_STATE;
                    mainActivity11.openConversation("local-help", false);
                    return UnitValue.INSTANCE;
                case 15:
                    MainActivity mainActivity12 = this.activity;
                    int i7 = MainActivity.INITIAL_STATE;
                    LedgerScope ledgerScope4 = mainActivity12.currentWorkspace;
                    if (ledgerScope4 == null) {
                        return UnitValue.INSTANCE;
                    }
                    // Nothing runs without a workspace. Otherwise the task and handler are built
                    // for the same workspace and activity, and no third callback is given.
                    MainActivity.runOnWorker(12, new MainActionTask(5, ledgerScope4, mainActivity12), new ReportActionHandler(3, ledgerScope4, mainActivity12), null, mainActivity12);
                    return UnitValue.INSTANCE;
                case 16:
                    MainActivity mainActivity13 = this.activity;
                    int i8 = MainActivity.INITIAL_STATE;
                    mainActivity13.showOptionsDialog(null);
                    return UnitValue.INSTANCE;
                case 17:
                    AppUpdater appUpdater = this.activity.conversationList;
                    // conversationList holds the app updater. If it is uninitialized, the error
                    // reports appUpdates.
                    if (appUpdater != null) {
                        appUpdater.checkForUpdates(true);
                        return UnitValue.INSTANCE;
                    }
                    Checks.throwUninitialized("appUpdates");
                    throw null;
                case 18:
                    MainActivity mainActivity14 = this.activity;
                    int i9 = MainActivity.INITIAL_STATE;
                    mainActivity14.showMenu();
                    return UnitValue.INSTANCE;
                case 19:
                    ConversationRepository api5 = this.activity.api;
                    if (api5 == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    return api5.loadSessionState();
                case 20:
                    MainActivity.openSourceConnection(this.activity, "manage", null, null, null, 14);
                    return UnitValue.INSTANCE;
                case 21:
                    MainActivity.openSourceConnection(this.activity, "manage", "computer", null, null, 12);
                    return UnitValue.INSTANCE;
                case 22:
                    ConversationDrawer conversationDrawer2 = this.activity.chatHelper;
                    if (conversationDrawer2 != null) {
                        // The archive action is optional and runs only when the drawer exists and
                        // has one set.
                        kotlin.jvm.functions.Function0<kotlin.Unit> action = conversationDrawer2.getShowArchive();
                        if (action != null) {
                            action.invoke();
                        }
                    }
                    return UnitValue.INSTANCE;
                case 23:
                    MainActivity mainActivity15 = this.activity;
                    LedgerScope ledgerScope5 = mainActivity15.currentWorkspace;
                    if (ledgerScope5 == null) {
                        return UnitValue.INSTANCE;
                    }
                    // The draft is saved before resetState and before the dialog opens, so nothing
                    // typed is lost when the state is reset.
                    mainActivity15.saveDraft(true);
                    mainActivity15.resetState();
                    ThemedUiFactory themedUiFactory3 = mainActivity15.ui;
                    if (themedUiFactory3 == null) {
                        Checks.throwUninitialized("ui");
                        throw null;
                    }
                    ApiCall apiCall = new ApiCall(mainActivity15, 2, ledgerScope5);
                    SharedLinksDialog sharedLinksDialog = new SharedLinksDialog(mainActivity15, themedUiFactory3, apiCall);
                    mainActivity15.dialog = sharedLinksDialog;
                    sharedLinksDialog.show();
                    return UnitValue.INSTANCE;
                case 24:
                    MainActivity mainActivity16 = this.activity;
                    int i10 = MainActivity.INITIAL_STATE;
                    mainActivity16.getClass();
                    // Only the positive button runs DialogClickListener. The negative button has
                    // no listener, so it just closes the dialog.
                    new AlertDialog.Builder(mainActivity16).setTitle("退出账号？").setMessage("将清除这个账号在本机保存的对话缓存和未发送草稿。云端对话仍保留。").setNegativeButton("取消", null).setPositiveButton("退出", new DialogClickListener(1, mainActivity16)).show();
                    return UnitValue.INSTANCE;
                case 25:
                    MainActivity mainActivity17 = this.activity;
                    VoiceComposer voiceComposer4 = mainActivity17.actionPanel;
                    // discardIfIdle is called only when the composer reports it can record.
                    // refreshComposer runs in every case, even with no composer.
                    if (voiceComposer4 != null && voiceComposer4.canRecord()) {
                        voiceComposer4.discardIfIdle();
                    }
                    mainActivity17.refreshComposer();
                    return UnitValue.INSTANCE;
                case 26:
                    MainActivity mainActivity18 = this.activity;
                    // Pairs the progress timing found in the cached settings and state list with
                    // the time of the last sync.
                    return new ValuePair(SmsVerificationRelay.findWorkTiming(mainActivity18.cachedSettings, (List) mainActivity18.cachedState, "progress"), mainActivity18.lastSyncTime);
                case 27:
                    MainActivity mainActivity19 = this.activity;
                    int i11 = MainActivity.INITIAL_STATE;
                    mainActivity19.getClass();
                    mainActivity19.startVoiceIfIdle();
                    return UnitValue.INSTANCE;
                case 28:
                    // Code 6 is reused here as the worker task, so the session state it loads goes
                    // to MainActivityCallbacks with code 0.
                    MainActivity.runOnWorker(12, new ChatActions(this.activity, 6), new MainActivityCallbacks(this.activity, 0), null, this.activity);
                    return UnitValue.INSTANCE;
                default:
                    ConversationRepository api6 = this.activity.api;
                    if (api6 == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    return api6.loadSessionState();
            }
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, leaves run() as the same object, so callers can
            // catch the original exception type.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
