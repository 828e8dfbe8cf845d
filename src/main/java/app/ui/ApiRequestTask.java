/*
 * Sends one JSON request for MainActivity through the ApiClient held by its
 * ConversationRepository, choosing the call by method. Modes 0 and 2 only wrap: each hands
 * fetchWithReauth a copy of itself in mode 1 or 3, and that copy does the actual request. Mode 1
 * handles PATCH and POST. Mode 3 also handles DELETE and substitutes an empty body for PATCH and
 * DELETE.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ApiRequestTask implements Q0.a_2 {
    public final int mode;
    public final MainActivity activity;
    public final LedgerScope session;
    public final String method;
    public final String path;
    public final JSONObject body;

    public ApiRequestTask(final MainActivity activity, final LedgerScope session, final String method, final String path, final JSONObject body, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.session = session;
        this.method = method;
        this.path = path;
        this.body = body;
    }

    /**
     * Same fields as the other constructor with a different parameter order; the wrapping modes
     * use it to build the inner task.
     */
    public ApiRequestTask(final String method, final MainActivity activity, final String path, final JSONObject body, final LedgerScope session, final int mode) {
        this.mode = mode;
        this.method = method;
        this.activity = activity;
        this.path = path;
        this.body = body;
        this.session = session;
    }

    @Override
    public final Object b() {
        final MainActivity activity = this.activity;
        final String method = this.method;
        final String path = this.path;
        final JSONObject body = this.body;
        final LedgerScope session = this.session;
        switch (this.mode) {
            case 0: {
                // Mode 0 pairs with mode 1: the inner task repeats this request, and its result is
                // cast back to JSONObject.
                return (JSONObject) activity.fetchWithReauth(session, new ApiRequestTask(method, activity, path, body, session, 1));
            }
            case 1: {
                JSONObject result;
                // Any method other than PATCH, including DELETE, is sent as a POST in this mode.
                if (Intrinsics.areEqual(method, "PATCH")) {
                    final ConversationRepository api = activity.api;
                    if (api == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    Intrinsics.checkNotNull(body);
                    final String workspace = session.workspace;
                    // PATCH and POST are both sent with session.workspace.
                    result = ((ApiClient) api.target).patchJson(path, workspace, body);
                } else {
                    final ConversationRepository api = activity.api;
                    if (api == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    final String workspace = session.workspace;
                    result = ((ApiClient) api.target).postJson(path, workspace, body);
                }
                return result;
            }
            case 2: {
                return (JSONObject) activity.fetchWithReauth(session, new ApiRequestTask(method, activity, path, body, session, 3));
            }
            default: {
                JSONObject result;
                if (Intrinsics.areEqual(method, "PATCH")) {
                    final ConversationRepository api = activity.api;
                    if (api == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    // A null body becomes an empty JSONObject for PATCH and DELETE, while POST
                    // still passes body exactly as given, possibly null.
                    final JSONObject payload = body == null ? new JSONObject() : body;
                    final String workspace = session.workspace;
                    result = ((ApiClient) api.target).patchJson(path, workspace, payload);
                } else if (Intrinsics.areEqual(method, "DELETE")) {
                    final ConversationRepository api = activity.api;
                    if (api == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    final JSONObject payload = body == null ? new JSONObject() : body;
                    // DELETE is the only call here that is made without the workspace.
                    result = ((ApiClient) api.target).deleteJson(path, payload);
                } else {
                    final ConversationRepository api = activity.api;
                    if (api == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    final String workspace = session.workspace;
                    result = ((ApiClient) api.target).postJson(path, workspace, body);
                }
                return result;
            }
        }
    }
}
