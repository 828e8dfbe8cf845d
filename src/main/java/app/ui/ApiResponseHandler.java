/*
 * Routes one asynchronous result to a ChatClient, and the kind fixed at construction chooses the
 * action. Kinds 0, 6, 8 and 9 take a JSONObject and only refresh the member list. Kinds 1 and 3
 * store a String as teamName, and kinds 2 and 7 store it as note. Kind 4 and the default show an
 * invite receipt, and the default hides the keyboard first. Kind 5 sends a GET to /members whose
 * answer comes back in a new handler of kind 10, which stores it as data and calls submitInvite;
 * kind 11 stores it and shows the members page.
 */
package app.ui;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

// Handles team member API results and text edits; the kind selects the action.
public final class ApiResponseHandler implements Q0.l_2 {
    public final ChatClient client;
    /**
     * Values 0 to 11 have their own cases; any other value takes the default, which expects a
     * JSONObject.
     */
    public final int kind;

    public ApiResponseHandler(ChatClient dialog, int kind) {
        this.kind = kind;
        this.client = dialog;
    }

    @Override
    public final Object f(Object result) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter((JSONObject) result, "it");
                this.client.refreshMembers();
                return D0.i_2.a;
            case 1: {
                String value = (String) result;
                Intrinsics.checkNotNullParameter(value, "it");
                this.client.teamName = value;
                return D0.i_2.a;
            }
            case 2: {
                String value = (String) result;
                Intrinsics.checkNotNullParameter(value, "it");
                this.client.note = value;
                return D0.i_2.a;
            }
            case 3: {
                String value = (String) result;
                Intrinsics.checkNotNullParameter(value, "it");
                this.client.teamName = value;
                return D0.i_2.a;
            }
            case 4: {
                JSONObject response = (JSONObject) result;
                Intrinsics.checkNotNullParameter(response, "it");
                this.client.showInviteReceipt(response);
                return D0.i_2.a;
            }
            case 5: {
                Intrinsics.checkNotNullParameter((JSONObject) result, "it");
                ChatClient dialog = this.client;
                // The follow-up handler is built with kind 10, so the fetched member list lands in
                // dialog.data and submitInvite runs only after that response arrives.
                dialog.submitRequest("GET", "/members", null, new ApiResponseHandler(dialog, 10));
                return D0.i_2.a;
            }
            case 6:
                Intrinsics.checkNotNullParameter((JSONObject) result, "it");
                this.client.refreshMembers();
                return D0.i_2.a;
            case 7: {
                String value = (String) result;
                Intrinsics.checkNotNullParameter(value, "it");
                this.client.note = value;
                return D0.i_2.a;
            }
            case 8:
                Intrinsics.checkNotNullParameter((JSONObject) result, "it");
                this.client.refreshMembers();
                return D0.i_2.a;
            case 9:
                Intrinsics.checkNotNullParameter((JSONObject) result, "it");
                this.client.refreshMembers();
                return D0.i_2.a;
            case 10: {
                JSONObject response = (JSONObject) result;
                Intrinsics.checkNotNullParameter(response, "it");
                ChatClient dialog = this.client;
                // submitInvite takes no arguments, so the response has to be stored in data before
                // it is called.
                dialog.data = response;
                dialog.submitInvite();
                return D0.i_2.a;
            }
            case 11: {
                JSONObject response = (JSONObject) result;
                Intrinsics.checkNotNullParameter(response, "it");
                ChatClient dialog = this.client;
                dialog.data = response;
                dialog.showMembersPage();
                return D0.i_2.a;
            }
            default: {
                JSONObject response = (JSONObject) result;
                Intrinsics.checkNotNullParameter(response, "value");
                ChatClient dialog = this.client;
                // Unlike case 4, the default case hides the keyboard before it shows the receipt.
                dialog.hideKeyboard();
                dialog.showInviteReceipt(response);
                return D0.i_2.a;
            }
        }
    }
}
