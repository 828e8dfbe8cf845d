/*
 * Handles JSON results at the steps of a scan-to-login flow, with the step chosen by the mode
 * fixed at construction. Mode 0 clears the pending QR and closes the activity. Mode 1 records an
 * expiry deadline and renders a login-confirmation prompt that shows the reported device. Any
 * other mode clears the pending QR, sets the scanning flag and renders a login-confirmed screen.
 * Every branch returns the shared VoidResult instance.
 */
package app.ui;

import android.os.SystemClock;

import com.dorvovel.mobile.AppLoginScannerActivity;

import org.json.JSONObject;

import functions.Callback;
import lang.VoidResult;
import app.check.Intrinsics.Checks;

public final class LoginResultHandler implements Callback {
    public final int mode;
    public final AppLoginScannerActivity activity;

    public LoginResultHandler(AppLoginScannerActivity appLoginScannerActivity, int i) {
        this.mode = i;
        this.activity = appLoginScannerActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        VoidResult unit = VoidResult.INSTANCE;
        int i = this.mode;
        JSONObject jSONObject = (JSONObject) obj;
        AppLoginScannerActivity appLoginScannerActivity = this.activity;
        switch (i) {
            case 0:
                int i3 = AppLoginScannerActivity.NO_FLAGS;
                Checks.checkNotNullParameter("it", jSONObject);
                appLoginScannerActivity.pendingQr = null;
                appLoginScannerActivity.finish();
                return unit;
            case 1:
                int i4 = AppLoginScannerActivity.NO_FLAGS;
                Checks.checkNotNullParameter("result", jSONObject);
                // expiresIn is read as seconds and added to the boot-based elapsed clock, which
                // wall-clock changes do not move. For example, 120 gives now + 120000 ms. A
                // missing key reads as 0, which makes the deadline immediate.
                appLoginScannerActivity.pendingTime = SystemClock.elapsedRealtime() + (jSONObject.optLong("expiresIn") * 1000);
                String strOptString = jSONObject.optString("device");
                Checks.checkNotNullExpressionValue("optString(...)", strOptString);
                AppLoginScannerActivity.render(appLoginScannerActivity, "登录示例应用", "请确认是你本人正在登录。", strOptString, null, "确认登录", 40);
                return unit;
            // Covers every mode other than 0 and 1.
            default:
                int i5 = AppLoginScannerActivity.NO_FLAGS;
                Checks.checkNotNullParameter("it", jSONObject);
                appLoginScannerActivity.pendingQr = null;
                appLoginScannerActivity.scanning = true;
                AppLoginScannerActivity.render(appLoginScannerActivity, "已确认登录", "请回到电脑，开始使用示例应用。", null, "check", "完成", 4);
                return unit;
        }
    }
}
