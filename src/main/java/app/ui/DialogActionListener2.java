/*
 * Routes a dialog button click to one of five actions chosen by the action code, casting target
 * and payload to the types that action needs. Code 0 confirms an account closure, 1 requests
 * access to a material, 2 deletes an invitation, 3 finishes a report activity with the payload
 * string, and any other code disables a public share. Each request-based case hands its result to
 * a callback built from the same target.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorvovel.mobile.ReportActivity;

import java.util.UUID;

import org.json.JSONObject;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {

    public final int action;

    public final Object target;

    public final Object payload;

    /**
     * target and payload must match the types the action code expects, or onClick fails with a
     * ClassCastException.
     */
    public DialogActionListener2(Object target, int action, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            switch(action) {
                case 0: {
                    AccountClosure closure = (AccountClosure) target;
                    JSONObject account = (JSONObject) payload;
                    closure.confirmClosure(new ActionTask3(closure, 0, account), new ActionHandler(closure, 0, account));
                    return;
                }
                case 1: {
                    MaterialPickerDialog picker = (MaterialPickerDialog) target;
                    Q0.q_2 api = picker.api;
                    JSONObject material = (JSONObject) payload;
                    String id = AssistantUtils.optStringOrEmpty("id", material);
                    // The id is checked before it is placed in the request path.
                    AssistantUtils.requireValidId(id);
                    api.a("/v1/materials/" + id + "/access", null, new ActionCallback(picker, 4, material));
                    return;
                }
                case 2: {
                    String path = "/invitations/".concat(AssistantUtils.optStringOrEmpty("id", ((JSONObject) payload)));
                    JSONObject body = new JSONObject();
                    ChatClient members = (ChatClient) target;
                    members.submitRequest("DELETE", path, body, new ApiResponseHandler(members, 0));
                    return;
                }
                case 3: {
                    ((ReportActivity) target).finishWithBlock(((String) payload));
                    return;
                }
                default: {
                    SharedLinksDialog shares = (SharedLinksDialog) target;
                    // loading is set to true before the request is sent.
                    shares.loading = true;
                    String path = E0.d_2.j("/v1/shares/", AssistantUtils.optStringOrEmpty("id", ((JSONObject) payload)), "/public");
                    // Each click gets a fresh random operationId, and enabled false turns public
                    // access off.
                    JSONObject body = new JSONObject().put("operationId", UUID.randomUUID().toString()).put("enabled", false);
                    CallbackDispatcher callback = new CallbackDispatcher(4, shares);
                    shares.api.a(path, body, callback);
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, a checked JSONException from put included, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
