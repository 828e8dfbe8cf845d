/*
 * Routes callback results for the account-closure flow to the AccountClosure controller, with kind
 * choosing the branch. Kinds 0 and 1 pass a JSON result to handleResult. Kind 2 reads a profile
 * from a JSON value and, while the controller is available, opens a closure dialog. Any other kind
 * treats its argument as an Exception, clears confirmRequested and shows the failure.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.EditText;

import org.json.JSONObject;

import style.RecordingStore;
import kotlin.jvm.internal.Intrinsics;

public final class AccountClosureHandler implements core.Invocable, functions.Callback {
    public final int kind;
    public final AccountClosure controller;

    public AccountClosureHandler(AccountClosure accountClosure, int kind) {
        this.kind = kind;
        this.controller = accountClosure;
    }

    @Override
    public final Object f(Object obj) {
        switch (this.kind) {
            case 0:
            // Kinds 0 and 1 fall through to one branch, so they behave the same.
            case 1:
                JSONObject result = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(result, "it");
                this.controller.handleResult(result);
                return D0.i_2.a;
            case 2:
                JSONObject jSONObject = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(jSONObject, "value");
                JSONObject optJSONObject = jSONObject.optJSONObject("profile");
                // A missing or non-object profile becomes an empty object, so the hasPassword
                // lookup below falls back to its default of true.
                if (optJSONObject == null) {
                    optJSONObject = new JSONObject();
                }
                AccountClosure accountClosure = this.controller;
                // When the controller reports it is not available, no dialog is shown, but the
                // method still returns normally.
                if (accountClosure.isAvailable()) {
                    // Accounts with a password, or with no hasPassword field, get a password
                    // prompt; the others get a dialog whose button starts phone verification
                    // through DialogActionListener2 with the profile.
                    if (optJSONObject.optBoolean("hasPassword", true)) {
                        EditText passwordInput = new EditText(accountClosure.context);
                        passwordInput.setHint("当前登录密码");
                        passwordInput.setInputType(129);
                        passwordInput.setSingleLine(true);
                        passwordInput.setSaveEnabled(false);
                        accountClosure.design.applyStyle(passwordInput, "settingsRow", false);
                        RecordingStore recordingStore = accountClosure.design;
                        String notice = recordingStore.wording("closureNotice");
                        Intrinsics.checkNotNullExpressionValue(notice, "wording(...)");
                        // The positive button gets a null listener here; ConfirmDialogListener,
                        // attached for when the dialog shows, receives the dialog, the input and
                        // the controller, so the confirm handling lives there.
                        AlertDialog create = accountClosure.buildDialog("申请注销账号", notice).setView(passwordInput).setPositiveButton("确认申请注销", null).create();
                        create.setOnShowListener(new ConfirmDialogListener(create, passwordInput, accountClosure));
                        create.show();
                    } else {
                        RecordingStore recordingStore2 = accountClosure.design;
                        String notice2 = recordingStore2.wording("closureNotice");
                        Intrinsics.checkNotNullExpressionValue(notice2, "wording(...)");
                        accountClosure.buildDialog("申请注销账号", notice2).setPositiveButton("验证手机号并继续", new DialogActionListener2(accountClosure, 0, optJSONObject)).show();
                    }
                }
                return D0.i_2.a;
            default:
                Exception exc = (Exception) obj;
                Intrinsics.checkNotNullParameter(exc, "error");
                AccountClosure accountClosure2 = this.controller;
                // confirmRequested is reset before the availability check, so it is cleared even
                // when no dialog appears.
                accountClosure2.confirmRequested = false;
                if (accountClosure2.isAvailable()) {
                    // An ApiErrorException with code ownership_transfer_required gets a fixed text
                    // telling the user to transfer team ownership or dissolve the team first;
                    // every other error shows its own getMessage text.
                    new AlertDialog.Builder(accountClosure2.context).setTitle("申请尚未完成").setMessage(((exc instanceof ApiErrorException) && Intrinsics.areEqual(((ApiErrorException) exc).errorCode, "ownership_transfer_required")) ? "你仍是团队所有者，请先在团队设置中完成所有权转让或申请解散团队，再注销个人账号。" : exc.getMessage()).setPositiveButton("知道了", null).show();
                }
                return D0.i_2.a;
        }
    }
}
