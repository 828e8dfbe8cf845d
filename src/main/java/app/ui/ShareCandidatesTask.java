/*
 * Runs one background request for MainActivity, chosen by kind, using session and two id strings.
 * Kinds 0, 1, 2, 3 and 5 only wrap a follow-up task in fetchWithReauth: 0 wraps kind 8, 1 wraps 7,
 * 2 wraps 4, 5 wraps 6, and 3 wraps an ApiTask. Kinds 4, 6 and 7 call the activity's apiClient
 * directly. Kind 8, or any value not listed, loads share candidates plus the message history of
 * the conversation they name. Each read of a null apiClient throws Kotlin's uninitialized-property
 * error.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/** Background request run for the activity; {@code kind} selects which one. */
public final class ShareCandidatesTask implements Q0.a_2 {
    /**
     * Selects the branch in b; the first constructor always sets 8, the share-candidates load.
     */
    public final int kind;
    /**
     * The share-candidates query prefers artifactId when it is non-null; the other branches pass
     * both ids positionally.
     */
    public final String artifactId;
    public final String conversationId;
    public final MainActivity activity;
    public final LedgerScope session;

    public ShareCandidatesTask(LedgerScope session, MainActivity activity, String artifactId, String conversationId) {
        this.kind = 8;
        this.artifactId = artifactId;
        this.conversationId = conversationId;
        this.activity = activity;
        this.session = session;
    }

    public ShareCandidatesTask(MainActivity activity, LedgerScope session, String artifactId, String conversationId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.session = session;
        this.artifactId = artifactId;
        this.conversationId = conversationId;
    }

