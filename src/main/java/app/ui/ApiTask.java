package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

/**
 * One API or state-check operation chosen by kind and run from b(). Wrapper kinds 2, 9, 6 and 0
 * run kinds 4, 1, 7 and 8 through fetchWithReauth.
 */
public final class ApiTask implements Q0.a_2 {
    public final String target;
    public final LedgerScope scope;
    public final MainActivity activity;
    public final int kind;

    public ApiTask(MainActivity activity, LedgerScope scope, String target, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.scope = scope;
        this.target = target;
    }

    public ApiTask(LedgerScope scope, MainActivity activity, String target, String pendingMessageId) {
        this.kind = 3;
        this.activity = activity;
        this.scope = scope;
        this.target = target;
    }

    public ApiTask(MainActivity activity, String target, LedgerScope scope, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
        this.scope = scope;
    }

    @Override
    public final Object b() {
        try {
            Object apply;
            String str = this.target;
            LedgerScope workspace = this.scope;
            MainActivity mainActivity = this.activity;
            switch (this.kind) {
                // Stops a conversation by posting an empty JSON body to its stop path. The id is
                // checked before it is placed in the URL.
                case 3:
                    ConversationRepository stopRepo = mainActivity.apiClient;
                    AssistantUtils.requireValidId(str);
                    String stopPath = "/v1/conversations/" + str + "/stop";
                    JSONObject stopPayload = new JSONObject();
                    JSONObject stopResult = ((ApiClient) stopRepo.target).postJson(stopPath, workspace.workspace, stopPayload);
                    // When the server reports stopped, a status field is added so readers of the
                    // result can use a single status key.
                    if (stopResult.optBoolean("stopped")) {
                        stopResult.put("status", "stopped");
                    }
                    return stopResult;
                case 8:
                    ConversationRepository detailRepo = mainActivity.apiClient;
                    AssistantUtils.requireValidId(str);
                    return detailRepo.buildConversationState(workspace, str);
                // The two ApiTask constructors differ only in argument order. Both store the same
                // target, scope and kind.
                case 2:
                    return (UserSession) mainActivity.fetchWithReauth(workspace, new ApiTask(mainActivity, str, workspace, 4));
                case 9:
                    return (UserSession) mainActivity.fetchWithReauth(workspace, new ApiTask(mainActivity, workspace, str, 1));
                case 6:
                    return (JSONObject) mainActivity.fetchWithReauth(workspace, new ApiTask(mainActivity, str, workspace, 7));
                case 0:
                    return (JSONObject) mainActivity.fetchWithReauth(workspace, new ApiTask(mainActivity, workspace, str, 8));
                case 5:
                    ConversationRepository repo = mainActivity.apiClient;
                    return ((ApiClient) repo.target).getBytes2(str, workspace.workspace);
                // Accepts an invitation and then reloads the session, because membership changes
                // what the session holds.
                case 4:
                    ConversationRepository accRepo = mainActivity.apiClient;
                    String path = "/v1/invitations/" + str + "/accept";
                    JSONObject payload = new JSONObject();
                    ((ApiClient) accRepo.target).postJson(path, workspace.workspace, payload);
                    ConversationRepository sessionRepo = mainActivity.apiClient;
                    UserSession acceptedSession = sessionRepo.loadSessionState();
                    // A missing session after the call is reported as a 401 so callers treat it as
                    // a required sign-in.
                    if (acceptedSession == null) {
                        throw new ApiErrorException(401, "authentication_required", "请重新登录。");
                    }
                    return acceptedSession;
                case 7:
                    JSONObject req = new JSONObject().put("displayName", str);
                    ConversationRepository nameRepo = mainActivity.apiClient;
                    return ((ApiClient) nameRepo.target).putJson("/v1/account/profile", workspace.workspace, req);
                // Switches the account scope to the given organization and returns the reloaded
                // session. A null session is reported as a 401.
                case 1:
                    ConversationRepository scopeRepo = mainActivity.apiClient;
                    JSONObject scopePayload = new JSONObject();
                    AssistantUtils.requireValidId(str);
                    JSONObject scopeReq = scopePayload.put("organizationId", str);
                    ((ApiClient) scopeRepo.target).postJson("/v1/account/scope", workspace.workspace, scopeReq);
                    UserSession scopeSession = scopeRepo.loadSessionState();
                    if (scopeSession == null) {
                        throw new ApiErrorException(401, "session_required", "请重新登录。");
                    }
                    return scopeSession;
                // Returns false once the activity has moved to another workspace or conversation,
                // lost its chat view, or been destroyed.
                case 10:
                    apply = (!Intrinsics.areEqual(mainActivity.currentWorkspace, workspace) || !Intrinsics.areEqual(mainActivity.conversationId, str) || mainActivity.chatView == null || mainActivity.isDestroyed()) ? false : true;
                    return apply;
                // Same check as kind 10, except the current screen must be chat instead of a chat
                // view being present.
                default:
                    apply = (!Intrinsics.areEqual(mainActivity.currentWorkspace, workspace) || !Intrinsics.areEqual(mainActivity.conversationId, str) || !Intrinsics.areEqual(mainActivity.currentScreen, "chat") || mainActivity.isDestroyed()) ? false : true;
                    return apply;
            }
        } catch (Throwable thrown) {
            // Failures leave unwrapped, so callers see the original ApiErrorException or JSON error.
            throw rethrow(thrown);
        }
    }

    /**
     * This phone's device id for the scope's user on this service (the identity SourceConnector
     * registers), sent with reply feedback; null when the phone has none.
     */
    public final String getDeviceId() {
        String origin = ApiRequests.getServiceUri().toString();
        synchronized (SmsVerificationRelay.lock) {
            for (Object item : SessionIssuer2.loadIdentities(activity)) {
                JSONObject identity = (JSONObject) item;
                if (AssistantUtils.optStringOrEmpty("origin", identity).equals(origin) && AssistantUtils.optStringOrEmpty("user", identity).equals(scope.user)) {
                    return AssistantUtils.optStringOrEmpty("id", identity);
                }
            }
        }
        return null;
    }

    // Passes checked exceptions through without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
