/*
 * Forwards the outcome of a request to a Q0.p_2 callback, but only while the activity's current
 * workspace is still the account captured at construction. Results that arrive after the user has
 * switched accounts are dropped silently. Even kinds treat the value as a JSONObject and pass it
 * as the first argument with null second. Odd kinds and the default treat it as an Exception and
 * pass null first, with the error or its message second. Every branch returns the unit value.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;

import app.check.Intrinsics.Checks;
import lang.UnitValue;
import util.MathUtils;

public final class ResultCallback5 implements functions.Callback {
    public final int kind;
    public final MainActivity activity;
    public final LedgerScope account;
    public final Q0.p_2 callback;

    public ResultCallback5(MainActivity activity, LedgerScope account, Q0.p_2 callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.account = account;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object value) {
        UnitValue unit = UnitValue.INSTANCE;
        Q0.p_2 callback = this.callback;
        LedgerScope account = this.account;
        MainActivity activity = this.activity;
        // The kind is fixed at construction, and the value must match it. For example, passing a
        // JSONObject to an error kind makes the cast throw a ClassCastException.
        switch (kind) {
            case 0: {
                JSONObject object = (JSONObject)value;
                int initialState = MainActivity.INITIAL_STATE;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    callback.e(object, null);
                }
                return unit;
            }
            case 1: {
                Exception error = (Exception)value;
                int initialState = MainActivity.INITIAL_STATE;
                String messageText;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    // An ApiErrorException whose errorCode is invitation_unavailable is replaced
                    // by a fixed Chinese message about a missing valid invitation. Any other error
                    // passes its own message, which may be null.
                    if (error instanceof ApiErrorException && Checks.isSame(((ApiErrorException)error).errorCode, "invitation_unavailable")) {
                        messageText = "未找到当前账号的有效邀请。请核对邀请码和受邀手机号，或联系邀请人重新发送。";
                    } else {
                        messageText = error.getMessage();
                    }
                    callback.e(null, messageText);
                }
                return unit;
            }
            case 2: {
                JSONObject object = (JSONObject)value;
                int initialState = MainActivity.INITIAL_STATE;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    callback.e(object, null);
                }
                return unit;
            }
            case 3: {
                Exception error = (Exception)value;
                int initialState = MainActivity.INITIAL_STATE;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    // Only an ApiErrorException with status 401 or 403 also goes to
                    // activity.handleError before the callback runs. A status of 500, for example,
                    // skips handleError but still reaches the callback. Unlike the other error
                    // kinds, this kind passes the Exception object itself rather than its message.
                    if (error instanceof ApiErrorException && MathUtils.asList(new Integer[] {401, 403}).contains(((ApiErrorException)error).statusCode)) {
                        activity.handleError(error);
                    }
                    callback.e(null, error);
                }
                return unit;
            }
            case 4: {
                JSONObject object = (JSONObject)value;
                int initialState = MainActivity.INITIAL_STATE;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    callback.e(object, null);
                }
                return unit;
            }
            case 5: {
                Exception error = (Exception)value;
                int initialState = MainActivity.INITIAL_STATE;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    callback.e(null, error.getMessage());
                }
                return unit;
            }
            case 6: {
                JSONObject object = (JSONObject)value;
                int initialState = MainActivity.INITIAL_STATE;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    callback.e(object, null);
                }
                return unit;
            }
            case 7: {
                Exception error = (Exception)value;
                int initialState = MainActivity.INITIAL_STATE;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    callback.e(null, error.getMessage());
                }
                return unit;
            }
            case 8: {
                JSONObject object = (JSONObject)value;
                int initialState = MainActivity.INITIAL_STATE;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    callback.e(object, null);
                }
                return unit;
            }
            // The default branch covers kind 9 and any other value not listed above, and handles
            // the value as an error that carries its message.
            default: {
                Exception error = (Exception)value;
                int initialState = MainActivity.INITIAL_STATE;
                if (Checks.isSame(activity.currentWorkspace, account)) {
                    callback.e(null, error.getMessage());
                }
                return unit;
            }
        }
    }
}
