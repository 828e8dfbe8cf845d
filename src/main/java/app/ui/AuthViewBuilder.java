/*
 * Keeps the activity and the state of a carrier phone-number sign-in, and adds custom buttons to
 * that sign-in page. postToUiThread runs a BackgroundTask of kind 1 with "phone" and an empty
 * string on the UI thread. addAuthButton builds a borderless button in density-scaled sizes and
 * registers it on the auth helper under a key, with an ApiCall of kind 4 as its hook.
 */
package app.ui;

import android.widget.Button;
import android.widget.RelativeLayout;

import com.dorvovel.mobile.MainActivity;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import app.check.Intrinsics.Checks;

public final class AuthViewBuilder {
    public final MainActivity activity;
    public PhoneNumberAuthHelper authHelper;
    public boolean autoLogin;
    /** Set once the carrier sign-in has ended, by a token (RecordTask 6) or by a fallback to the sign-in screen (BackgroundTask 1). */
    public boolean finished;
    public boolean verifying;

    public AuthViewBuilder(MainActivity activity) {
        Checks.checkParameter("activity", activity);
        this.activity = activity;
    }

    /**
     * runOnUiThread runs the task at once when called on the UI thread and otherwise queues it
     * there.
     */
    public static void postToUiThread(AuthViewBuilder authViewBuilder, AuthStepAction authStepAction, CallbackDispatcher callbackDispatcher) {
        authViewBuilder.activity.runOnUiThread(new BackgroundTask(authViewBuilder, authStepAction, callbackDispatcher, "phone", "", 1));
    }

    public static final void addAuthButton(AuthViewBuilder authViewBuilder, PhoneNumberAuthHelper phoneNumberAuthHelper, int i, int i2, float f, FallbackLauncher fallbackLauncher, String str, String str2, int i3, boolean z, String str3) {
        Button button = new Button(authViewBuilder.activity);
        button.setText(str2);
        button.setAllCaps(false);
        button.setTextSize(14.0f);
        button.setTextColor(i);
        button.setBackground(null);
        // Sizes are in dp multiplied by the density f; with f = 3 the button is at least 132 px
        // high with 24 px side padding.
        int minHeight = (int) (44 * f);
        button.setMinHeight(minHeight);
        int i4 = (int) (8 * f);
        button.setPadding(i4, 0, i4, 0);
        // A right-aligned button (z true) is 64 dp wide; otherwise it spans i2 less 60 dp, so i2 =
        // 360 and f = 2 give 600 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((z ? 64 : i2 - 60) * f), minHeight);
        layoutParams.topMargin = (int) (i3 * f);
        if (z) {
            // Rule 11 is ALIGN_PARENT_RIGHT and rule 14 is CENTER_HORIZONTAL.
            layoutParams.addRule(11);
            layoutParams.rightMargin = (int) (30 * f);
        } else {
            layoutParams.addRule(14);
        }
        button.setLayoutParams(layoutParams);
        phoneNumberAuthHelper.addAuthRegistViewConfig(str, new AuthRegisterViewConfig.Builder().setView(button).setRootViewId(0).setCustomInterface(new ApiCall(fallbackLauncher, 4, str3)).build());
    }
}
