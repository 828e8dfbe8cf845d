// Stand-in for the phone-number one-tap sign-in SDK (com.mobile.auth.gatewayauth): the sign-in service itself.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain stand-in for the carrier's one-tap sign-in: there is no carrier network here, so
 * getLoginToken answers as the SDK does once the user has confirmed the sign-in page: first
 * "600001" (page shown), then "600000" with a fresh opaque access token, through the listener,
 * on the main thread. The backend checks the token; this class checks nothing.
 */
public final class PhoneNumberAuthHelper {
    /** Page shown. */
    public static final String CODE_START_AUTHPAGE_SUCCESS = "600001";
    /** Token issued. */
    public static final String CODE_SUCCESS = "600000";

    private static PhoneNumberAuthHelper instance;

    public Context context;
    public TokenResultListener listener;
    public AuthUIConfig uiConfig;
    /** Views the app added to the page, by id. */
    public final Map<String, AuthRegisterViewConfig> registeredViews = new LinkedHashMap<>();
    public boolean pageShown;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = appContext(context);
        this.listener = listener;
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context, listener);
        } else {
            instance.context = appContext(context);
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
        registeredViews.put(id, config);
    }

    public void removeAuthRegisterViewConfig() {
        registeredViews.clear();
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    /** Readies the sign-in page: the pre-login listener hears at once, on the main thread, that it is ready. */
    public void accelerateLoginPage(int timeoutMs, PreLoginResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onTokenSuccess("stand-in"));
    }

    /** Shows the (absent) page and hands out a token; timeoutMs is not reached here. */
    public void getLoginToken(Context context, int timeoutMs) {
        pageShown = true;
        String token = UUID.randomUUID().toString().replace("-", "");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> answer(CODE_START_AUTHPAGE_SUCCESS, "唤起授权页成功", null));
        handler.post(() -> answer(CODE_SUCCESS, "获取token成功", token));
    }

    /** A tap on a view the app added to the page (the user's input, which the page would take). */
    public void clickRegisteredView(String id) {
        AuthRegisterViewConfig config = registeredViews.get(id);
        if (pageShown && config != null && config.customInterface != null) {
            config.customInterface.onClick(context);
        }
    }

    /** Closes the page; answers still pending are dropped. */
    public void quitLoginPage() {
        pageShown = false;
    }

    private void answer(String code, String message, String token) {
        TokenResultListener current = this.listener;
        if (current == null || !pageShown) {
            return;
        }
        try {
            JSONObject result = new JSONObject().put("code", code).put("msg", message);
            if (token != null) {
                result.put("token", token);
            }
            current.onTokenSuccess(result.toString());
        } catch (JSONException e) {
            current.onTokenFailed("{\"code\":\"600011\"}");
        }
    }
}
