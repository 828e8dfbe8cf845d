/*
 * Handles two kinds of result for a MainActivity, and the constructor decides which one. Kind 0
 * takes a JSON response and acts only if the activity is still on the same workspace and
 * conversation. It switches to the response's target conversation if needed, rebuilds the message
 * rows, swaps the chat controls for a ShareSheet, narrows the rows to those the sheet lists, and
 * scrolls to a target. Kind 1 takes a position, records the panel's vertical offset, saves and
 * tidies activity state, and opens an ImageViewerDialog at that position. The shared fields hold
 * different types for each kind, so each invoke casts them.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ConversationOpener implements Q0.l_2 {
    public final int kind;
    /**
     * Holds a LedgerScope for kind 0 and a LinearLayout for kind 1.
     */
    public final Object container;
    public final MainActivity activity;
    /**
     * Holds the message id String for kind 0 and a ThemedUiFactory for kind 1.
     */
    public final Object first;
    /**
     * Holds the artifact id String, which may be null, for kind 0 and the JSON payload for kind 1.
     */
    public final Object second;
    /**
     * Holds the conversation id for kind 0; for kind 1 it holds the target title, which goes to
     * the viewer and to its close action.
     */
    public final String conversationId;

    public ConversationOpener(MainActivity mainActivity,
            LedgerScope ledgerScope, String conversationId, String first, String second) {
        this.kind = 0;
        this.activity = mainActivity;
        this.container = ledgerScope;
        this.conversationId = conversationId;
        this.first = first;
        this.second = second;
    }

    public ConversationOpener(LinearLayout linearLayout,
            MainActivity mainActivity, ThemedUiFactory themedUiFactory,
            JSONObject payload, String targetTitle) {
        this.kind = 1;
        this.container = linearLayout;
        this.activity = mainActivity;
        this.first = themedUiFactory;
        this.second = payload;
        this.conversationId = targetTitle;
    }

    @Override
    public final Object f(Object result) {
        try {
            switch (this.kind) {
                case 0:
                    // Kind 0 expects a JSONObject result; every other kind expects an Integer, and
                    // a mismatch throws ClassCastException.
                    return invoke((JSONObject) result);
                default:
                    return invoke(((Integer) result).intValue());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final D0.i_2 invoke(JSONObject response) throws JSONException {
        MainActivity mainActivity = this.activity;
        LedgerScope workspace = mainActivity.currentWorkspace;
        LedgerScope scope = (LedgerScope) this.container;
        // Ignore results that arrive after the user switched workspace or conversation.
        if (Intrinsics.areEqual(workspace, scope) && Intrinsics.areEqual(mainActivity.conversationId, this.conversationId)) {
            // Both keys are read with getJSONObject inside the guard, so a response that lacks
            // either one throws JSONException, which f rethrows.
            JSONObject candidates = response.getJSONObject("candidates");
            JSONObject detail = response.getJSONObject("detail");
            Intrinsics.checkNotNull(candidates);
            String targetConversationId = AssistantUtils.optStringOrEmpty("conversationId", candidates);
            // When candidates names a different conversation, detail is cached under "task:" plus
            // that id in the captured scope before openConversation runs, and pendingMessage is
            // rebuilt afterwards.
            if (!targetConversationId.equals(mainActivity.conversationId)) {
                ConversationRepository conversationRepository = mainActivity.store;
                if (conversationRepository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                String taskKey = new StringBuilder("task:").append(targetConversationId).toString();
                Intrinsics.checkNotNull(detail);
                conversationRepository.storeCachedJson(scope, taskKey, detail);
                mainActivity.openConversation(targetConversationId, false);
                mainActivity.pendingMessage = mainActivity.buildPendingMessage();
            }
            Intrinsics.checkNotNull(detail);
            mainActivity.cachedSettings = detail;
            // The rows come from detail's "messages" array together with detail itself; they are
            // narrowed further once the share sheet exists.
            mainActivity.lastResult = E0.d_2.h("messages", "getJSONArray(...)", detail);
            mainActivity.cachedState = ApiRequests.buildConversationRows(mainActivity.lastResult, mainActivity.cachedSettings);
            mainActivity.hasPendingEdit = true;
            mainActivity.draftText2 = "";
            View view = mainActivity.actionButton;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("earlier");
                throw null;
            }
            // 8 is View.GONE; the other setVisibility(8) calls below hide the remaining chat
            // controls the same way.
            view.setVisibility(8);
            mainActivity.finished = true;
            mainActivity.audioCapture.clear();
            View secondaryRoot = mainActivity.rootLayout2;
            if (secondaryRoot != null) {
                secondaryRoot.setVisibility(8);
            }
            ConversationRepository api = mainActivity.api;
            if (api == null) {
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            }
            String messageId = (String) this.first;
            String artifactId = (String) this.second;
            // The sheet has to exist before the filtering loop, because its hasItem decides which
            // rows stay.
            ShareSheet shareSheet = new ShareSheet(mainActivity, api, scope, candidates, messageId, artifactId, mainActivity.conversationTitle,
                    new ApiTask(mainActivity, scope, targetConversationId, 10),
                    new MainActivityAction(mainActivity, 0),
                    new MainActivityAction(mainActivity, 1));
            mainActivity.shareSheet = shareSheet;
            // Keep only messages the share sheet lists, either directly or through one of their artifacts.
            ArrayList visibleItems = new ArrayList<>();
            Iterator iterator = ((Iterable) mainActivity.cachedState).iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                JSONObject message = (JSONObject) item;
                // For example, message m1 with a single delivery of version v3 stays when only
                // "artifact:v3" is listed, and is dropped when neither "message:m1" nor any of its
                // artifact keys is listed.
                if (!shareSheet.hasItem(("message:") + (AssistantUtils.optStringOrEmpty("id", message)))) {
                    ArrayList deliveries = ApiRequests.collectDeliveries(mainActivity.conversationId, message);
                    boolean shared = false;
                    for (Object delivery : deliveries) {
                        if (shareSheet.hasItem(("artifact:") + ((ReportEntry) delivery).version)) {
                            shared = true;
                            break;
                        }
                    }
                    if (!shared) {
                        continue;
                    }
                }
                visibleItems.add(item);
            }
            mainActivity.cachedState = visibleItems;
            View sendButton = mainActivity.sendButton;
            if (sendButton != null) {
                sendButton.setVisibility(8);
            }
            View flowFooter = mainActivity.flowFooter;
            if (flowFooter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("flowFooter");
                throw null;
            }
            flowFooter.setVisibility(8);
            View messageList = mainActivity.messageList;
            if (messageList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("list");
                throw null;
            }
            // The padding is applied as left 8, top 12, right 20 and bottom 12 dp.
            messageList.setPadding(mainActivity.dp(8), mainActivity.dp(12), mainActivity.dp(20), mainActivity.dp(12));
            View contentFrame = mainActivity.contentFrame;
            if (contentFrame != null) {
                contentFrame.setVisibility(8);
            }
            ViewGroup viewGroup = mainActivity.rootLayout;
            if (viewGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("root");
                throw null;
            }
            // Index 0 puts the action bar first among the root layout's children.
            viewGroup.addView(shareSheet.actionBar, 0);
            LinearLayout linearLayout = mainActivity.chatPanel;
            if (linearLayout != null) {
                linearLayout.removeAllViews();
                linearLayout.addView(shareSheet.header);
                // 0 is View.VISIBLE; after this the chat panel holds only the share sheet header.
                linearLayout.setVisibility(0);
            }
            ConversationAdapter conversationAdapter = mainActivity.messageAdapter;
            if (conversationAdapter != null) {
                // The adapter is notified only after cachedState has been replaced by the filtered
                // rows.
                conversationAdapter.notifyDataSetChanged();
            }

            String targetId;
            // With an artifact id, the target is the id of the first group in candidates whose
            // items include the key "artifact:" plus artifactId, and messageId is the fallback;
            // without an artifact id, the target is messageId.
            if (artifactId != null) {
                // Scroll to the group that holds the requested artifact, if any.
                ArrayList groups = E0.d_2.h("groups", "getJSONArray(...)", candidates);
                Object matchingGroup = null;
                Iterator groupIterator = groups.iterator();
                while (true) {
                    if (!groupIterator.hasNext()) {
                        break;
                    }
                    Object group = groupIterator.next();
                    ArrayList groupItems = E0.d_2.h("items", "getJSONArray(...)", (JSONObject) group);
                    if (!groupItems.isEmpty()) {
                        Iterator itemIterator = groupItems.iterator();
                        while (true) {
                            if (itemIterator.hasNext()) {
                                if (AssistantUtils.optStringOrEmpty("key", (JSONObject) itemIterator.next()).equals(("artifact:") + (artifactId))) {
                                    matchingGroup = group;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        // The inner break only leaves the item loop, so this check ends the group
                        // scan at the first match.
                        if (matchingGroup != null) {
                            break;
                        }
                    }
                }
                JSONObject groupObject = (JSONObject) matchingGroup;
                targetId = groupObject != null ? AssistantUtils.optStringOrEmpty("id", groupObject) : null;
                if (targetId == null) {
                    targetId = messageId;
                }
            } else {
                targetId = messageId;
            }
            // With no target, the fallback is pendingMessage, whose a is cast to the message id
            // and b to an int; if that is also null, nothing scrolls.
            if (targetId != null) {
                MainActivity.scrollToMessage(mainActivity, targetId, 0, false, 44);
            } else {
                D0.c_2 pending = mainActivity.pendingMessage;
                if (pending != null) {
                    MainActivity.scrollToMessage(mainActivity, (String) pending.a, ((Number) pending.b).intValue(), false, 44);
                }
            }
        }
        return D0.i_2.a;
    }

    /**
     * Works out the offset as the panel's top minus the list's top padding before any state
     * changes, so the close action receives the layout as it was when the viewer opened.
     */
    public final D0.i_2 invoke(int position) {
        int top = ((LinearLayout) this.container).getTop();
        MainActivity mainActivity = this.activity;
        View view = mainActivity.messageList;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            throw null;
        }
        int offset = top - view.getPaddingTop();
        // The close action receives the destroy count captured here.
        int destroyCount = mainActivity.destroyCount;
        mainActivity.audioCapture.clear();
        mainActivity.saveDraft(true);
        mainActivity.syncSettings();
        // Any open dialog is dismissed, and the new viewer takes over the progressDialog field, so
        // the activity holds a reference to only one dialog.
        Dialog dialog = mainActivity.progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        LedgerScope ledgerScope = mainActivity.currentWorkspace;
        String key;
        key = E0.d_2.f(ledgerScope != null ? ledgerScope.toKey() : null, ":", mainActivity.conversationId);
        ImageViewerDialog imageViewerDialog = new ImageViewerDialog(mainActivity, (ThemedUiFactory) this.first, (JSONObject) this.second, position, this.conversationId, key, new ImageLoadAction(mainActivity.destroyCount, mainActivity.currentWorkspace, mainActivity));
        // onClose is set before show(), so the close action is in place as soon as the viewer
        // appears.
        imageViewerDialog.onClose = new ChatCloseAction(mainActivity, imageViewerDialog, destroyCount, this.conversationId, offset);
        imageViewerDialog.show();
        mainActivity.progressDialog = imageViewerDialog;
        return D0.i_2.a;
    }

    // Rethrows checked exceptions unchanged from a method that cannot declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
