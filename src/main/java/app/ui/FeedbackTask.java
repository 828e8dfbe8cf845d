/*
 * Runs one of two jobs chosen by kind, and reads its constructor objects as different types in
 * each branch. Kind 0 submits a login form: it checks that every listed field has a value, marks
 * the draft busy, snapshots the values into JSON and passes a BrowserLoginTask with two
 * TeamSaveCallback instances to MainActivity.runOnWorker. Any other kind submits helpful or
 * unhelpful feedback on a reply. It loads and caches the feedback options, builds or reuses a
 * pending mutation for the key, sends it with the panel's ApiClient, and returns the receipt only
 * after matching it against the reply.
 */
package app.ui;

import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import handleSharedTaskIntent.ImmutableSets;
import app.check.Intrinsics;

public final class FeedbackTask implements currentAccount.AssistantStore {
    /**
     * Selects the branch in execute. The object fields and argument are cast to unrelated types in
     * each branch, so a caller must pass them in the order that branch expects.
     */
    public final int kind;
    public final Object owner;
    public final Object source;
    public final Object host;
    public final Object extra;
    public final Object ratingText;
    public final Serializable argument;

    public FeedbackTask(Object owner, Object source, Object host, Object extra, Object ratingText, Serializable argument, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.source = source;
        this.host = host;
        this.extra = extra;
        this.ratingText = ratingText;
        this.argument = argument;
    }

