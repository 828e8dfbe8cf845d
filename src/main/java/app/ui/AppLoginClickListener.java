/*
 * Routes clicks on the login scanner screen. Kind 0 moves the primary button through its states:
 * close while scanning, start scanning when no QR is pending, report expiry, or post a
 * confirmation. Any other kind calls confirm on the activity.
 */
package app.ui;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.dorvovel.mobile.AppLoginScannerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class AppLoginClickListener implements View.OnClickListener {
    public final int kind;
    public final AppLoginScannerActivity activity;

    public AppLoginClickListener(AppLoginScannerActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppLoginScannerActivity a = this.activity;
        switch (this.kind) {
            case 0:
                // Clicks are ignored while a request is in progress.
                if (a.busy) break;
                if (a.scanning) {
                    a.finish();
                } else {
                    ui.QrRequest ticket = a.pendingQr;
                    // With no pending QR nothing has been scanned yet, so scanning is enabled and
                    // restarted.
                    if (ticket == null) {
                        a.scanEnabled = true;
                        a.showScanPrompt();
                        a.startScanner();
                    } else if (a.pendingTime <= SystemClock.elapsedRealtime()) {
                        a.showScanError("二维码已失效，请刷新电脑上的二维码后重新扫描。");
                    } else {
                        TextView textView = a.primaryButton;
                        if (textView != null) {
                            textView.setText("正在确认…");
                            // The button text changes before posting, and LoginResultHandler kind
                            // 2 receives the reply.
                            a.postRequest("/v1/auth/qr/confirm", ticket, Boolean.TRUE, new LoginResultHandler(a, 2));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("primary");
                            throw null;
                        }
                    }
                }
                break;
            default:
                int i = AppLoginScannerActivity.NO_FLAGS;
                a.confirm();
                break;
        }
    }
}
