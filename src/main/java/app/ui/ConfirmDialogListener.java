package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Installs the closure dialog's confirm handling once it is shown (getButton returns null
 * before). The button keeps the dialog open while the password is empty; otherwise the dialog
 * closes and the closure is requested with that password; its receipt goes to handleResult.
 */
public final class ConfirmDialogListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText passwordInput;
    public final AccountClosure closure;

    public ConfirmDialogListener(AlertDialog dialog, EditText passwordInput, AccountClosure closure) {
        this.dialog = dialog;
        this.passwordInput = passwordInput;
        this.closure = closure;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        EditText input = this.passwordInput;
        AccountClosure closure = this.closure;
        // -1 is DialogInterface.BUTTON_POSITIVE.
        this.dialog.getButton(-1).setOnClickListener(view -> {
            String password = input.getText().toString();
            if (password.length() == 0) {
                input.setError("请输入当前登录密码");
                return;
            }
            this.dialog.dismiss();
            closure.confirmClosure(new ActionTask3(closure, 1, password), new AccountClosureHandler(closure, 0));
        });
        input.requestFocus();
    }
}