    @Override
    public final Object b() {
        try {
            ShareCandidatesTask nextTask;
            String artifactId = this.artifactId;
            String conversationId = this.conversationId;
            LedgerScope ledgerScope = this.session;
            MainActivity mainActivity = this.activity;
            switch (this.kind) {
                case 0:
                    int i = MainActivity.INITIAL_STATE;
                    nextTask = new ShareCandidatesTask(ledgerScope, mainActivity, artifactId, conversationId);
                    // fetchWithReauth receives the inner task that makes the actual call, here the
                    // kind 8 load.
                    return (JSONObject) mainActivity.fetchWithReauth(ledgerScope, nextTask);
                case 1:
                    int i2 = MainActivity.INITIAL_STATE;
                    nextTask = new ShareCandidatesTask(mainActivity, ledgerScope, artifactId, conversationId, 7);
                    return (JSONObject) mainActivity.fetchWithReauth(ledgerScope, nextTask);
                case 2:
                    int i3 = MainActivity.INITIAL_STATE;
                    nextTask = new ShareCandidatesTask(mainActivity, ledgerScope, artifactId, conversationId, 4);
                    return (JSONObject) mainActivity.fetchWithReauth(ledgerScope, nextTask);
                case 3:
                    int i4 = MainActivity.INITIAL_STATE;
                    ApiTask apiTask = new ApiTask(ledgerScope, mainActivity, artifactId, conversationId);
                    return (JSONObject) mainActivity.fetchWithReauth(ledgerScope, apiTask);
                case 4:
                    ConversationRepository conversationRepository = mainActivity.apiClient;
                    if (conversationRepository != null) {
                        // Kind 4 passes artifactId and conversationId as the second and third
                        // arguments of getConversationPage, in that order.
                        return conversationRepository.getConversationPage(ledgerScope, artifactId, conversationId);
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("api");
                    throw null;
                case 5:
                    int i5 = MainActivity.INITIAL_STATE;
                    nextTask = new ShareCandidatesTask(mainActivity, ledgerScope, artifactId, conversationId, 6);
                    return (JSONObject) mainActivity.fetchWithReauth(ledgerScope, nextTask);
                case 6:
                    ConversationRepository conversationRepository2 = mainActivity.apiClient;
                    if (conversationRepository2 != null) {
                        // Kinds 6 and 7 make the same call and differ only in which wrapper kind,
                        // 5 or 1, leads to them.
                        return AssistantUtils.loadConversationHistory(conversationRepository2, ledgerScope, artifactId, conversationId);
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("api");
                    throw null;
                case 7:
                    ConversationRepository conversationRepository3 = mainActivity.apiClient;
                    if (conversationRepository3 != null) {
                        return AssistantUtils.loadConversationHistory(conversationRepository3, ledgerScope, artifactId, conversationId);
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("api");
                    throw null;
                default:
                    int i6 = MainActivity.INITIAL_STATE;
                    String query;
                    // With both ids set, only artifactId goes into the query.
                    if (artifactId != null) {
                        query = "artifactId=".concat(artifactId);
                    } else {
                        query = "conversationId=" + conversationId;
                    }
                    ConversationRepository conversationRepository4 = mainActivity.apiClient;
                    if (conversationRepository4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    String path = E0.d_2.i("/v1/share-candidates?", query);
                    JSONObject candidates = ApiRequests.postJsonDefault((ApiClient) conversationRepository4.target, path, null, ledgerScope.workspace, 2);
                    // The candidates reply supplies the conversationId whose detail is loaded, and
                    // it need not equal the task's own conversationId.
                    String detailId = AssistantUtils.optStringOrEmpty("conversationId", candidates);
                    ConversationRepository conversationRepository5 = mainActivity.apiClient;
                    if (conversationRepository5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    JSONObject detail = conversationRepository5.buildConversationState(ledgerScope, detailId);
                    // messages starts as the detail's first batch, and messages_before is its
                    // cursor toward older pages.
                    List messages = E0.d_2.h("messages", "getJSONArray(...)", detail);
                    String before = AssistantUtils.optStringOrEmpty("messages_before", detail);
                    // add returns false on a repeated cursor, which ends the loop; cursors c1, c2,
                    // c1 stop before the third fetch.
                    Set seenCursors = new LinkedHashSet();
                    // Page backwards until the cursor runs out or repeats, prepending unseen messages.
                    while (before.length() > 0 && seenCursors.add(before)) {
                        ConversationRepository conversationRepository6 = mainActivity.apiClient;
                        if (conversationRepository6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("api");
                            throw null;
                        }
                        JSONObject conversationPage = conversationRepository6.getConversationPage(ledgerScope, detailId, before);
                        // Known ids are rebuilt from the grown list on each pass, so an item
                        // repeated on a later page is still skipped.
                        ArrayList knownIdList = new ArrayList(E0.p_2.Z(messages));
                        Iterator iterator = messages.iterator();
                        while (iterator.hasNext()) {
                            knownIdList.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) iterator.next()));
                        }
                        Set knownIds = E0.n_2.C0(knownIdList);
                        List items = E0.d_2.h("items", "getJSONArray(...)", conversationPage);
                        ArrayList olderMessages = new ArrayList();
                        int size = items.size();
                        int index = 0;
                        while (index < size) {
                            Object item = items.get(index);
                            index++;
                            // Items already held are dropped: with messages m3 and m4 and a page
                            // of m2 and m3, only m2 is kept.
                            if (!knownIds.contains(AssistantUtils.optStringOrEmpty("id", (JSONObject) item))) {
                                olderMessages.add(item);
                            }
                        }
                        messages = E0.n_2.r0(olderMessages, messages);
                        // The next cursor comes from the page's before field; an empty value ends
                        // the loop.
                        before = AssistantUtils.optStringOrEmpty("before", conversationPage);
                    }
                    // The detail's messages are replaced by the merged list, and messages_before
                    // is set to JSON null because the cursor chain has already been followed.
                    return new JSONObject().put("candidates", candidates).put("detail", detail.put("messages", new JSONArray(messages)).put("messages_before", JSONObject.NULL));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions such as JSONException pass through b unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
