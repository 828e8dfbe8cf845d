/*
 * Serves one of two list sources through a single BaseAdapter, picked by the constructor that ran.
 * Mode 0 renders the conversation messages in a MainActivity's cachedState, and mode 1 lists a
 * menu's items while leaving out the selected one. In mode 0, getView passes each position to
 * buildMessageView. That method reads the activity's message lists, share sheet, conversation
 * detail and expandedKeys, and builds a vertical LinearLayout of separator, connection card or
 * bubble, text, attachments, buttons, artifacts and feedback row. The selectedIndex field means
 * something different in each mode, and notifyDataSetChanged updates it before notifying so cached
 * rows or the skip position match the new data.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import saveAttachments.StyleApplier;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every method switches on mode and casts source to match. Mode 0 expects a MainActivity and any
 * other mode expects the androidx menu object, so a source that does not match its mode fails with
 * a ClassCastException at the first cast.
 */
public final class ConversationAdapter extends BaseAdapter {
    public final int mode;
    public final Object source;
    /**
     * In mode 1 this is the position of the menu's selected item within the item list, or -1 when
     * there is none, and that item is hidden from the adapter. In mode 0 it starts at 0 and only
     * serves as a counter that is mixed into row tags and raised by notifyDataSetChanged.
     */
    public int selectedIndex;

    /**
     * selectedIndex is set to -1 before the sync, so it has a defined value even if no selected
     * item is found. Syncing at once means getCount and getMenuItem already skip the selected item
     * on the first layout pass.
     */
    public ConversationAdapter(androidx.appcompat.view.menu.k menu) {
        this.mode = 1;
        this.source = menu;
        this.selectedIndex = -1;
        syncSelectedIndex();
    }

    /**
     * selectedIndex keeps Java's default of 0 here. In this mode its value only has to change
     * between data sets, so the starting number does not matter.
     */
    public ConversationAdapter(MainActivity activity) {
        this.mode = 0;
        this.source = activity;
    }

