/*
 * Runs a greetings sync in two steps that share one class. Kind 0 posts the payload to
 * "/v1/account/greetings/sync" through the API client and queues a kind-1 task carrying the
 * response on `mainHandler`. If the request fails, it instead queues a `DispatchRunnable` with
 * code 9 and the same callback token. Kind 1 applies the response only when `eventBus` accepts the
 * token for the current session and revision and the activity is not destroyed.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import tasks.DispatchRunnable;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class SyncTask implements Runnable {
    public final MainActivity activity;
    public final CacheToken callback;
    public final JSONObject payload;
    public final int kind;

    /**
     * The argument order picks the mode: (payload, callback) creates kind 0, which performs the
     * request.
     */
    public SyncTask(MainActivity activity, JSONObject jSONObject, CacheToken callback) {
        this.kind = 0;
        this.activity = activity;
        this.payload = jSONObject;
        this.callback = callback;
    }

    /**
     * (callback, payload) creates kind 1, which applies the result.
     */
    public SyncTask(MainActivity activity, CacheToken callback, JSONObject jSONObject) {
        this.kind = 1;
        this.activity = activity;
        this.callback = callback;
        this.payload = jSONObject;
    }

    public final void run() {
        JSONObject payload = this.payload;
        CacheToken callback = this.callback;
        String aiConfigKey = null;
        MainActivity activity = this.activity;
        switch (this.kind) {
            case 0:
            int i = MainActivity.INITIAL_STATE;
            try {
                ConversationRepository api = activity.apiClient;
                if (api == null) {
                    // An unset API client throws here. That throw is inside the try, so it also
                    // leads to the code-9 dispatch.
                    Intrinsics.throwUninitializedPropertyAccessException("api");
                    throw null;
                }
                JSONObject syncedState = ApiRequests.postJsonDefault((ApiClient)api.target, "/v1/account/greetings/sync", payload, null, 4);
                activity.mainHandler.post(new SyncTask(activity, callback, syncedState));
            } catch (Exception e) {
                activity.mainHandler.post(new DispatchRunnable(activity, 9, callback));
            }
            return;
            default:
            TokenSlot tokenSlot = activity.eventBus;
            UserSession userSession = activity.chatUiState;
            if (userSession != null) {
                aiConfigKey = userSession.id;
            }
            // The session id is null when there is no `chatUiState`, and a missing "revision"
            // counts as 1. A false result from `clearIfMatches` drops the response.
            if (tokenSlot.clearIfMatches(callback, aiConfigKey, ((JSONObject) activity.avatarLoader.current).optInt("revision", 1)) && !activity.isDestroyed()) {
                activity.avatarLoader.update(AssistantUtils.toCalendarState(payload));
                activity.postNotice();
            }
        }
    }
}
