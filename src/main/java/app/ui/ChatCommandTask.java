/*
 * Runs one chat-command step chosen by the which kind, using the activity, a LedgerScope, an
 * endpoint and a JSON payload. Kinds 0, 5, 6, 7, 10 and 14 copy themselves into a task of kind 9,
 * 8, 12, 11, 15 or 16 and hand it to the activity's fetchWithReauth for the scope. Every remaining
 * kind posts the payload to the endpoint through the activity's ApiClient for the scope's
 * workspace. Kinds 1, 2 and 4 send a small update object through submitRevisionedUpdate, and kind
 * 3 opens an editor dialog for the payload's text.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.EditText;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;

import app.core.Done;
import app.functions.Action0;
import app.check.Intrinsics.Checks;

public final class ChatCommandTask implements Action0 {
    /**
     * Selects the branch of call(); the constructors differ only in argument order, and the one
     * without a which argument fixes it at 3.
     */
    public final int which;
    public final MainActivity activity;
    public final LedgerScope scope;
    public final String endpoint;
    public final JSONObject payload;

    public ChatCommandTask(MainActivity activity, LedgerScope scope, String endpoint, JSONObject payload, int which) {
        this.which = which;
        this.activity = activity;
        this.scope = scope;
        this.endpoint = endpoint;
        this.payload = payload;
    }

    public ChatCommandTask(MainActivity activity, String endpoint, JSONObject payload, LedgerScope scope, int which) {
        this.which = which;
        this.activity = activity;
        this.endpoint = endpoint;
        this.payload = payload;
        this.scope = scope;
    }

    public ChatCommandTask(MainActivity activity, JSONObject payload, LedgerScope scope, String endpoint) {
        this.which = 3;
        this.activity = activity;
        this.payload = payload;
        this.scope = scope;
        this.endpoint = endpoint;
    }

    public ChatCommandTask(JSONObject payload, MainActivity activity, LedgerScope scope, String endpoint, int which) {
        this.which = which;
        this.payload = payload;
        this.activity = activity;
        this.scope = scope;
        this.endpoint = endpoint;
    }

    /**
     * Returns the server reply for the request kinds and Done.INSTANCE for kinds 1 to 4.
     */
    @Override
    public final Object call() {
        try {
            Done unit = Done.INSTANCE;
            switch (this.which) {
                case 0: {
                    int i = MainActivity.INITIAL_STATE;
                    // The wrapper passes the same activity, endpoint, payload and scope on, so the
                    // inner task posts exactly what this one was given; fetchWithReauth's result
                    // is cast to JSONObject.
                    return (JSONObject) activity.fetchWithReauth(scope, new ChatCommandTask(activity, endpoint, payload, scope, 9));
                }
                case 1: {
                    int i = MainActivity.INITIAL_STATE;
                    // Kind 1 requests a resume; the original payload goes to
                    // submitRevisionedUpdate alongside the one-field update.
                    JSONObject update = new JSONObject().put("action", "resume");
                    Checks.checkExpression("put(...)", update);
                    MainActivity.submitRevisionedUpdate(payload, activity, scope, endpoint, update);
                    return unit;
                }
                case 2: {
                    int i = MainActivity.INITIAL_STATE;
                    JSONObject update = new JSONObject()
                            .put("mode", AssistantUtils.optStringOrEmpty("mode", payload).equals("followUp") ? "steer" : "followUp");
                    Checks.checkExpression("put(...)", update);
                    MainActivity.submitRevisionedUpdate(payload, activity, scope, endpoint, update);
                    return unit;
                }
                case 3: {
                    int i = MainActivity.INITIAL_STATE;
                    // The edit box is pre-filled and sized at 3 to 8 lines; saving is left to
                    // SendTextClickListener.
                    EditText text = new EditText(activity);
                    text.setText(AssistantUtils.optStringOrEmpty("text", payload));
                    text.setMinLines(3);
                    text.setMaxLines(8);
                    // The cancel button has no listener and only dismisses the dialog; the save
                    // listener gets the edit box together with the payload, scope and endpoint.
                    new AlertDialog.Builder(activity).setTitle("编辑补充消息").setView(text)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("保存", new SendTextClickListener(text, payload, activity, scope, endpoint)).show();
                    return unit;
                }
                case 4: {
                    int i = MainActivity.INITIAL_STATE;
                    // Kind 4 requests a cancel through the same revisioned update path.
                    JSONObject update = new JSONObject().put("action", "cancel");
                    Checks.checkExpression("put(...)", update);
                    MainActivity.submitRevisionedUpdate(payload, activity, scope, endpoint, update);
                    return unit;
                }
                case 5: {
                    int i = MainActivity.INITIAL_STATE;
                    return (JSONObject) activity.fetchWithReauth(scope, new ChatCommandTask(activity, endpoint, payload, scope, 8));
                }
                case 6: {
                    int i = MainActivity.INITIAL_STATE;
                    return (JSONObject) activity.fetchWithReauth(scope, new ChatCommandTask(activity, endpoint, payload, scope, 12));
                }
                case 7: {
                    int i = MainActivity.INITIAL_STATE;
                    return (JSONObject) activity.fetchWithReauth(scope, new ChatCommandTask(activity, endpoint, payload, scope, 11));
                }
                case 8: {
                    // A missing api is reported through throwUninitialized; the throw null ends
                    // the branch should that call return.
                    ConversationRepository api = activity.api;
                    if (api == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    String workspace = scope.workspace;
                    // The scope's workspace is passed with the endpoint and payload; api.target
                    // must be an ApiClient or the cast fails.
                    return ((ApiClient) api.target).postJson(endpoint, workspace, payload);
                }
                case 9: {
                    ConversationRepository api = activity.api;
                    if (api == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    String workspace = scope.workspace;
                    return ((ApiClient) api.target).postJson(endpoint, workspace, payload);
                }
                case 10: {
                    int i = MainActivity.INITIAL_STATE;
                    return (JSONObject) activity.fetchWithReauth(scope, new ChatCommandTask(activity, endpoint, payload, scope, 15));
                }
                case 11: {
                    ConversationRepository api = activity.api;
                    if (api == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    String workspace = scope.workspace;
                    return ((ApiClient) api.target).postJson(endpoint, workspace, payload);
                }
                case 12: {
                    ConversationRepository api = activity.api;
                    if (api == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    String workspace = scope.workspace;
                    return ((ApiClient) api.target).postJson(endpoint, workspace, payload);
                }
                case 13: {
                    ConversationRepository api = activity.api;
                    if (api == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    String workspace = scope.workspace;
                    return ((ApiClient) api.target).postJson(endpoint, workspace, payload);
                }
                case 14: {
                    int i = MainActivity.INITIAL_STATE;
                    return (JSONObject) activity.fetchWithReauth(scope, new ChatCommandTask(activity, endpoint, payload, scope, 16));
                }
                case 15: {
                    ConversationRepository api = activity.api;
                    if (api == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    String workspace = scope.workspace;
                    return ((ApiClient) api.target).postJson(endpoint, workspace, payload);
                }
                // Kind 16, built by kind 14, lands here, as does any kind not listed above.
                default: {
                    ConversationRepository api = activity.api;
                    if (api == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    String workspace = scope.workspace;
                    return ((ApiClient) api.target).postJson(endpoint, workspace, payload);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including a checked JSONException from put, is rethrown unchanged
            // rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // It never returns; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
