/*
 * Reports a failed scanner request on screen and clears busy. Kind 0 handles a failed read of team
 * information, and any other kind handles a failed login confirmation by re-enabling both buttons.
 */
package app.ui;

import android.view.View;

import com.dorvovel.mobile.AppLoginScannerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class LoginResultRunnable implements Runnable {
    public final int kind;
    public final AppLoginScannerActivity activity;
    public final Exception error;

    public LoginResultRunnable(AppLoginScannerActivity activity, Exception error, int i) {
        this.kind = i;
        this.activity = activity;
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Throwable fail = this.error;
        AppLoginScannerActivity scanner = this.activity;
        switch (this.kind) {
            case 0: {
                int i = AppLoginScannerActivity.NO_FLAGS;
                // Nothing is touched once the activity is finishing or destroyed.
                if (!scanner.isFinishing() && !scanner.isDestroyed()) {
                    scanner.busy = false;
                    String message;
                    // Only IllegalStateException messages reach the user; any other error gets the
                    // fixed network hint.
                    if (fail instanceof IllegalStateException) {
                        message = fail.getMessage();
                        if (message == null) {
                            message = "暂未打开绑定。";
                        }
                    } else {
                        message = "暂未读取团队信息，请检查网络后重新扫描。";
                    }
                    scanner.showScanError(message);
                }
                return;
            }
            default: {
                int i2 = AppLoginScannerActivity.NO_FLAGS;
                if (!scanner.isFinishing() && !scanner.isDestroyed()) {
                    scanner.busy = false;
                    View primary = scanner.primaryButton;
                    if (primary == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("primary");
                        throw null;
                    }
                    // Both buttons are enabled again so the user can retry or cancel; an unset
                    // field raises the uninitialized-property error instead.
                    primary.setEnabled(true);
                    View cancel = scanner.cancelButton;
                    if (cancel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cancel");
                        throw null;
                    }
                    cancel.setEnabled(true);
                    // HTTP status 410 maps to the expired-QR text, the same one the click listener
                    // shows when the local expiry time has passed.
                    scanner.showScanError(fail instanceof ApiErrorException && ((ApiErrorException) fail).statusCode == 410
                            ? "二维码已失效，请刷新电脑上的二维码后重新扫描。"
                            : "暂时无法确认登录，请重新扫描。");
                }
                return;
            }
        }
    }
}
