/*
 * Holds fourteen small actions for the phone login screen, and kind picks the one that runs when
 * b() is called. Kinds 0, 4, 5, 6, 8, 10, 11 and 12 drive the owning PhoneLoginView, and kind 7
 * answers a yes/no question about it. Kinds 1, 2, 3, 9 and any other value post JSON through
 * ApiRequests.postJsonDefault with the screen's api.target client and return the reply. Inputs and
 * tokens are read from the owner when the action runs, not when it is built.
 */
package app.ui;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class AuthStepAction implements Q0.a_2 {
    public final int kind;
    public final PhoneLoginView owner;

    public AuthStepAction(PhoneLoginView verificationScreen, int kind) {
        this.kind = kind;
        this.owner = verificationScreen;
    }

    @Override
    public final Object b() {
        // JSONObject.put declares the checked JSONException, which b() cannot declare, so any
        // failure is passed on unchanged through rethrow.
        try {
            switch (this.kind) {
                case 0:
                    this.owner.resolveStep();
                    return D0.i_2.a;
                case 1:
                    PhoneLoginView verificationScreen = this.owner;
                    // The options request goes first and its reply is dropped; only the reply to
                    // posting pendingRequest to the codes endpoint is returned.
                    ApiRequests.postJsonDefault((ApiClient) verificationScreen.api.target, "/v1/auth/options", null, null, 6);
                    return ApiRequests.postJsonDefault((ApiClient) verificationScreen.api.target, "/v1/auth/codes", verificationScreen.pendingRequest, null, 4);
                case 2:
                    PhoneLoginView verificationScreen2 = this.owner;
                    return ApiRequests.postJsonDefault((ApiClient) verificationScreen2.api.target, "/v1/auth/reset-password/complete", new JSONObject().put("grant", verificationScreen2.grantToken).put("password", verificationScreen2.passwordInput.getText().toString()), null, 4);
                case 3:
                    PhoneLoginView verificationScreen3 = this.owner;
                    return ApiRequests.postJsonDefault((ApiClient) verificationScreen3.api.target, "/v1/auth/closure/restore", new JSONObject().put("grant", verificationScreen3.grantToken), null, 4);
                case 4:
                    PhoneLoginView verificationScreen4 = this.owner;
                    // Does not log in directly: it hands a new kind-9 action (the session post) to
                    // runRequest, together with a MainActivityHandler naming the screen's
                    // complete(JSONObject) method.
                    verificationScreen4.runRequest(new AuthStepAction(verificationScreen4, 9), new MainActivityHandler(1, verificationScreen4, PhoneLoginView.class, "complete", "complete(Lorg/json/JSONObject;)V", 2));
                    return D0.i_2.a;
                case 5:
                    PhoneLoginView verificationScreen5 = this.owner;
                    // With purpose reset_password this goes back to the reset step; any other
                    // purpose, null included, goes to the phone step.
                    verificationScreen5.setStep(Intrinsics.areEqual(verificationScreen5.purpose, "reset_password") ? "reset" : "phone");
                    return D0.i_2.a;
                case 6:
                    this.owner.requestCode();
                    return D0.i_2.a;
                case 7:
                    PhoneLoginView verificationScreen6 = this.owner;
                    // True only while on the phone step with an empty phone field; for example,
                    // the password step with an empty field gives false.
                    return Boolean.valueOf(Intrinsics.areEqual(verificationScreen6.step, "phone") && verificationScreen6.phoneInput.getText().length() == 0);
                case 8:
                    this.owner.setStep("reset");
                    return D0.i_2.a;
                case 9:
                    PhoneLoginView verificationScreen7 = this.owner;
                    return ApiRequests.postJsonDefault((ApiClient) verificationScreen7.api.target, "/v1/session", new JSONObject().put("login", verificationScreen7.phoneInput.getText().toString()).put("password", verificationScreen7.passwordInput.getText().toString()), null, 4);
                case 10:
                    PhoneLoginView verificationScreen8 = this.owner;
                    // Toggles the login mode: phone becomes password, and every other step, such
                    // as reset, falls back to phone.
                    verificationScreen8.setStep(Intrinsics.areEqual(verificationScreen8.step, "phone") ? "password" : "phone");
                    return D0.i_2.a;
                case 11:
                    this.owner.submit();
                    return D0.i_2.a;
                case 12:
                    this.owner.requestCode();
                    return D0.i_2.a;
                default:
                    return ApiRequests.postJsonDefault((ApiClient) this.owner.api.target, "/v1/auth/options", null, null, 6);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
