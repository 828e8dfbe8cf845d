/*
 * Zero-argument actions on one MainActivity, with kind choosing the action. Most perform a UI step
 * and return the shared constant object, while kinds 2 and 11 return a Boolean and kind 13 returns
 * the conversation id. The longer branches request a stop for the current run by storing a stop
 * intent and queuing a background job, reopen the first share that was not yet sent, and remember
 * the input selection before the drawer is refreshed.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ShareIntakeActivity;

import java.util.Iterator;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityAction implements Q0.a_2 {
    public final int kind;
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object b() {
        boolean allowed = false;
        common.AvatarOption selection = null;
        JSONObject pending = null;
        D0.i_2 unit = D0.i_2.a;
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = MainActivity.INITIAL_STATE;
                // The anchor is captured before notifyDataSetChanged, and afterwards the list
                // scrolls back to its string key and int offset; a null anchor skips the scroll.
                D0.c_2 anchor = mainActivity.captureScrollAnchor();
                ConversationAdapter conversationAdapter = mainActivity.messageAdapter;
                if (conversationAdapter != null) {
                    conversationAdapter.notifyDataSetChanged();
                }
                if (anchor != null) {
                    MainActivity.scrollToMessage(mainActivity, (String) anchor.a, ((Number) anchor.b).intValue(), false, 44);
                }
                return unit;
            case 1:
                int i2 = MainActivity.INITIAL_STATE;
                mainActivity.restoreListView();
                return unit;
            case 2:
                // True while no result is awaited.
                return Boolean.valueOf(!mainActivity.awaitingResult);
            case 3:
                int i3 = MainActivity.INITIAL_STATE;
                mainActivity.handlePendingAction();
                return unit;
            case 4:
                int i4 = MainActivity.INITIAL_STATE;
                mainActivity.handleRequestCode(751);
                return unit;
            case 5:
                int i5 = MainActivity.INITIAL_STATE;
                mainActivity.toggleMenu();
                return unit;
            case 6:
                LedgerScope ledgerScope = mainActivity.currentWorkspace;
                // A stop needs a current workspace, no stop already requested and a conversation
                // that is not a local target; otherwise nothing happens.
                if (ledgerScope != null && !mainActivity.stopRequested && !AssistantUtils.isLocalTarget(mainActivity.conversationId)) {
                    WorkFeedback buildWorkStatus = ApiRequests.buildWorkStatus(mainActivity.cachedSettings);
                    String runId = buildWorkStatus.runId;
                    // A stored stop key for a different run is treated as stale: it is cleared and
                    // the conversation refreshed instead of stopping. Example: key r1 while the
                    // current run is r2 only resets and refreshes, whereas an empty key or r2 goes
                    // on to stop.
                    if (mainActivity.stopIntentKey.length() > 0 && !Intrinsics.areEqual(mainActivity.stopIntentKey, runId)) {
                        mainActivity.stopIntentKey = "";
                        mainActivity.activeStopId = "";
                        MainActivity.refreshConversation(mainActivity, 2);
                    } else {
                        String conversationId = mainActivity.conversationId;
                        try {
                            ConversationRepository conversationRepository = mainActivity.store;
                            if (conversationRepository == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            // The run id is stored under stop-intent plus the conversation id
                            // before any field changes, so a storage failure goes to handleError
                            // and leaves the stop state untouched.
                            String key = "stop-intent:" + conversationId;
                            JSONObject stopIntent = new JSONObject().put("run_id", runId);
                            Intrinsics.checkNotNullExpressionValue(stopIntent, "put(...)");
                            conversationRepository.storeCachedJson(ledgerScope, key, stopIntent);
                        } catch (Exception e2) {
                            mainActivity.handleError(e2);
                            return unit;
                        }
                        // stopIntentKey takes the run id and stopRequested is set, which makes the
                        // check above reject a second stop.
                        mainActivity.stopIntentKey = runId;
                        mainActivity.stopRequested = true;
                        mainActivity.activeStopId = "";
                        mainActivity.navigationGeneration++;
                        mainActivity.refreshSendButton();
                        ShareCandidatesTask shareCandidatesTask = new ShareCandidatesTask(mainActivity, ledgerScope, conversationId, runId, 3);
                        TaskReceiptHandler taskReceiptHandler = new TaskReceiptHandler(0, mainActivity, runId);
                        MainActivityCallbacks mainActivityCallbacks = new MainActivityCallbacks(mainActivity, 2);
                        Executor executor = mainActivity.uploadExecutor;
                        Intrinsics.checkNotNullExpressionValue(executor, "stopExecutor");
                        // The job runs on uploadExecutor and carries destroyCount as read now,
                        // together with the task, receipt handler and callbacks built above.
                        executor.execute(new DeferredTask(mainActivity.destroyCount, shareCandidatesTask, taskReceiptHandler, mainActivityCallbacks, mainActivity));
                    }
                }
                return unit;
            case 7:
                LedgerScope ledgerScope2 = mainActivity.currentWorkspace;
                if (ledgerScope2 != null) {
                    ShareIntakeManager shareIntakeManager = ShareIntakeManager.INSTANCE;
                    ConversationRepository conversationRepository2 = mainActivity.store;
                    if (conversationRepository2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    // First share that has not been sent yet
                    Iterator it = ShareIntakeManager.loadItems(conversationRepository2, ledgerScope2).iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        if (!AssistantUtils.optStringOrEmpty("state", (JSONObject) next).equals("sent")) {
                            pending = (JSONObject) next;
                            break;
                        }
                    }
                    // Without an unsent share nothing happens.
                    if (pending == null) {
                        return unit;
                    }
                    // The draft is saved before ShareIntakeActivity starts with the share's id as
                    // resume_share; a share without an id passes an empty string.
                    mainActivity.saveDraft(true);
                    mainActivity.startActivity(new Intent(mainActivity, (Class<?>) ShareIntakeActivity.class).putExtra("resume_share", AssistantUtils.optStringOrEmpty("id", pending)));
                    return unit;
                }
                return unit;
            case 8:
                int i6 = MainActivity.INITIAL_STATE;
                mainActivity.openConversation("new", true);
                return unit;
            // Kind 9 does the same as kind 8.
            case 9:
                int i7 = MainActivity.INITIAL_STATE;
                mainActivity.openConversation("new", true);
                return unit;
            case 10:
                int i8 = MainActivity.INITIAL_STATE;
                mainActivity.openUnderstanding(null, null);
                return unit;
            case 11:
                // Allowed only on the chat screen, when the activity is not finished, when
                // hasSelection2 is false and when the composer draft is not in the recording
                // phase; a missing composer or draft counts as not recording.
                if (Intrinsics.areEqual(mainActivity.currentScreen, "chat") && !mainActivity.finished && !mainActivity.hasSelection2) {
                    VoiceComposer voiceComposer = mainActivity.actionPanel;
                    JSONObject state = voiceComposer != null ? voiceComposer.draft.current() : null;
                    if (!Intrinsics.areEqual(state != null ? AssistantUtils.optStringOrEmpty("phase", state) : null, "recording")) {
                        allowed = true;
                    }
                }
                return Boolean.valueOf(allowed);
            case 12:
                View view = mainActivity.inputField;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("input");
                    throw null;
                }
                // The selection is kept only while the input has focus; otherwise headerHolder is
                // set to null, dropping any earlier selection.
                if (view.hasFocus()) {
                    TextView textView = mainActivity.inputField;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("input");
                        throw null;
                    }
                    Integer selectionStart = textView.getSelectionStart();
                    TextView textView2 = mainActivity.inputField;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("input");
                        throw null;
                    }
                    Integer selectionEnd = textView2.getSelectionEnd();
                    selection = new common.AvatarOption(selectionStart, selectionEnd);
                }
                mainActivity.headerHolder = selection;
                // The draft is saved before focus is cleared and the drawer refreshed.
                mainActivity.saveDraft(true);
                mainActivity.clearInputFocus();
                mainActivity.refreshDrawer(false);
                return unit;
            case 13:
                return mainActivity.conversationId;
            case 14:
                int i9 = MainActivity.INITIAL_STATE;
                mainActivity.saveDraft(true);
                return unit;
            default:
                MainActivity.refreshConversation(mainActivity, 3);
                return unit;
        }
    }
}