    @Override
    public final Object execute() {
        try {
            switch (this.kind) {
                case 0:
                    {
                        int initialState = MainActivity.INITIAL_STATE;
                        LoginDraft loginDraft = (LoginDraft) this.owner;
                        // A busy draft turns the whole submission into a no-op that still returns
                        // D0.i_2.a, so repeated taps while a login runs send nothing.
                        if (!loginDraft.busy) {
                            NativeSourceRequest nativeSourceRequest = (NativeSourceRequest) this.source;
                            List list = nativeSourceRequest.loginFields;
                            ArrayList fieldViews = (ArrayList) this.extra;
                            TextView textView = (TextView) this.ratingText;
                            R0.m_2 resultHolder = (R0.m_2) this.argument;
                            Map values = loginDraft.values;
                            // A null or empty field list skips validation. Otherwise the first
                            // field whose id maps to no value, or to an empty one, stops the
                            // submission with an error asking for account and password.
                            if (list != null && !list.isEmpty()) {
                                Iterator it = list.iterator();
                                while (it.hasNext()) {
                                    CharSequence value = (CharSequence) values.get(((NativeLoginField) it.next()).id);
                                    if (value == null || value.length() == 0) {
                                        loginDraft.error = "请填写账号和密码。";
                                        MainActivity.applyLoginState(fieldViews, textView, loginDraft, resultHolder, nativeSourceRequest);
                                        return D0.i_2.a;
                                    }
                                }
                            }
                            MainActivity mainActivity = (MainActivity) this.host;
                            LedgerScope scope = mainActivity.currentWorkspace;
                            String conversationId = mainActivity.conversationId;
                            // Without a current workspace nothing is sent and busy stays false;
                            // the draft is marked busy and its error cleared only when a request
                            // is actually dispatched.
                            if (scope != null) {
                                loginDraft.busy = true;
                                loginDraft.error = "";
                                MainActivity.applyLoginState(fieldViews, textView, loginDraft, resultHolder, nativeSourceRequest);
                                Intrinsics.Checks.checkNotNullParam("<this>", values);
                                int size = values.size();
                                // The snapshot depends on size: 0 entries uses E0.w_2.a, 1 entry
                                // uses ImmutableSets.singletonMap, and 2 or more use a
                                // LinkedHashMap copy that keeps entry order for the JSON fields.
                                Map snapshot = size != 0 ? size != 1 ? new LinkedHashMap(values) : ImmutableSets.singletonMap(values) : E0.w_2.a;
                                JSONObject fields = new JSONObject(snapshot);
                                MainActivity.runOnWorker(8, new BrowserLoginTask(mainActivity, scope, nativeSourceRequest, loginDraft, fields), new TeamSaveCallback(loginDraft, mainActivity, scope, conversationId, fieldViews, textView, resultHolder, nativeSourceRequest, 0), new TeamSaveCallback(loginDraft, mainActivity, scope, conversationId, fieldViews, textView, resultHolder, nativeSourceRequest, 1), mainActivity);
                            }
                        }
                        return D0.i_2.a;
                    }
                default:
                    {
                        FeedbackReplyPanel panel = (FeedbackReplyPanel) this.owner;
                        String key = (String) this.source;
                        JSONObject reply = (JSONObject) this.host;
                        JSONObject existing = (JSONObject) this.extra;
                        String rating = (String) this.ratingText;
                        String comment = (String) this.argument;
                        JSONObject options = panel.feedbackConfig;
                        // Options are fetched from /v1/feedback/options only on first use and then
                        // stored on the panel, so later submissions reuse the same enabled flag
                        // and optionsVersion.
                        if (options == null) {
                            options = ApiRequests.postJsonDefault((ApiClient) panel.controller.target, "/v1/feedback/options", null, panel.presenter.workspace, 2);
                            panel.feedbackConfig = options;
                        }
                        if (!options.optBoolean("enabled")) {
                            throw new IllegalStateException("反馈暂未开放。");
                        }
                        Map pending = panel.pendingKeys;
                        // A mutation already stored under this key is reused as is, so a retry
                        // after a failed send repeats the same path, body and requestId. Nothing
                        // here removes the entry afterwards.
                        ReplyFeedbackMutation mutation = (ReplyFeedbackMutation) pending.get(key);
                        if (mutation == null) {
                            String requestId = UUID.randomUUID().toString();
                            Intrinsics.Checks.checkNotNullParam("rating", rating);
                            Intrinsics.Checks.checkNotNullParam("id", requestId);
                            // The reply must carry a non-empty feedback_target_version and an id
                            // starting with delivery:, and the rating must be exactly helpful or
                            // unhelpful; otherwise the user is asked to refresh the reply.
                            if (AssistantUtils.optStringOrEmpty("feedback_target_version", reply).length() <= 0 || !text.Prefixes.startsWith(AssistantUtils.optStringOrEmpty("id", reply), "delivery:") || !util.MathUtils.listOf(new String[]{"helpful", "unhelpful"}).contains(rating)) {
                                throw new IllegalArgumentException("请刷新这条答复后再评价。");
                            }
                            // expectedRevision is the existing feedback's revision, or 0 when
                            // there is none, and each new mutation gets a fresh random requestId.
                            JSONObject body = new JSONObject().put("expectedRevision", existing != null ? existing.optInt("revision") : 0).put("requestId", requestId);
                            if (comment == null && (existing == null || !existing.optBoolean("withdrawn"))
                                    && Intrinsics.Checks.areEqual(existing != null ? AssistantUtils.optStringOrEmpty("rating", existing) : null, rating)) {
                                // Choosing the same rating again withdraws the earlier feedback.
                                Intrinsics.Checks.checkNotNull(existing);
                                String path = "/v1/feedback/" + URLEncoder.encode(AssistantUtils.optStringOrEmpty("id", existing), "UTF-8") + "/withdraw";
                                Intrinsics.Checks.checkNotNull(body);
                                mutation = new ReplyFeedbackMutation(path, body, true);
                            } else {
                                // JSONObject.put returns the same object, so ratedBody and body
                                // are one instance and the mutation below sends every field added
                                // here.
                                JSONObject ratedBody = body.put("targetVersion", AssistantUtils.optStringOrEmpty("feedback_target_version", reply)).put("rating", rating);
                                JSONArray array;
                                // Reason codes from earlier feedback are carried over only when a
                                // comment is given; a plain rating change sends an empty array.
                                if (comment == null) {
                                    array = new JSONArray();
                                } else if (existing == null || (array = existing.optJSONArray("reason_codes")) == null) {
                                    array = new JSONArray();
                                }
                                ratedBody.put("reasonCodes", array).put("optionsVersion", AssistantUtils.optStringOrEmpty("optionsVersion", options))
                                        .put("comment", comment != null ? comment : "");
                                // The delivery: prefix is stripped before encoding, so a reply id
                                // delivery:abc is sent to /v1/feedback/replies/abc.
                                String path = collections.Strings.concat("/v1/feedback/replies/", URLEncoder.encode(text.TextUtil.removePrefix(AssistantUtils.optStringOrEmpty("id", reply), "delivery:"), "UTF-8"));
                                mutation = new ReplyFeedbackMutation(path, body, false);
                            }
                            pending.put(key, mutation);
                        }
                        // Withdrawals go out as POST and rating changes as PUT, both scoped to the
                        // presenter's workspace.
                        JSONObject response = mutation.withdraw ? ((ApiClient) panel.controller.target).postJson(mutation.path, panel.presenter.workspace, mutation.body) : ((ApiClient) panel.controller.target).putJson(mutation.path, panel.presenter.workspace, mutation.body);
                        JSONObject receipt = AssistantUtils.feedbackToJson(response);
                        Intrinsics.Checks.checkNotNull(receipt);
                        // target_id is compared with the full reply id, prefix included, and
                        // target_version with feedback_target_version. A mismatch or a missing
                        // revision raises an error asking the user to tap the original icon again.
                        if (!AssistantUtils.optStringOrEmpty("target_id", receipt).equals(AssistantUtils.optStringOrEmpty("id", reply)) || !AssistantUtils.optStringOrEmpty("target_version", receipt).equals(AssistantUtils.optStringOrEmpty("feedback_target_version", reply)) || !receipt.has("revision")) {
                            throw new IllegalStateException("未收到有效反馈回执，请点原图标重试。");
                        }
                        return receipt;
                    }
            }
        } catch (Throwable thrown) {
            // Every failure, including the checks above, is rethrown unchanged rather than
            // wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions such as those of URLEncoder pass without being declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
