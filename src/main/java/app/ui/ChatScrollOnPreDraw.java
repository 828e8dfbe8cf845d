/*
 * Sets the chat list's scroll position once, just before the next draw. It first checks that the
 * activity still matches the snapshot taken when the listener was queued: destroyCount, chat
 * screen, announce flag and audio capture count. It then picks the cached row to show: a trailing
 * assistant placeholder, the row for the message id, or the row that owns its answer. Depending on
 * the flags it jumps there, scrolls step by step to a pixel offset, or jumps to the last row.
 * Finally it posts a QuestionFocusTask with the same snapshot values.
 */
package app.ui;

import android.view.View;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ChatScrollOnPreDraw implements android.view.ViewTreeObserver.OnPreDrawListener {
    public final android.widget.ListView listView;
    public final int position;
    public final com.dorvovel.mobile.MainActivity activity;
    public final boolean forceScroll;
    public final int messageIndex;
    public final boolean hasRecord;
    public final boolean inputEmpty;
    public final String messageId;
    public final boolean animate;
    public final int offset;

    public ChatScrollOnPreDraw(android.widget.ListView listView, int position, com.dorvovel.mobile.MainActivity activity,
            boolean forceScroll, int messageIndex, boolean hasRecord, boolean inputEmpty,
            String messageId, boolean animate, int offset) {
        this.listView = listView; this.position = position; this.activity = activity;
        this.forceScroll = forceScroll; this.messageIndex = messageIndex;
        this.hasRecord = hasRecord; this.inputEmpty = inputEmpty; this.messageId = messageId;
        this.animate = animate; this.offset = offset;
    }

    @Override
    public final boolean onPreDraw() {
        try {
        android.widget.ListView view = listView;
// The listener removes itself first so it acts on a single frame. Returning true on every path
// lets that frame draw.
view.getViewTreeObserver().removeOnPreDrawListener(this);
// Stale callbacks stop here: position must still equal destroyCount, the chat screen must be
// showing, and announceEnabled must be set.
if (position != activity.destroyCount || !"chat".equals(activity.currentScreen) || !activity.announceEnabled) {
    return true;
}
if (activity.finished && !forceScroll) {
    return true;
}
// A forced scroll goes on only while shareSheet is set. Without forceScroll, a finished activity
// stops the scroll.
if (forceScroll && activity.shareSheet == null) {
    return true;
}
// The audio capture count must still equal messageIndex, and capture must be off.
if (messageIndex != activity.audioCapture.count || activity.audioCapture.enabled) {
    return true;
}
PendingChatItem turn = null;
LedgerScope audioWorkspace = activity.currentWorkspace;
if (audioWorkspace != null) {
    java.util.List chat = (java.util.List) activity.lastResult;
    Outbox messageOutbox = activity.outbox;
    if (messageOutbox == null) {
        Intrinsics.throwUninitializedPropertyAccessException("outbox");
        messageOutbox = null;
    }
    org.json.JSONObject outbox = messageOutbox.getOutbox(audioWorkspace, activity.conversationId);
    VoiceComposer voiceComposer = activity.actionPanel;
    org.json.JSONObject draftBody = voiceComposer != null ? voiceComposer.draft.toJson() : null;
    ConversationRepository conversationRepository = activity.store;
    if (conversationRepository == null) {
        Intrinsics.throwUninitializedPropertyAccessException("store");
        conversationRepository = null;
    }
    org.json.JSONObject recent = conversationRepository.getCachedJson(audioWorkspace, "recent-message:" + activity.conversationId);
    VoiceComposer voiceComposer2 = activity.actionPanel;
    // The reply state is derived from the last result, the outbox for this workspace and
    // conversation, the draft JSON, the cached "recent-message:<conversationId>" record and the
    // released-to-send flag. It stays null without a workspace.
    turn = AssistantUtils.resolveReplyState(chat, outbox, draftBody, recent, voiceComposer2 != null && voiceComposer2.releasedToSend);
}
// && binds tighter than ||, so this is hasRecord, or an empty input with an empty messageId.
boolean pollingTurn = hasRecord || inputEmpty && messageId.length() == 0;
org.json.JSONObject placeholder = null;
if (pollingTurn && turn == null) {
    // When no reply state resolves, the last cached row becomes the placeholder only if its role
    // is assistant.
    org.json.JSONObject tail = (org.json.JSONObject) E0.n_2.l0((List) activity.cachedState);
    if (tail != null && AssistantUtils.optStringOrEmpty("role", tail).equals("assistant")) {
        placeholder = tail;
    }
}
String requestId;
if (placeholder != null) {
    requestId = AssistantUtils.optStringOrEmpty("id", placeholder);
} else {
    // Map the message to the id of the message that owns its answer, if any.
    List messages = (List) activity.lastResult;
    JSONObject source = null;
    for (Object candidate : messages) {
        if (AssistantUtils.optStringOrEmpty("id", (JSONObject) candidate).equals(messageId)) {
            source = (JSONObject) candidate;
            break;
        }
    }
    // An unknown or plain message targets its own id. Otherwise the owner_message_id in its
    // answer_record is the target, and getJSONObject throws if answer_record is absent.
    if (source == null || ApiRequests.isPlainMessage(messages, source)) {
        requestId = messageId;
    } else {
        JSONObject answerRecord = source.getJSONObject("answer_record");
        requestId = AssistantUtils.optStringOrEmpty("owner_message_id", answerRecord);
    }
}
int bestIndex = -1;
Iterator<org.json.JSONObject> it = ((List) activity.cachedState).iterator();
int index = 0;
while (true) {
    if (!it.hasNext()) {
        break;
    }
    org.json.JSONObject item = it.next();
    // A row matches by its own id or by the reply id derived from it with cachedSettings, and the
    // first match wins.
    if (AssistantUtils.optStringOrEmpty("id", item).equals(requestId) || ApiRequests.resolveReplyId(item, activity.cachedSettings).equals(messageId)) {
        bestIndex = index;
        break;
    }
    index++;
}
// Without a match, the index falls back to the value E0.o_2.U gives for cachedState, but never
// below 0.
int messagePadding = bestIndex >= 0 ? bestIndex : Math.max(0, E0.o_2.U((java.util.List) activity.cachedState));
int listPadding = offset;
if (placeholder != null) {
    android.widget.ListView listView2 = activity.messageList;
    if (listView2 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("list");
        listView2 = null;
    }
    // The placeholder row is pinned flush to the list's top edge.
    listView2.setSelectionFromTop(messagePadding, 0);
} else if (!inputEmpty && !animate) {
    // The offset is kept only when the target is the message itself. An answer-owner row is
    // aligned with no offset.
    if (!requestId.equals(messageId)) {
        listPadding = 0;
    }
    android.widget.ListView listView3 = activity.messageList;
    if (listView3 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("list");
        listView3 = null;
    }
    int maxPadding = listView3.getHeight();
    android.widget.ListView listView4 = activity.messageList;
    if (listView4 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("list");
        listView4 = null;
    }
    int availableHeight = maxPadding - listView4.getPaddingTop();
    android.widget.ListView listView5 = activity.messageList;
    if (listView5 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("list");
        listView5 = null;
    }
    // Each scroll step is bounded by the inner height minus one, and is at least 1. For example, a
    // height of 1000 with top padding 20 and bottom padding 30 gives 949.
    int maxPadding2 = (availableHeight - listView5.getPaddingBottom()) - 1;
    if (maxPadding2 < 1) {
        maxPadding2 = 1;
    }
    // Scroll step by step until the target row sits at the wanted offset or the list stops moving.
    while (true) {
        android.widget.ListView scrollList = activity.messageList;
        if (scrollList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("list");
            scrollList = null;
        }
        if (scrollList.getChildCount() <= 0) {
            break;
        }
        int firstVisible = scrollList.getFirstVisiblePosition();
        int firstTop = scrollList.getChildAt(0).getTop();
        View target = null;
        if (firstVisible <= messagePadding && messagePadding < scrollList.getChildCount() + firstVisible) {
            target = scrollList.getChildAt(messagePadding - firstVisible);
        }
        int distance;
        if (target != null) {
            // A visible target yields the exact remaining distance. For example, a top of 300 with
            // top padding 20 and offset 40 gives 240. An off-screen target gets a full step toward
            // it.
            distance = target.getTop() - scrollList.getPaddingTop() - listPadding;
        } else if (messagePadding < firstVisible) {
            distance = -maxPadding2;
        } else {
            distance = maxPadding2;
        }
        if (distance == 0) {
            break;
        }
        scrollList.scrollListBy(C0.a_2.l(distance, -maxPadding2, maxPadding2));
        // If neither the first visible position nor its top moved, the list has reached an end,
        // and the loop stops instead of spinning.
        if (scrollList.getFirstVisiblePosition() == firstVisible) {
            View first = scrollList.getChildAt(0);
            if (first != null && first.getTop() == firstTop) {
                break;
            }
        }
    }
} else if (!animate && (!inputEmpty || messageId.length() != 0)) {
    int targetIndex = messagePadding;
    int targetOffset = requestId.equals(messageId) ? listPadding : 0;
    android.widget.ListView listView6 = activity.messageList;
    if (listView6 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("list");
        listView6 = null;
    }
    listView6.setSelectionFromTop(targetIndex, targetOffset);
} else {
    android.widget.ListView listView7 = activity.messageList;
    if (listView7 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("list");
        listView7 = null;
    }
    android.widget.ListAdapter listAdapter = listView7.getAdapter();
    // The fallback selects the last adapter row. With no adapter or an empty adapter, this becomes
    // position 0.
    listPadding = (listAdapter != null ? listAdapter.getCount() : 1) - 1;
    if (listPadding < 0) {
        listPadding = 0;
    }
    listView7.setSelection(listPadding);
}
int i = position;
com.dorvovel.mobile.MainActivity mainActivity = activity;
android.widget.ListView listView8 = activity.messageList;
if (listView8 == null) {
    Intrinsics.throwUninitializedPropertyAccessException("list");
    listView8 = null;
}
// Posting runs the focus task after this scroll is applied, and passes the placeholder, which is
// null when none was found.
listView8.post(new QuestionFocusTask(i, mainActivity, messageIndex, placeholder));
return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