    /**
     * Builds or reuses the row for one entry of activity.cachedState; parent is not read. It
     * returns early in two places: a recycled view whose tag is equal, and a native connection
     * card that replaces all other content. Otherwise it fills the row in a fixed order: time
     * separator, header or bubble, body text, attachments or images, draft note, reply button,
     * reference and link buttons, charts, artifact cards and feedback row. The same container is
     * returned at the end.
     */
    private final View buildMessageView(int position, View view, ViewGroup parent) {
        try {
            Integer viewType = this.selectedIndex;
            MainActivity activity = (MainActivity) this.source;
            // The reply id is resolved the same way in getItemId, which hashes it, so a row's tag
            // and its stable id are derived from one value for a given message.
            String str = ApiRequests.resolveReplyId((JSONObject) ((List) activity.cachedState).get(position), activity.conversationDetail);
            // Because the tag pairs the reply id with selectedIndex, a tag made before the last
            // notifyDataSetChanged never equals one made after it, since that call raises the
            // counter in this mode.
            D0.c_2 tag = new D0.c_2(viewType, str);
            ThemedUiFactory ui = activity.chatUi;
            // chatUi must be initialized before the list is shown; otherwise an
            // UninitializedPropertyAccessException is raised here, before any view is built.
            if (ui == null) {
                Intrinsics.throwUninitializedPropertyAccessException("chatUi");
                throw null;
            }
            // A recycled view is returned untouched only when its tag is equal to the new one. Any
            // other view, including one that showed a different message, is dropped, and a fresh
            // LinearLayout is built rather than updated in place.
            if (Intrinsics.areEqual(view != null ? view.getTag() : null, tag)) {
                return view;
            }
            JSONObject message = (JSONObject) ((List) activity.cachedState).get(position);
            // Any role other than exactly user, including a missing role, which reads as an empty
            // string, goes down the assistant-side branch below.
            boolean isUser = AssistantUtils.optStringOrEmpty("role", message).equals("user");
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setTag(tag);
            linearLayout.setOrientation(1);
            // Gravity.END (8388613) places user rows on the trailing side and Gravity.START
            // (8388611) places all others on the leading side. Orientation 1 stacks the row's
            // parts vertically.
            linearLayout.setGravity(isUser ? 8388613 : 8388611);
            linearLayout.setPadding(0, activity.dp(12), 0, activity.dp(20));
            JSONObject replyDraft = message.optJSONObject("reply_draft");
            ChatTime chatTime;
            // A time label is worked out only for messages without a reply draft, so draft replies
            // never get a separator.
            if (replyDraft == null) {
                Object allMessages = activity.lastResult;
                // Looks up the message in activity.lastResult by comparing id strings. The first
                // match wins, and messageIndex ends at -1 when nothing matches, which skips the
                // time label entirely.
                Iterator it = ((List) allMessages).iterator();
                int messageIndex = 0;
                while (true) {
                    if (!it.hasNext()) {
                        messageIndex = -1;
                        break;
                    }
                    if (AssistantUtils.optStringOrEmpty("id", (JSONObject) it.next()).equals(AssistantUtils.optStringOrEmpty("id", message))) {
                        break;
                    }
                    messageIndex++;
                }
                if (messageIndex >= 0) {
                    // Candidates come from backwards, starting at the message just before this
                    // one. The loop stops at the first index whose message isPlainMessage accepts,
                    // or leaves candidate null when backwards reports no more values.
                    int previousIndex = messageIndex - 1;
                    int lastIndex = C0.a_2.z(previousIndex, 0, -1);
                    V0.b_2 backwards = new V0.b_2(previousIndex, lastIndex, -1);
                    // Walk back to the message that starts the current turn.
                    Object candidate;
                    do {
                        if (!backwards.c) {
                            candidate = null;
                            break;
                        }
                        candidate = backwards.next();
                    } while (!ApiRequests.isPlainMessage((List) allMessages, (JSONObject) ((List) allMessages).get(((Number) candidate).intValue())));
                    Integer turnStart = (Integer) candidate;
                    int startIndex;
                    if (turnStart != null) {
                        startIndex = turnStart;
                    } else {
                        startIndex = -1;
                    }
                    // The scan starts one past the plain message that was found, or at 0 when none
                    // was found. For example, a plain message at index 4 and this message at index
                    // 7 make the range below start at 5 and run toward 7.
                    startIndex++;
                    V0.a_2 range = new V0.c_2(startIndex, messageIndex, 1);
                    ArrayList separators = new ArrayList<>();
                    Iterator rangeIterator = range.iterator();
                    while (((V0.b_2) rangeIterator).c) {
                        int current = ((V0.b_2) rangeIterator).a();
                        ChatTime candidateTime;
                        // Only the first message of the list or a user message can start a time
                        // label. Every other index yields null and adds nothing to separators.
                        if (current == 0 || AssistantUtils.optStringOrEmpty("role", (JSONObject) ((List) allMessages).get(current)).equals("user")) {
                            String createdText = AssistantUtils.optStringOrEmpty("created", (JSONObject) ((List) allMessages).get(current));
                            JSONObject previousMessage = (JSONObject) E0.n_2.i0((List) allMessages, current - 1);
                            // previousCreated is null when no previous message is obtained; the
                            // check below counts a null previousInstant as a reason to show a
                            // separator.
                            String previousCreated = previousMessage != null ? AssistantUtils.optStringOrEmpty("created", previousMessage) : null;
                            Instant now = Instant.now();
                            ZoneId zone = ZoneId.systemDefault();
                            Instant createdInstant = AssistantUtils.parseInstant(createdText);
                            // A created value that parseInstant does not turn into an Instant
                            // gives no label for that index at all.
                            if (createdInstant == null) {
                                candidateTime = null;
                            } else {
                                ZonedDateTime zonedTime = createdInstant.atZone(zone);
                                Instant previousInstant = AssistantUtils.parseInstant(previousCreated);
                                // A separator is shown after a gap of 30 minutes or on a new day.
                                boolean separator = previousInstant == null
                                        || createdInstant.toEpochMilli() - previousInstant.toEpochMilli() >= 1800000L
                                        || !Intrinsics.areEqual(zonedTime.toLocalDate(), previousInstant.atZone(zone).toLocalDate());
                                // Times from the current year use SHORT_FORMATTER and older ones
                                // LONG_FORMATTER. The current year is taken in the same default zone
                                // as the message time.
                                String strFormat = zonedTime.format(zonedTime.getYear() == now.atZone(zone).getYear() ? ChatTime.SHORT_FORMATTER : ChatTime.LONG_FORMATTER);
                                // Worked example: a previous message at 10:00 and this one at
                                // 10:45 on the same day differ by 2,700,000 ms, which is at least
                                // 1,800,000, so separator is true. At 10:20 the gap is 1,200,000
                                // ms, and only a change of date would set it.
                                candidateTime = new ChatTime(strFormat, separator);
                            }
                            // A ChatTime without the separator flag is dropped, so separators
                            // holds only labels that must be drawn.
                            if (candidateTime == null || !candidateTime.separator) {
                                candidateTime = null;
                            }
                        } else {
                            candidateTime = null;
                        }
                        if (candidateTime != null) {
                            separators.add(candidateTime);
                        }
                    }
                    // Only one of the collected labels is kept for this row, taken from
                    // separators; with no messageIndex or a draft reply, chatTime is null and no
                    // label is drawn.
                    chatTime = (ChatTime) E0.n_2.l0(separators);
                } else {
                    chatTime = null;
                }
            } else {
                chatTime = null;
            }
            ShareSheet shareSheet = activity.shareSheet;
            StyleApplier colorResolver = (StyleApplier) ui.fourth;
            // The label is drawn only outside share-sheet mode, full width, centered with gravity
            // 17, in the note style and muted color, and with 20 dp below it.
            if (shareSheet == null && chatTime != null && chatTime.separator) {
                TextView separatorText = MainActivity.textView(activity, chatTime.label, 0.0f, 6);
                colorResolver.applyText(separatorText, "note", false);
                separatorText.setTextColor(activity.themeColor("muted"));
                separatorText.setGravity(17);
                LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(-1, -2);
                separatorParams.bottomMargin = activity.dp(20);
                linearLayout.addView(separatorText, separatorParams);
            }

            if (activity.shareSheet == null) {
                // The pending source requests are rebuilt from conversationDetail for each row
                // that reaches this point. They are not cached between rows.
                ArrayList sourceRequests = AssistantUtils.buildPendingRequests(activity.conversationDetail);
                JSONObject connection = message.optJSONObject("native_connection");
                NativeSourceRequest placeholderRequest;
                if (connection != null) {
                    // Any kind other than browser is handled as applications, and an empty
                    // userEvent becomes "0". The match below therefore compares normalized values
                    // on the connection side.
                    String requestKind = AssistantUtils.optStringOrEmpty("kind", connection).equals("browser") ? "browser" : "applications";
                    String userEventText = AssistantUtils.optStringOrEmpty("userEvent", connection);
                    String userEvent = userEventText.length() == 0 ? "0" : userEventText;
                    // Looks for a pending request with the same kind, id and userEvent. The first
                    // one found is copied with this message's content and id, keeping its live
                    // state, labels, login fields and source details.
                    Iterator it4 = sourceRequests.iterator();
                    while (true) {
                        Object requestItem;
                        if (it4.hasNext()) {
                            requestItem = it4.next();
                            NativeSourceRequest sourceRequest = (NativeSourceRequest) requestItem;
                            if (!Intrinsics.areEqual(sourceRequest.kind, requestKind)) {
                                continue;
                            }
                            String connectionId = AssistantUtils.optStringOrEmpty("id", connection);
                            if (!Intrinsics.areEqual(sourceRequest.id, connectionId) || !Intrinsics.areEqual(sourceRequest.userEvent, userEvent)) {
                                continue;
                            }
                        } else {
                            requestItem = null;
                        }
                        NativeSourceRequest matchingRequest = (NativeSourceRequest) requestItem;
                        if (matchingRequest != null) {
                            placeholderRequest = new NativeSourceRequest(matchingRequest.kind, matchingRequest.id, matchingRequest.title,
                                    AssistantUtils.optStringOrEmpty("content", message), matchingRequest.state, matchingRequest.actionLabel,
                                    matchingRequest.waitingLabel, matchingRequest.loginFields, matchingRequest.userEvent, matchingRequest.canManageLogin,
                                    AssistantUtils.optStringOrEmpty("id", message), matchingRequest.sourceID, matchingRequest.smsBinding);
                            break;
                        }
                        // When no pending request matches, a placeholder is built from the stored
                        // connection. A stored waiting state is shown as ended because no pending
                        // request remains for it.
                        String state = AssistantUtils.optStringOrEmpty("state", connection);
                        if (state.equals("waiting")) {
                            state = "ended";
                        }
                        // A submitted applications connection gets a fixed prefix joined to the
                        // connection title. Every other state takes the label paired with it in
                        // the fixed table of submitted, expired, cancelled and ended.
                        String statusMessage = state.equals("submitted") && requestKind.equals("applications")
                                ? "已连接".concat(AssistantUtils.optStringOrEmpty("title", connection))
                                : (String) E0.A_2.W(new D0.c_2("submitted", "已收到操作结果"), new D0.c_2("expired", "本次连接等待已结束"), new D0.c_2("cancelled", "已取消本次连接"), new D0.c_2("ended", "本次连接操作已结束")).get(state);
                        // The placeholder has no action label, login fields, source id or SMS
                        // binding, and canManageLogin is false. Only kind, ids, title, content,
                        // state, status text and userEvent come from stored data.
                        placeholderRequest = new NativeSourceRequest(requestKind, AssistantUtils.optStringOrEmpty("id", connection), AssistantUtils.optStringOrEmpty("title", connection), AssistantUtils.optStringOrEmpty("content", message), state, null, statusMessage, null, userEvent, false, AssistantUtils.optStringOrEmpty("id", message), null, null, 6816);
                        break;
                    }
                } else {
                    placeholderRequest = null;
                }
                // When a connection card is produced, the row holds only the message header and
                // that card and is returned at once. No body text, attachments, references,
                // artifacts or feedback row are added for this message.
                if (placeholderRequest != null) {
                    View connectionStrip = activity.messageHeader(AssistantUtils.optStringOrEmpty("id", message));
                    LinearLayout.LayoutParams stripParams = new LinearLayout.LayoutParams(-1, -2);
                    stripParams.bottomMargin = activity.dp(12);
                    linearLayout.addView(connectionStrip, stripParams);
                    linearLayout.addView(activity.nativeSourceCard(placeholderRequest), new LinearLayout.LayoutParams(-1, -2));
                    return linearLayout;
                }
            }
            // A pending question is looked up only for assistant-side messages without a reply
            // draft. It shapes the text chosen below and later adds a reply button.
            JSONObject question = (isUser || replyDraft != null) ? null : activity.pendingQuestion(message);
            String textContent;
            ShareSheet shareSheet2 = activity.shareSheet;
            // The first case that applies picks the text: share-sheet item text, automation
            // trigger, user message, message with a pending question, and otherwise
            // buildQuestionPrompt.
            if (shareSheet2 != null) {
                Object obj3 = null;
                Iterator it5 = shareSheet2.items.iterator();
                while (true) {
                    if (it5.hasNext()) {
                        Object next = it5.next();
                        // In share-sheet mode the text comes from the sheet item keyed
                        // "message:<id>". When no item has that key, textContent is empty and the
                        // body is left out further down.
                        if (AssistantUtils.optStringOrEmpty("key", (JSONObject) next).equals("message:" + AssistantUtils.optStringOrEmpty("id", message))) {
                            obj3 = next;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                JSONObject selectedItem = (JSONObject) obj3;
                String str2 = selectedItem != null ? selectedItem.optString("text") : null;
                textContent = str2 == null ? "" : str2;
            } else if (message.has("automation_trigger")) {
                // An automation-triggered message shows a fixed marker line, then its content on
                // the next line.
                textContent = "◷ 按约定自动开始\n" + AssistantUtils.optStringOrEmpty("content", message);
            } else if (isUser) {
                // For user messages, buildAnswerSummary takes priority. Only when it returns null
                // does the method fall back to the raw content and try to rebuild the text from
                // answer_record.
                textContent = ApiRequests.buildAnswerSummary(MainActivity.messagesOf(activity), message);
                if (textContent == null) {
                    Iterable messages = MainActivity.messagesOf(activity);
                    textContent = AssistantUtils.optStringOrEmpty("content", message);
                    JSONObject answerRecord = message.optJSONObject("answer_record");
                    if (answerRecord != null) {
                        String ownerMessageId = AssistantUtils.optStringOrEmpty("owner_message_id", answerRecord);
                        // A rebuild needs both a non-empty owner_message_id and a non-empty
                        // version; without either, the raw content stays.
                        if (ownerMessageId.length() != 0 && AssistantUtils.optStringOrEmpty("version", answerRecord).length() != 0) {
                            Iterator messageIterator = messages.iterator();
                            Object candidate;
                            JSONObject candidateMessage;
                            // Finds the first assistant message whose id equals owner_message_id.
                            // candidate stays null when none matches, and the labeled block then
                            // leaves the raw content in place.
                            do {
                                if (!messageIterator.hasNext()) {
                                    candidate = null;
                                    break;
                                }
                                candidate = messageIterator.next();
                                candidateMessage = (JSONObject) candidate;
                            } while (!AssistantUtils.optStringOrEmpty("role", candidateMessage).equals("assistant")
                                    || !AssistantUtils.optStringOrEmpty("id", candidateMessage).equals(ownerMessageId));
                            JSONObject ownerMessage = (JSONObject) candidate;
                            // Rebuild the text from recorded answers when they match the owner's questions.
                            answers: {
                                if (ownerMessage != null) {
                                    JSONArray questionArray = ApiRequests.normalizeQuestions(ownerMessage.optJSONArray("questions"));
                                    if (questionArray != null) {
                                        ArrayList questionList = AssistantUtils.toJsonObjectList(questionArray);
                                        JSONArray answerArray = answerRecord.optJSONArray("answers");
                                        if (answerArray != null) {
                                            ArrayList answerList = AssistantUtils.toJsonObjectList(answerArray);
                                            // Answers must match the normalized questions one to
                                            // one: equal counts here and equal sets of ids below.
                                            // If any check fails, textContent keeps the raw
                                            // content.
                                            if (answerList.size() == questionList.size()) {
                                                ArrayList answerIds = new ArrayList<>(E0.p_2.Z(answerList));
                                                int answerCount = answerList.size();
                                                int answerIndex = 0;
                                                while (answerIndex < answerCount) {
                                                    Object answerItem = answerList.get(answerIndex);
                                                    answerIndex++;
                                                    answerIds.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) answerItem));
                                                }
                                                Set answerIdSet = E0.n_2.C0(answerIds);
                                                ArrayList questionIds = new ArrayList<>(E0.p_2.Z(questionList));
                                                int questionCount = questionList.size();
                                                int questionIndex = 0;
                                                while (questionIndex < questionCount) {
                                                    Object questionItem = questionList.get(questionIndex);
                                                    questionIndex++;
                                                    questionIds.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) questionItem));
                                                }
                                                // Comparing sets ignores order, so answers may
                                                // arrive in a different order from the questions.
                                                // Each line is matched to its question by id further
                                                // down.
                                                if (answerIdSet.equals(E0.n_2.C0(questionIds))) {
                                                    if (!answerList.isEmpty()) {
                                                        int count = answerList.size();
                                                        int index = 0;
                                                        while (index < count) {
                                                            Object answerItem = answerList.get(index);
                                                            index++;
                                                            JSONObject answer = (JSONObject) answerItem;
                                                            // One answer flagged important, or one whose answer
                                                            // text Y0.j_2.g0 accepts, breaks out of the block
                                                            // and keeps the raw content for the whole message.
                                                            if (answer.optBoolean("important")
                                                                    || Y0.j_2.g0(AssistantUtils.optStringOrEmpty("answer", answer))) {
                                                                break answers;
                                                            }
                                                        }
                                                    }
                                                    ArrayList answerLines = new ArrayList<>(E0.p_2.Z(questionList));
                                                    int lineIndex = 0;
                                                    // Lines follow question order. Numbers are added
                                                    // only when there are several questions: two
                                                    // questions answered yes and no give "1. yes" and
                                                    // "2. no" joined by a blank line, while a single
                                                    // question gives just "yes".
                                                    lines: for (Object questionItem : questionList) {
                                                        int number = lineIndex + 1;
                                                        if (lineIndex < 0) {
                                                            E0.o_2.Y();
                                                            throw null;
                                                        }
                                                        JSONObject questionObject = (JSONObject) questionItem;
                                                        String prefix = questionList.size() > 1 ? number + ". " : "";
                                                        int count = answerList.size();
                                                        int index = 0;
                                                        while (index < count) {
                                                            Object answerItem = answerList.get(index);
                                                            index++;
                                                            JSONObject answer = (JSONObject) answerItem;
                                                            if (AssistantUtils.optStringOrEmpty("id", answer).equals(AssistantUtils.optStringOrEmpty("id", questionObject))) {
                                                                answerLines.add(prefix + AssistantUtils.optStringOrEmpty("answer", answer));
                                                                lineIndex = number;
                                                                continue lines;
                                                            }
                                                        }
                                                        // The id sets were checked to be equal, so every
                                                        // question id has an answer and the checked data
                                                        // never gets here.
                                                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                                                    }
                                                    String joinedAnswers = E0.n_2.j0(answerLines, "\n\n", null, 62);
                                                    // The note is added after a blank line unless
                                                    // Y0.j_2.g0 accepts it. In that case the text is
                                                    // only the joined answers.
                                                    String note = AssistantUtils.optStringOrEmpty("note", answerRecord);
                                                    if (Y0.j_2.g0(note)) {
                                                        note = null;
                                                    }
                                                    String noteSuffix;
                                                    if (note != null) {
                                                        noteSuffix = "\n\n".concat(note);
                                                    } else {
                                                        noteSuffix = null;
                                                    }
                                                    textContent = E0.d_2.d(joinedAnswers, noteSuffix == null ? "" : noteSuffix);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (question != null) {
                // The content is hidden when it matches the question's own text after both pass
                // through Y0.j_2.t0, so the same words are not shown twice. Otherwise, and when
                // getQuestions yields no question object, the raw content is shown.
                JSONObject jSONObject2 = (JSONObject) E0.n_2.t0(ApiRequests.getQuestions(question));
                if (jSONObject2 != null) {
                    String strJ2 = AssistantUtils.optStringOrEmpty("content", message);
                    textContent = Intrinsics.areEqual(Y0.j_2.t0(strJ2).toString(), Y0.j_2.t0(AssistantUtils.optStringOrEmpty("question", jSONObject2)).toString()) ? "" : strJ2;
                } else {
                    textContent = AssistantUtils.optStringOrEmpty("content", message);
                }
            } else {
                textContent = AssistantUtils.buildQuestionPrompt(message);
            }
            // One callback, bound to messageSelection, is shared by the long-click handlers and
            // the rich-text renderer built for this row.
            MainActivityHandler messageCallback = new MainActivityHandler(1, activity, MainActivity.class, "messageSelection", "messageSelection(Z)V", 6);
            // emptyItems keeps this starting list. It is iterated later when a message has no refs
            // array or no links array.
            List userAttachmentNames = E0.v_2.a;
            Collection emptyItems;
            ViewGroup container;
            if (isUser) {
                JSONObject detail = activity.conversationDetail;
                JSONArray fileIds = message.optJSONArray("file_ids");
                if (fileIds == null) {
                    emptyItems = userAttachmentNames;
                } else {
                    // Conversation files are indexed by id, or by file_id when id is empty. A
                    // later file with the same key replaces the earlier one in the map.
                    JSONArray files = detail.optJSONArray("files");
                    Iterable fileList = files != null ? AssistantUtils.toJsonObjectList(files) : null;
                    if (fileList == null) {
                        fileList = userAttachmentNames;
                    }
                    int capacity = E0.A_2.U(E0.p_2.Z(fileList));
                    // The map is given a starting capacity of at least 16 entries, even for a
                    // short file list.
                    int initialCapacity = capacity < 16 ? 16 : capacity;
                    LinkedHashMap fileMap = new LinkedHashMap<>(initialCapacity);
                    for (Object fileItem : fileList) {
                        JSONObject fileObj = (JSONObject) fileItem;
                        String fileId = AssistantUtils.optStringOrEmpty("id", fileObj);
                        if (fileId.length() == 0) {
                            fileId = AssistantUtils.optStringOrEmpty("file_id", fileObj);
                        }
                        fileMap.put(fileId, fileItem);
                    }
                    emptyItems = userAttachmentNames;
                    // One name is produced for each index of file_ids, in order. Position i of
                    // userAttachmentNames therefore lines up with file_ids[i] when preview URLs
                    // are matched later.
                    V0.a_2 indices = C0.a_2.R(0, fileIds.length());
                    ArrayList arrayList2 = new ArrayList<>(E0.p_2.Z(indices));
                    userAttachmentNames = arrayList2;
                    Iterator it7 = indices.iterator();
                    while (((V0.b_2) it7).c) {
                        JSONObject fileObj2 = (JSONObject) fileMap.get(fileIds.optString(((V0.b_2) it7).a()));
                        String attachmentName;
                        // Names are tried as original_name, then name, then filename. An id
                        // missing from the conversation files, or a file with all three empty,
                        // gets a fixed sent-attachment label.
                        if (fileObj2 != null) {
                            attachmentName = AssistantUtils.optStringOrEmpty("original_name", fileObj2);
                            if (attachmentName.length() == 0) {
                                attachmentName = AssistantUtils.optStringOrEmpty("name", fileObj2);
                            }
                            if (attachmentName.length() == 0) {
                                attachmentName = AssistantUtils.optStringOrEmpty("filename", fileObj2);
                            }
                        } else {
                            attachmentName = null;
                        }
                        if (attachmentName == null) {
                            attachmentName = "";
                        }
                        if (attachmentName.length() == 0) {
                            attachmentName = "已发送附件";
                        }
                        arrayList2.add(attachmentName);
                    }
                }
                // maxWidth is the screen width less 40 dp, scaled by the userBubbleMaxFraction
                // style number. On a 1080 px screen at 3 px per dp with a fraction of 0.75, (1080
                // - 120) * 0.75 gives 720 px, and the text is capped 32 dp below that to allow for
                // the bubble's 16 dp side padding.
                float f = activity.getResources().getDisplayMetrics().widthPixels - activity.dp(40);
                int maxWidth = (int) (colorResolver.number("layout", "userBubbleMaxFraction") * f);
                LinearLayout bubble = ui.createRow();
                View bubbleView = bubble;
                bubbleView.setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(12));
                bubbleView.setBackground(ui.createRoundedBackground("accent-soft", "bubble"));
                // The bubble gets its long-click handler even when textContent is empty, so a
                // bubble holding only attachments still responds to a long press.
                new Outbox(activity, ui, messageCallback).setLongClick(bubbleView, textContent, true);
                if (textContent.length() > 0) {
                    TextView contentView = MainActivity.textView(activity, textContent, 0.0f, 6);
                    colorResolver.applyText(contentView, "chatBody", false);
                    contentView.setMaxWidth(maxWidth - activity.dp(32));
                    new Outbox(activity, ui, messageCallback).attachLongClick(contentView, textContent, true);
                    bubble.addView(contentView, new LinearLayout.LayoutParams(-2, -2));
                }
                // Attachments are listed only outside share-sheet mode. Whether the list is
                // expanded depends on whether the message id is in activity.expandedKeys.
                if (activity.shareSheet == null && !userAttachmentNames.isEmpty()) {
                    boolean zContains = activity.expandedKeys.contains(AssistantUtils.optStringOrEmpty("id", message));
                    TaskAction toggleMessage = new TaskAction(activity, message, 2);
                    ArrayList previewUrls = new ArrayList<>(E0.p_2.Z(userAttachmentNames));
                    Iterator nameIterator = userAttachmentNames.iterator();
                    int index = 0;
                    while (nameIterator.hasNext()) {
                        Object nameItem = nameIterator.next();
                        int nextIndex = index + 1;
                        if (index < 0) {
                            E0.o_2.Y();
                            throw null;
                        }
                        // Only names that isImageName accepts can get a preview URL. Every other
                        // name adds null, so previewUrls stays the same length as the names.
                        boolean previewable = AssistantUtils.isImageName((String) nameItem);
                        String previewUrl;
                        if (previewable) {
                            // The material reference is found by comparing ids with file_ids at
                            // the same index. getJSONArray and getString throw JSONException for a
                            // missing entry, and the outer catch passes it on unchanged.
                            JSONArray references = message.optJSONArray("material_references");
                            JSONObject reference;
                            if (references != null) {
                                ArrayList referenceList = AssistantUtils.toJsonObjectList(references);
                                int size = referenceList.size();
                                int referenceIndex = 0;
                                while (true) {
                                    Object referenceItem;
                                    if (referenceIndex < size) {
                                        referenceItem = referenceList.get(referenceIndex);
                                        referenceIndex++;
                                        if (!AssistantUtils.optStringOrEmpty("id", (JSONObject) referenceItem)
                                                .equals(message.getJSONArray("file_ids").getString(index))) {
                                            continue;
                                        }
                                    } else {
                                        referenceItem = null;
                                    }
                                    reference = (JSONObject) referenceItem;
                                    break;
                                }
                            } else {
                                reference = null;
                            }
                            // A URL is built only for an available reference with revision 1 or
                            // more, after requireValidId has checked the id. For id m1 at revision
                            // 2 the URL is /v1/materials/m1/download?revision=2.
                            if (reference != null && reference.optBoolean("available") && reference.optInt("revision") >= 1) {
                                String referenceId = reference.getString("id");
                                AssistantUtils.requireValidId(referenceId);
                                previewUrl = "/v1/materials/" + referenceId + "/download?revision=" + reference.getInt("revision");
                            } else {
                                previewUrl = null;
                            }
                        } else {
                            previewUrl = null;
                        }
                        previewUrls.add(previewUrl);
                        index = nextIndex;
                    }
                    ImageLoadAction loadImage = new ImageLoadAction(activity.imageLoaderKey, activity.ledgerScope, activity);
                    ItemListLayout collapsibleListLayout = new ItemListLayout(activity);
                    collapsibleListLayout.setOrientation(1);
                    int attachmentCount = userAttachmentNames.size();
                    StyleApplier listStyles = (StyleApplier) ui.fourth;
                    // More than three attachments add a toggle showing the count, a chevron for
                    // the current state and a spoken description of it. Its click runs
                    // toggleMessage through SwitchClickListener.
                    if (attachmentCount > 3) {
                        Button toggleButton = new Button(activity);
                        toggleButton.setText(userAttachmentNames.size() + " 份资料");
                        toggleButton.setAllCaps(false);
                        listStyles.applyText(toggleButton, "note", false);
                        toggleButton.setTextColor(ui.resolveColor("muted"));
                        toggleButton.setBackground(null);
                        toggleButton.setGravity(8388627);
                        toggleButton.setPadding(0, 0, 0, 0);
                        toggleButton.setMinimumHeight(ui.dp(48));
                        toggleButton.setMinimumWidth(0);
                        toggleButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, new IconDrawable(zContains ? "chevron-up" : "chevron-down", ui.resolveColor("muted"), ui.dp(16), 0.0f, 56), null);
                        toggleButton.setCompoundDrawablePadding(ui.dp(8));
                        toggleButton.setContentDescription(toggleButton.getText() + "，" + (zContains ? "已展开，点击收起" : "已收起，点击展开"));
                        toggleButton.setOnClickListener(new SwitchClickListener(11, toggleMessage));
                        collapsibleListLayout.addView(toggleButton, new LinearLayout.LayoutParams(-2, -2));
                    }
                    // Items are drawn when there are three or fewer, or when the message id is in
                    // expandedKeys. A collapsed list of four or more shows only the toggle.
                    if (userAttachmentNames.size() <= 3 || zContains) {
                        Iterator it8 = userAttachmentNames.iterator();
                        int fileIndex = 0;
                        while (it8.hasNext()) {
                            Object item = it8.next();
                            int fileIndex2 = fileIndex + 1;
                            if (fileIndex < 0) {
                                E0.o_2.Y();
                                throw null;
                            }
                            String fileName = (String) item;
                            // An item with a preview URL becomes a 160 dp image preview with a
                            // download task. An item without one becomes a muted text label.
                            String fileUrl = (String) E0.n_2.i0(previewUrls, fileIndex);
                            if (fileUrl != null) {
                                DownloadTask download = new DownloadTask((Context) activity, (Object) ui, fileName, (Object) fileUrl, (Object) loadImage, 3);
                                ImagePreviewView previewAndDownload = new ImagePreviewView(activity, ui, fileName, fileUrl, loadImage, download);
                                LinearLayout.LayoutParams copyParams = new LinearLayout.LayoutParams(-1, ui.dp(160));
                                copyParams.topMargin = ui.dp(6);
                                collapsibleListLayout.addView(previewAndDownload, copyParams);
                            }
                            if (fileUrl == null) {
                                TextView ordinaryFileLabel = new TextView(activity);
                                ordinaryFileLabel.setText(fileName);
                                listStyles.applyText(ordinaryFileLabel, "note", false);
                                ordinaryFileLabel.setTextColor(ui.resolveColor("muted"));
                                ordinaryFileLabel.setPadding(0, ui.dp(6), 0, 0);
                                collapsibleListLayout.addView(ordinaryFileLabel, new LinearLayout.LayoutParams(-1, -2));
                            }
                            fileIndex = fileIndex2;
                        }
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    // The 8 dp gap above the attachment list is added only when text sits above it
                    // in the bubble.
                    if (textContent.length() > 0) {
                        layoutParams.topMargin = activity.dp(8);
                    }
                    bubble.addView(collapsibleListLayout, layoutParams);
                }
                ShareSheet shareSheet3 = activity.shareSheet;
                // In share-sheet mode the bubble is wrapped by buildItemRow under "message:<id>",
                // the same key used above to read the item's text.
                View messageView = shareSheet3 != null ? shareSheet3.buildItemRow(bubble, "message:" + AssistantUtils.optStringOrEmpty("id", message)) : bubbleView;
                // Width is -1 (match parent) in share-sheet mode, maxWidth when attachment names
                // exist, and -2 (wrap content) otherwise. Gravity END keeps the bubble on the
                // trailing side.
                int bubbleWidth = activity.shareSheet != null ? -1 : !userAttachmentNames.isEmpty() ? maxWidth : -2;
                LinearLayout.LayoutParams bubbleParams = new LinearLayout.LayoutParams(bubbleWidth, -2);
                bubbleParams.gravity = 8388613;
                linearLayout.addView(messageView, bubbleParams);
                container = linearLayout;
            } else {
                emptyItems = userAttachmentNames;
                // Outside share-sheet mode the message header goes at the top of assistant-side
                // rows. Inside it, the header is instead put into the wrapped row built below.
                if (activity.shareSheet == null) {
                    View replyHeader = activity.messageHeader(AssistantUtils.optStringOrEmpty("id", message));
                    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
                    headerParams.bottomMargin = activity.dp(12);
                    linearLayout.addView(replyHeader, headerParams);
                }
                if (textContent.length() > 0) {
                    MarkdownRenderer richText = activity.richText;
                    if (richText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("richText");
                        throw null;
                    }
                    // The renderer gets both the chosen textContent and the raw content, together
                    // with the selection callback.
                    LinearLayout assistantBody = richText.render(textContent, AssistantUtils.optStringOrEmpty("content", message), messageCallback);
                    View bodyView = assistantBody;
                    new Outbox(activity, ui, messageCallback).attachLongClick(bodyView, textContent, false);
                    // In share-sheet mode, header and body are put into one row so buildItemRow
                    // can wrap them as a single selectable item. bodyView and assistantBody then
                    // both refer to that row.
                    if (activity.shareSheet != null) {
                        assistantBody = ui.createRow();
                        View replyHeader2 = activity.messageHeader(AssistantUtils.optStringOrEmpty("id", message));
                        LinearLayout.LayoutParams headerParams2 = new LinearLayout.LayoutParams(-1, -2);
                        headerParams2.bottomMargin = activity.dp(12);
                        assistantBody.addView(replyHeader2, headerParams2);
                        assistantBody.addView(bodyView, new LinearLayout.LayoutParams(-1, -2));
                        bodyView = assistantBody;
                    }
                    ShareSheet shareSheet4 = activity.shareSheet;
                    linearLayout.addView(shareSheet4 != null ? shareSheet4.buildItemRow(assistantBody, "message:" + AssistantUtils.optStringOrEmpty("id", message)) : bodyView,
                            new LinearLayout.LayoutParams(-1, -2));
                }
                JSONObject images;
                if (activity.shareSheet == null && (images = message.optJSONObject("conversation_images")) != null) {
                    String itemId = AssistantUtils.optStringOrEmpty("id", message);
                    String expandKey = "collapsed-images:".concat(itemId);
                    // When "collapsed-images:<id>" is in expandedKeys the image group is
                    // collapsed, so manualExpanded is the reverse of contains.
                    boolean manualExpanded = !activity.expandedKeys.contains(expandKey);
                    OutboxCallable toggleImages = new OutboxCallable(4, activity, expandKey);
                    ImageLoadAction imageLoadAction = new ImageLoadAction(activity.imageLoaderKey, activity.ledgerScope, activity);
                    ConversationOpener imageItem = new ConversationOpener(linearLayout, activity, ui, images, itemId);
                    container = linearLayout;
                    ItemListLayout imageGroupView = new ItemListLayout(activity, ui, images, manualExpanded, toggleImages, imageLoadAction, imageItem);
                    LinearLayout.LayoutParams imageGroupParams = new LinearLayout.LayoutParams(-1, -2);
                    imageGroupParams.topMargin = activity.dp(16);
                    imageGroupParams.bottomMargin = activity.dp(16);
                    container.addView(imageGroupView, imageGroupParams);
                } else {
                    container = linearLayout;
                }
                if (replyDraft != null) {
                    // The incomplete-reply note appears when the draft is not completed and not
                    // live. Streaming counts only when its run_id equals the current work status
                    // run id and that status is not terminal, so a draft still marked streaming
                    // for an older run shows the note.
                    boolean completed = AssistantUtils.optStringOrEmpty("state", replyDraft).equals("completed");
                    int streaming = Intrinsics.areEqual(AssistantUtils.optStringOrEmpty("state", replyDraft), "streaming")
                            && Intrinsics.areEqual(AssistantUtils.optStringOrEmpty("run_id", replyDraft), ApiRequests.buildWorkStatus(activity.conversationDetail).getRunId())
                            && !ApiRequests.buildWorkStatus(activity.conversationDetail).isTerminal() ? 1 : 0;
                    if (!completed && streaming == 0) {
                        TextView incompletePrefix = MainActivity.textView(activity, "答复尚未完成", 14.0f, 4);
                        incompletePrefix.setTextColor(activity.themeColor("muted"));
                        incompletePrefix.setPadding(0, MainActivity.scaledDp(activity, 8), 0, 0);
                        container.addView(incompletePrefix, new LinearLayout.LayoutParams(-1, -2));
                    }
                }
                // The reply button is added only outside share-sheet mode and is stored in
                // replyButtons under the message id. It gets a 12 dp top margin only when text
                // precedes it.
                if (question != null && MainActivity.shareSheetOf(activity) == null) {
                    TaskAction replyAction = new TaskAction(activity, message, 3);
                    String label = MainActivity.replyLabel(activity, question);
                    Button replyButton = MainActivity.actionButton(activity, label, replyAction);
                    replyButton.setBackground(null);
                    replyButton.setTextColor(activity.themeColor("accent-ink"));
                    replyButton.setGravity(8388627);
                    replyButton.setMinHeight(MainActivity.scaledDp(activity, 44));
                    replyButton.setPadding(0, 0, 0, 0);
                    StyleApplier.applyTextDefault(ui.getStyler(), replyButton, "note");
                    replyButton.setCompoundDrawablePadding(MainActivity.scaledDp(activity, 8));
                    replyButton.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable("message", activity.themeColor("accent-ink"), MainActivity.scaledDp(activity, 20), 0.0f, 56), null, null, null);
                    replyButton.setContentDescription(replyButton.getText());
                    MainActivity.replyButtons(activity).put(AssistantUtils.optStringOrEmpty("id", message), replyButton);
                    LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(-1, -2);
                    if (textContent.length() > 0) {
                        actionParams.topMargin = MainActivity.scaledDp(activity, 12);
                    }
                    container.addView(replyButton, actionParams);
                }
            }
            // References become action items only when they are available and of kind schedule,
            // memory or schedule_handoff. Each becomes an object with id "reference:<id>", the
            // same kind, targetId set to the reference id, and a fixed prefix before its label.
            JSONArray refsArray = message.optJSONArray("refs");
            Iterable references = refsArray != null ? AssistantUtils.toJsonObjectList(refsArray) : null;
            Iterable referenceSource = references == null ? emptyItems : references;
            ArrayList scheduleReferences = new ArrayList<>();
            for (Object referenceElement : referenceSource) {
                JSONObject referenceItem = (JSONObject) referenceElement;
                if (referenceItem.optBoolean("available") && C0.a_2.N(new String[]{"schedule", "memory", "schedule_handoff"}).contains(AssistantUtils.optStringOrEmpty("kind", referenceItem))) {
                    scheduleReferences.add(referenceElement);
                }
            }
            ArrayList scheduleReferenceItems = new ArrayList<>(E0.p_2.Z(scheduleReferences));
            int referenceCount = scheduleReferences.size();
            int referenceIndex = 0;
            while (referenceIndex < referenceCount) {
                Object referenceElement = scheduleReferences.get(referenceIndex);
                referenceIndex++;
                JSONObject reference = (JSONObject) referenceElement;
                scheduleReferenceItems.add(new JSONObject().put("id", "reference:" + AssistantUtils.optStringOrEmpty("id", reference)).put("kind", AssistantUtils.optStringOrEmpty("kind", reference)).put("targetId", AssistantUtils.optStringOrEmpty("id", reference)).put("label", "引用：" + AssistantUtils.optStringOrEmpty("label", reference)));
            }
            JSONArray linksArray = message.optJSONArray("links");
            Collection sourceItems = linksArray != null ? AssistantUtils.toJsonObjectList(linksArray) : null;
            // Links and the converted references are combined into messageItems. Items whose kind
            // is not a reserved name, and all items in share-sheet mode, are dropped below.
            ArrayList messageItems = E0.n_2.r0(sourceItems == null ? emptyItems : sourceItems, scheduleReferenceItems);
            ArrayList actionItems = new ArrayList<>();
            int messageItemCount = messageItems.size();
            int messageItemIndex = 0;
            // Items are kept only outside share-sheet mode, and only for kinds in
            // ReservedNames.getReservedNames().
            while (messageItemIndex < messageItemCount) {
                Object element = messageItems.get(messageItemIndex);
                messageItemIndex++;
                JSONObject actionItem = (JSONObject) element;
                if (MainActivity.shareSheetOf(activity) == null) {
                    Set kinds = ReservedNames.getReservedNames();
                    if (kinds.contains(AssistantUtils.optStringOrEmpty("kind", actionItem))) {
                        actionItems.add(element);
                    }
                }
            }
            int actionCount = actionItems.size();
            int actionIndex = 0;
            while (actionIndex < actionCount) {
                Object element = actionItems.get(actionIndex);
                actionIndex++;
                JSONObject mappedAction = (JSONObject) element;
                // Items of kind connections use connectionButton at wrap-content size. All others
                // become full-width 48 dp buttons with a transparent fill, a 1 dp accent stroke
                // and the control corner radius.
                boolean isConnectionAction = Intrinsics.areEqual(AssistantUtils.optStringOrEmpty("kind", mappedAction), "connections");
                TaskAction action = new TaskAction(activity, mappedAction, 4);
                Button actionButton;
                if (isConnectionAction) {
                    actionButton = MainActivity.connectionButton(activity, AssistantUtils.optStringOrEmpty("label", mappedAction), action);
                } else {
                    actionButton = MainActivity.actionButton(activity, AssistantUtils.optStringOrEmpty("label", mappedAction), action);
                    actionButton.setContentDescription(AssistantUtils.optStringOrEmpty("label", mappedAction));
                    actionButton.setTextColor(activity.themeColor("accent-ink"));
                    actionButton.setBackgroundTintList(null);
                    GradientDrawable actionBackground = new GradientDrawable();
                    actionBackground.setColor(0);
                    actionBackground.setStroke(MainActivity.scaledDp(activity, 1), activity.themeColor("accent"));
                    actionBackground.setCornerRadius(ui.getStyler().radius("control"));
                    actionButton.setBackground(actionBackground);
                }
                LinearLayout.LayoutParams actionParams2 = new LinearLayout.LayoutParams(isConnectionAction ? -2 : -1, isConnectionAction ? -2 : MainActivity.scaledDp(activity, 48));
                actionParams2.topMargin = MainActivity.scaledDp(activity, 8);
                container.addView(actionButton, actionParams2);
            }
            // Artifacts are collected once and read by three passes: inline charts, visible cards
            // and the feedback check, so all three work from the same list.
            ArrayList artifacts = ApiRequests.collectDeliveries(activity.conversationId, message);
            ArrayList chartArtifacts = new ArrayList<>();
            int artifactCount = artifacts.size();
            int artifactIndex = 0;
            while (artifactIndex < artifactCount) {
                Object element = artifacts.get(artifactIndex);
                artifactIndex++;
                // Charts are added only outside share-sheet mode and only for artifacts with an
                // inline presentation. Such an artifact still gets a card in the pass below.
                if (((ReportEntry) element).hasInlinePresentation() && MainActivity.shareSheetOf(activity) == null) {
                    chartArtifacts.add(element);
                }
            }
            int chartCount = chartArtifacts.size();
            int chartIndex = 0;
            while (chartIndex < chartCount) {
                Object element = chartArtifacts.get(chartIndex);
                chartIndex++;
                ReportEntry reportEntry = (ReportEntry) element;
                LedgerScope scope = activity.ledgerScope;
                String conversationId = activity.conversationId;
                ProjectTaskCallback launcher = new ProjectTaskCallback(activity, reportEntry, scope, conversationId, 1);
                ChartView chartView = new ChartView(activity, reportEntry, launcher);
                LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(-1, -2);
                chartParams.topMargin = MainActivity.scaledDp(activity, 16);
                container.addView(chartView, chartParams);
            }
            ArrayList visibleArtifacts = new ArrayList<>();
            for (Object element : artifacts) {
                ReportEntry artifact = (ReportEntry) element;
                // In share-sheet mode only artifacts offered for sharing under "artifact:<id>" are shown.
                if (MainActivity.shareSheetOf(activity) != null) {
                    ShareSheet selectionSheet = MainActivity.shareSheetOf(activity);
                    if (!selectionSheet.hasItem("artifact:" + artifact.version)) {
                        continue;
                    }
                }
                visibleArtifacts.add(element);
            }
            int visibleCount = visibleArtifacts.size();
            int visibleIndex = 0;
            while (visibleIndex < visibleCount) {
                Object element = visibleArtifacts.get(visibleIndex);
                visibleIndex++;
                ReportEntry artifact2 = (ReportEntry) element;
                // A delivery artifact with files gets one audio row per file, each wrapped under
                // "artifact:<version>" in share-sheet mode. A delivery artifact with no files goes
                // on to the generic report card.
                if (Intrinsics.areEqual(artifact2.getKind(), "delivery")) {
                    List deliveryFiles = artifact2.downloadFiles;
                    if (!deliveryFiles.isEmpty()) {
                        for (DeliveryFile deliveryFile : (List<DeliveryFile>) deliveryFiles) {
                            LinearLayout artifactCard = AssistantUtils.createAudioRow(ui, deliveryFile, new DeliveryFileAction(activity, artifact2, deliveryFile, 1), new DeliveryFileAction(activity, artifact2, deliveryFile, 0));
                            View artifactView = artifactCard;
                            ShareSheet selectionSheet = MainActivity.shareSheetOf(activity);
                            if (selectionSheet != null) {
                                artifactView = selectionSheet.buildItemRow(artifactCard, "artifact:" + artifact2.version);
                            }
                            LinearLayout.LayoutParams artifactParams = new LinearLayout.LayoutParams(-1, -2);
                            artifactParams.topMargin = MainActivity.scaledDp(activity, 16);
                            container.addView(artifactView, artifactParams);
                        }
                        continue;
                    }
                }
                // Artifacts of any other kind get a report card, which is wrapped under the same
                // "artifact:<version>" key when a share sheet is open.
                LinearLayout ordinaryArtifactCard = ApiRequests.buildReportEntryView(ui, artifact2, new ActionTask3(activity, 22, artifact2));
                View ordinaryArtifactView = ordinaryArtifactCard;
                ShareSheet selectionSheet = MainActivity.shareSheetOf(activity);
                if (selectionSheet != null) {
                    ordinaryArtifactView = selectionSheet.buildItemRow(ordinaryArtifactCard, "artifact:" + artifact2.version);
                }
                LinearLayout.LayoutParams artifactViewParams = new LinearLayout.LayoutParams(-1, -2);
                artifactViewParams.topMargin = MainActivity.scaledDp(activity, 16);
                container.addView(ordinaryArtifactView, artifactViewParams);
            }
            // The feedback row needs no share sheet, no reply draft, a true result from
            // shouldShowReport and a non-null ledgerScope.
            if (MainActivity.shareSheetOf(activity) == null && replyDraft == null && ApiRequests.shouldShowReport(message, activity.conversationDetail, MainActivity.messagesOf(activity))) {
                LedgerScope ledgerScope = activity.ledgerScope;
                if (ledgerScope != null) {
                    String parentConversationId = activity.conversationId;
                    FeedbackReplyPanel feedbackPanel = MainActivity.feedbackPanelOf(activity);
                    // The feedback panel is created only once, with the api client that must
                    // already be initialized. It is then stored on the activity and reused by
                    // later rows.
                    if (feedbackPanel == null) {
                        ConversationRepository apiClient = MainActivity.apiOf(activity);
                        if (apiClient == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("api");
                            throw null;
                        }
                        ApiTask sendFeedback = new ApiTask(activity, ledgerScope, parentConversationId, 11);
                        MainActivityAction reloadAfterFeedback = new MainActivityAction(activity, 14);
                        MainActivityAction showReplyCard = new MainActivityAction(activity, 15);
                        feedbackPanel = new FeedbackReplyPanel(activity, ui, apiClient, ledgerScope, parentConversationId, sendFeedback, reloadAfterFeedback, showReplyCard);
                        MainActivity.setFeedbackPanel(activity, feedbackPanel);
                    }
                    // No feedback action when any artifact already carries a delivered file.
                    ActionTask5 feedbackAction;
                    found: {
                        if (!artifacts.isEmpty()) {
                            int count = artifacts.size();
                            int index = 0;
                            nextArtifact: while (index < count) {
                                Object element = artifacts.get(index);
                                index++;
                                List deliveryItems = ((ReportEntry) element).downloadFiles;
                                if (deliveryItems != null && deliveryItems.isEmpty()) {
                                    continue;
                                }
                                // Only a file with a non-null getAudio() suppresses the action; an
                                // artifact whose files all lack audio sends the scan on to the
                                // next artifact. When the scan finds no such file, feedbackAction
                                // is built for this message.
                                Iterator fileIterator = deliveryItems.iterator();
                                do {
                                    if (!fileIterator.hasNext()) {
                                        continue nextArtifact;
                                    }
                                } while (((DeliveryFile) fileIterator.next()).getAudio() == null);
                                feedbackAction = null;
                                break found;
                            }
                        }
                        feedbackAction = new ActionTask5(parentConversationId, message, activity, 11);
                    }
                    // buildReplyRow receives a null action when it was suppressed above.
                    LinearLayout feedbackView = feedbackPanel.buildReplyRow(message, feedbackAction);
                    LinearLayout.LayoutParams feedbackParams = new LinearLayout.LayoutParams(-1, MainActivity.scaledDp(activity, 48));
                    feedbackParams.topMargin = MainActivity.scaledDp(activity, 8);
                    container.addView(feedbackView, feedbackParams);
                }
            }
            return container;
        } catch (Throwable thrown) {
            // Any Throwable, including checked JSON exceptions from getJSONArray, getString,
            // getInt and put, is rethrown as is and not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Finds the menu's selected item by identity in its item list and stores that position, or -1
     * when there is no selected item or it is not in the list. getCount and getMenuItem rely on
     * it, so the constructor and notifyDataSetChanged run it before the list is read.
     */
    public void syncSelectedIndex() {
        androidx.appcompat.view.menu.o_2 menuBuilder = ((androidx.appcompat.view.menu.k) this.source).c;
        androidx.appcompat.view.menu.q_2 selectedItem = menuBuilder.v;
        if (selectedItem != null) {
            menuBuilder.i();
            ArrayList items = menuBuilder.j;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (((androidx.appcompat.view.menu.q_2) items.get(i)) == selectedItem) {
                    this.selectedIndex = i;
                    return;
                }
            }
        }
        this.selectedIndex = -1;
    }

    /**
     * Maps an adapter position past the hidden item. With selectedIndex 2, positions 0 and 1 read
     * items 0 and 1 and position 2 reads item 3; with -1, positions map one to one.
     */
    public androidx.appcompat.view.menu.q_2 getMenuItem(int position) {
        androidx.appcompat.view.menu.k menu = (androidx.appcompat.view.menu.k) this.source;
        androidx.appcompat.view.menu.o_2 menuBuilder = menu.c;
        menuBuilder.i();
        ArrayList visibleItems = menuBuilder.j;
        int index = this.selectedIndex;
        return (androidx.appcompat.view.menu.q_2) visibleItems.get(index >= 0 && position >= index ? position + 1 : position);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        // Mode 0 counts the cached messages. Mode 1 reports one fewer than the list size while an
        // item is hidden: 5 items with one selected give 4 rows, matching the skip in getMenuItem.
        switch (this.mode) {
            case 0:
                return ((List) ((MainActivity) this.source).cachedState).size();
            default:
                {
                    androidx.appcompat.view.menu.k menu = (androidx.appcompat.view.menu.k) this.source;
                    androidx.appcompat.view.menu.o_2 menuBuilder = menu.c;
                    menuBuilder.i();
                    int itemCount = menuBuilder.j.size();
                    return this.selectedIndex >= 0 ? itemCount - 1 : itemCount;
                }
        }
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        switch (this.mode) {
            case 0:
                return (JSONObject) ((List) ((MainActivity) this.source).cachedState).get(position);
            default:
                return this.getMenuItem(position);
        }
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        // Mode 0 ids follow the message's resolved reply id rather than its position, which is why
        // hasStableIds returns true for that mode. Mode 1 uses the position itself.
        switch (this.mode) {
            case 0:
                {
                    MainActivity activity = (MainActivity) this.source;
                    return ApiRequests.resolveReplyId((JSONObject) ((List) activity.cachedState).get(position), activity.conversationDetail).hashCode();
                }
            default:
                return position;
        }
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup parent) {
        // In mode 1 a passed-in view is reused. Otherwise a new one is inflated from the layout
        // resource without being attached to parent, and either way it is bound to the item at the
        // adjusted position.
        switch (this.mode) {
            case 0:
                return buildMessageView(position, view, parent);
            default:
                if (view == null) {
                    view = ((androidx.appcompat.view.menu.k) this.source).b.inflate(2131427344, parent, false);
                }
                ((androidx.appcompat.view.menu.B_2) view).a(this.getMenuItem(position));
                return view;
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.ListAdapter
    public boolean hasStableIds() {
        // Ids are stable only in mode 0, where they come from reply ids; mode 1 keeps the
        // BaseAdapter default.
        switch (this.mode) {
            case 0:
                return true;
            default:
                return super.hasStableIds();
        }
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public final void notifyDataSetChanged() {
        // Mode 0 raises the counter so every new tag differs and buildMessageView rebuilds each
        // row instead of returning an old one. Mode 1 resyncs the hidden position first, so the
        // count and item lookup match the current menu when observers query them.
        switch (this.mode) {
            case 0:
                this.selectedIndex++;
                super.notifyDataSetChanged();
                return;
            default:
                this.syncSelectedIndex();
                super.notifyDataSetChanged();
                return;
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
