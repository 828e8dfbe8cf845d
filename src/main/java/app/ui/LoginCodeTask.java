/*
 * Runs one of two auth requests through ApiRequests.postJsonDefault against the PhoneLoginView's
 * ApiClient. Mode 0 sends the payload to the reset-password verify endpoint, and any other mode
 * sends it to the login-code endpoint. b() returns the call's result, and checked exceptions are
 * rethrown unchanged.
 */
package app.ui;

import org.json.JSONObject;

public final class LoginCodeTask implements Q0.a_2 {
    public final int mode;
    public final PhoneLoginView screen;
    public final JSONObject payload;

    public LoginCodeTask(final PhoneLoginView screen, final JSONObject payload, final int mode) {
        this.mode = mode;
        this.screen = screen;
        this.payload = payload;
    }

    @Override
    public final Object b() {
        try {
            switch (this.mode) {
                default: {
                    final PhoneLoginView screen = this.screen;
                    final JSONObject payload = this.payload;
                    final ApiClient apiClient = (ApiClient) screen.api.target;
                    final String s = "/v1/auth/login-code";
                    // JSONObject.put changes payload in place and returns it, so the caller's
                    // object also gains termsAccepted. That value is the screen's current agreed
                    // flag, which FormCheckedListener keeps in step with the checkbox.
                    final JSONObject body = payload.put("termsAccepted", screen.agreed);
                    return ApiRequests.postJsonDefault(apiClient, s, body, null, 4);
                }
                case 0: {
                    final PhoneLoginView screen = this.screen;
                    final JSONObject payload = this.payload;
                    final ApiClient apiClient = (ApiClient) screen.api.target;
                    final String s = "/v1/auth/reset-password/verify";
                    return ApiRequests.postJsonDefault(apiClient, s, payload, null, 4);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
