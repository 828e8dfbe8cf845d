// Stand-in for the phone-number one-tap sign-in SDK (com.mobile.auth.gatewayauth): the token listener.
package com.mobile.auth.gatewayauth;

/** Receives the SDK's answers as JSON text: {"code": ..., "msg": ..., "token": ...}. */
public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}
