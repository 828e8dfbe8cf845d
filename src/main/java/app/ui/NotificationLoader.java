/*
 * Loads one notification by id for the main activity and turns it into a WorkNotification. Mode 0
 * hands a fresh mode 1 loader to activity.fetchWithReauth and casts what comes back. Mode 1 does
 * the request through the activity's API client, rejects targets flagged unavailable, and decides
 * whether the target is a task conversation or an artifact. It validates each id it uses and
 * checks that the server answered for the requested notification. Any throwable, checked ones
 * included, leaves b() unchanged through rethrow.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationLoader implements Q0.a_2 {
    public final int mode;
    public final MainActivity activity;
    public final LedgerScope scope;
    public final NotificationLink request;

    public NotificationLoader(MainActivity activity, LedgerScope scope, NotificationLink request, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.scope = scope;
        this.request = request;
    }

    @Override
    public final Object b() {
        try {
            // taskFlag starts at 1 for a task target and drops to 0 for an artifact target when
            // the response has no conversationId or its kind is artifact_shared.
            int taskFlag = 1;
            NotificationLink request = this.request;
            LedgerScope scope = this.scope;
            MainActivity activity = this.activity;
            switch (this.mode) {
                case 0:
                    // The activity runs mode 1 to do the actual fetch.
                    int initialState = MainActivity.INITIAL_STATE;
                    return (WorkNotification) activity.fetchWithReauth(scope,
                            new NotificationLoader(activity, scope, request, 1));
                default:
                    // The notification targets either a task conversation or an artifact.
                    ConversationRepository api = activity.apiClient;
                    if (api == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    Intrinsics.checkNotNullParameter(scope, "scope");
                    String notificationId = request.notificationId;
                    // The notification id is validated before it is appended to the request path.
                    AssistantUtils.requireValidId(notificationId);
                    String path = "/v1/notifications/".concat(notificationId);
                    ApiClient client = (ApiClient) api.target;
                    String workspace = scope.workspace;
                    JSONObject notification = ApiRequests.postJsonDefault(client, path, null, workspace, 2);
                    // A missing available key counts as available; only an explicit false throws
                    // an ApiErrorException with status 404 and the code
                    // notification_target_unavailable.
                    if (notification.has("available") && !notification.optBoolean("available")) {
                        throw new ApiErrorException(404, "notification_target_unavailable",
                                "这项工作或成果当前不可用。");
                    }
                    Intrinsics.checkNotNullParameter(workspace, "workspace");
                    String artifactId = AssistantUtils.optStringOrEmpty("artifactId", notification);
                    String conversationId = AssistantUtils.optStringOrEmpty("conversationId", notification);
                    String kind = AssistantUtils.optStringOrEmpty("kind", notification);
                    if (conversationId.length() <= 0 || kind.equals("artifact_shared")) {
                        taskFlag = 0;
                    }
                    String id = AssistantUtils.optStringOrEmpty("id", notification);
                    AssistantUtils.requireValidId(id);
                    String title = AssistantUtils.optStringOrEmpty("title", notification);
                    // The map covers four kinds; any other kind, including an empty one, gets null
                    // here and falls back to the generic label below.
                    String mapped = (String) E0.A_2.W(
                            new D0.c_2("work_complete", "工作已完成"),
                            new D0.c_2("work_attention", "工作需要继续处理"),
                            new D0.c_2("artifact_shared", "收到共享成果"),
                            new D0.c_2("schedule_handoff", "安排交接")).get(kind);
                    String label = mapped == null ? "工作通知" : mapped;
                    String created = AssistantUtils.optStringOrEmpty("createdAt", notification);
                    boolean read = notification.optBoolean("read");
                    // Only work_attention notifications are marked as needing action.
                    boolean requiresAction = kind.equals("work_attention");
                    String targetType = taskFlag != 0 ? "task" : "artifact";
                    // For an artifact target, artifactId takes the place of conversationId. For
                    // example, kind artifact_shared with conversationId c1 and artifactId a9 gives
                    // targetType artifact and targetId a9.
                    if (taskFlag == 0) {
                        conversationId = artifactId;
                    }
                    String targetId = conversationId;
                    AssistantUtils.requireValidId(targetId);
                    String messageId = AssistantUtils.optStringOrEmpty("messageId", notification);
                    // messageId is optional; it is validated only when non-empty and otherwise
                    // stays empty in the result.
                    if (messageId.length() > 0) {
                        ApiRequests.validateMessageId(messageId);
                    }
                    WorkNotification result = new WorkNotification(id, workspace, kind, title, label,
                            created, read, requiresAction, targetType, targetId, messageId);
                    // The server must echo the requested id; a mismatch throws
                    // IllegalArgumentException even though the result is already built.
                    if (!id.equals(notificationId)) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    return result;
            }
        } catch (Throwable undeclared) {
            // Catching Throwable and passing it through rethrow lets checked exceptions such as
            // ApiErrorException leave b(), which declares none, without wrapping.
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T makes the compiler treat any throwable as allowed here. The method
     * never returns normally; its RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
