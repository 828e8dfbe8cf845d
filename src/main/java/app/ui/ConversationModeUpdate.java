/*
 * Saves a schedule's conversation mode off the UI thread, then posts the outcome back to the
 * activity. It first checks that a session exists, that its user matches the activity's scope and
 * that one of its organizations is the scope's workspace. It then posts operationId,
 * expectedRevision and conversationMode to the schedule's conversation-mode path. The response, a
 * message and a conflict flag are collected in holders that BackgroundJob receives on the UI
 * thread along with the original body.
 */
package app.ui;

import com.dorvovel.mobile.AutomationActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ConversationModeUpdate implements Runnable {
    public final AutomationActivity activity;
    public final String scheduleId;
    public final ModeChange request;
    public final int expectedRevision;
    public final String conversationMode;
    public final JSONObject body;

    public ConversationModeUpdate(AutomationActivity activity, String scheduleId, ModeChange request, int expectedRevision, String conversationMode, JSONObject body) {
        this.activity = activity;
        this.scheduleId = scheduleId;
        this.request = request;
        this.expectedRevision = expectedRevision;
        this.conversationMode = conversationMode;
        this.body = body;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AutomationActivity automationActivity = this.activity;
        String scheduleId = this.scheduleId;
        ModeChange modeChange = this.request;
        int expectedRevision = this.expectedRevision;
        String conversationMode = this.conversationMode;
        int style = AutomationActivity.DEFAULT_STYLE;
        // resultHolder receives server data and messageHolder the text to show; on success only
        // the first is set, and on an ordinary failure only the second.
        R0.m_2 resultHolder = new R0.m_2();
        R0.m_2 messageHolder = new R0.m_2();
        R0.j_2 booleanRef = new R0.j_2();
        try {
            ConversationRepository conversationRepository = automationActivity.client;
            if (conversationRepository == null) {
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            }
            UserSession session = conversationRepository.loadSessionState();
            // A missing session is raised as a 401 ApiErrorException, which the generic branch of
            // the catch turns into its message.
            if (session == null) {
                throw new ApiErrorException(401, "", "登录已失效。");
            }
            String userId = session.id;
            LedgerScope ledgerScope = automationActivity.scope;
            if (ledgerScope == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scope");
                throw null;
            }
            // A session user different from the scope's user throws, and that failure also ends in
            // the generic error path.
            if (!userId.equals(ledgerScope.user)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            List<Organization> list = session.organizations;
            if (list.isEmpty()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // The scope's workspace must belong to the signed-in session
            Iterator<Organization> it = list.iterator();
            // The loop ends only on a matching organization id; running out of organizations
            // throws.
            while (true) {
                if (!it.hasNext()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                String orgId = it.next().orgId;
                LedgerScope ledgerScope2 = automationActivity.scope;
                if (ledgerScope2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scope");
                    throw null;
                }
                if (orgId.equals(ledgerScope2.workspace)) {
                    break;
                }
            }
            ConversationRepository conversationRepository2 = automationActivity.client;
            if (conversationRepository2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            }
            ApiClient apiClient = (ApiClient) conversationRepository2.target;
            // The id is validated before it is placed in the path.
            AssistantUtils.requireValidId(scheduleId);
            String path = "/v1/schedules/" + scheduleId + "/conversation-mode";
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("operationId", modeChange.operationID).put("expectedRevision", expectedRevision).put("conversationMode", conversationMode);
            LedgerScope ledgerScope3 = automationActivity.scope;
            if (ledgerScope3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scope");
                throw null;
            }
            // The request goes to the workspace that was just checked against the session.
            resultHolder.b = apiClient.postJson(path, ledgerScope3.workspace, jSONObject);
        } catch (Exception e) {
            // Only a 409 ApiErrorException sets the conflict flag and triggers a reload; every
            // other exception, including the failed checks above, only sets a message.
            if ((e instanceof ApiErrorException) && ((ApiErrorException) e).statusCode == 409) {
                // Revision conflict: reload the schedule so the latest settings are shown
                booleanRef.a = true;
                try {
                    ConversationRepository conversationRepository3 = automationActivity.client;
                    if (conversationRepository3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    ApiClient apiClient2 = (ApiClient) conversationRepository3.target;
                    AssistantUtils.requireValidId(scheduleId);
                    String schedulePath = "/v1/schedules/" + scheduleId;
                    LedgerScope ledgerScope4 = automationActivity.scope;
                    if (ledgerScope4 != null) {
                        // The reloaded schedule goes into resultHolder together with a notice
                        // asking the user to choose again, so the UI gets fresh data and the
                        // reason for it.
                        resultHolder.b = ApiRequests.postJsonDefault(apiClient2, schedulePath, null, ledgerScope4.workspace, 2);
                        messageHolder.b = "安排已变更，请按最新设置重新选择。";
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("scope");
                        throw null;
                    }
                } catch (Exception e2) {
                    // If the reload fails too, its message replaces the notice; resultHolder stays
                    // empty and the conflict flag stays set.
                    messageHolder.b = e2.getMessage();
                }
            } else {
                String message = e.getMessage();
                if (message == null) {
                    // A null exception message is replaced with a generic retry text.
                    message = "保存暂未完成，请重试。";
                }
                messageHolder.b = message;
            }
        }
        // Every caught path reaches this post, so BackgroundJob runs with whatever the holders
        // contain.
        automationActivity.runOnUiThread(new BackgroundJob(automationActivity, scheduleId, resultHolder, booleanRef, messageHolder, this.body));
    }
}
