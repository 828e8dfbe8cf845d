/*
 * Carries out one account-dialog step chosen by the `kind` fixed at construction, each time the
 * owner invokes `b()`. Depending on that code it renders the display-name page, requests a
 * verification code, starts an async phone, password or sessions task, dismisses the dialog,
 * returns to the main account view, posts to `/v1/account`, or saves the typed display name. Every
 * branch works on the shared `AccountDialog`, reading its `profile`, `fieldViews` and `busy`
 * state. All branches except the post return `D0.i_2.a`; the post returns the transport's result
 * instead.
 */
package app.ui;

import android.text.Editable;
import android.widget.EditText;

public final class AccountAction implements Q0.a_2 {
    /**
     * Codes 0 to 8 each have their own branch. Any other value, such as the 9 used by the save
     * button, falls to the default branch, which saves the display name.
     */
    public final int kind;
    public final AccountDialog owner;

    public AccountAction(AccountDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
            this.owner.renderPage("\u4fee\u6539\u6635\u79f0", true);
            AccountDialog.addField(this.owner, "displayName", "\u6635\u79f0", AssistantUtils.optStringOrEmpty("displayName", this.owner.profile), 24);
            // The save button gets a new action with kind 9, so pressing it reaches the default
            // branch and reads the `displayName` field added just above.
            this.owner.addButton("\u4fdd\u5b58", "save", true, new AccountAction(this.owner, 9));
            return D0.i_2.a;
            case 1:
            this.owner.requestCode("old", AssistantUtils.optStringOrEmpty("login", this.owner.profile), "account_verify");
            return D0.i_2.a;
            case 2: {
            EditText phoneInput = (EditText) this.owner.fieldViews.get("phone");
            Editable editable;
            String phone;
            // If the `phone` field was never added or has no text, the code request is sent with
            // an empty string rather than null.
            if (phoneInput != null && (editable = phoneInput.getText()) != null) {
                phone = editable.toString();
            } else {
                phone = null;
            }
            this.owner.requestCode("new", phone == null ? "" : phone, "change_phone");
            return D0.i_2.a;
            }
            case 3:
            this.owner.runAsync(new AccountTask("phone", this.owner), new ProfileUpdateCallback("phone", this.owner));
            return D0.i_2.a;
            case 4:
            // While `busy` is set, this action does nothing, so a running request keeps its
            // dialog.
            if (!this.owner.busy) {
                this.owner.dismiss();
            }
            return D0.i_2.a;
            case 5:
            // This is the only branch that returns something other than `D0.i_2.a`; the caller
            // receives whatever `postJson` returns for the workspace.
            return this.owner.transport.postJson("/v1/account", this.owner.workspace, null);
            case 6:
            this.owner.runAsync(new AccountTask("password", this.owner), new ProfileUpdateCallback("password", this.owner));
            return D0.i_2.a;
            case 7:
            this.owner.runAsync(new AccountTask("sessions", this.owner), new ProfileUpdateCallback("sessions", this.owner));
            return D0.i_2.a;
            case 8:
            this.owner.showAccountMain("");
            return D0.i_2.a;
            default: {
            // Reads the field added by branch 0. A missing field or missing text becomes an empty
            // string before it goes through `Y0.j_2.t0`.
            EditText nameInput = (EditText) this.owner.fieldViews.get("displayName");
            Editable editable;
            String name;
            if (nameInput != null && (editable = nameInput.getText()) != null) {
                name = editable.toString();
            } else {
                name = null;
            }
            String displayName = Y0.j_2.t0(name == null ? "" : name).toString();
            // The same `displayName` goes to both the task and its callback, so the callback works
            // with exactly the value that was sent.
            this.owner.runAsync(new AccountTask(this.owner, displayName, 0), new ProfileUpdateCallback(this.owner, displayName, 0));
            return D0.i_2.a;
            }
        }
    }
}
