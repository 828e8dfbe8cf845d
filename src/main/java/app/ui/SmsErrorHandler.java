/*
 * Runs with an exception captured during SMS verification, updates the activity's error state and
 * then redraws it. Kind 0 stores an HTTP-style status in errorCode. Any other kind clears the busy
 * flag and stores a status message.
 */
package app.ui;

import com.dorvovel.mobile.SmsVerificationActivity;

import lang.UnitValue;

public final class SmsErrorHandler implements currentAccount.Action {
    public final int kind;
    public final SmsVerificationActivity activity;
    public final Exception error;

    public SmsErrorHandler(SmsVerificationActivity activity, Exception error, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        UnitValue unit = UnitValue.INSTANCE;
        Throwable error = this.error;
        SmsVerificationActivity activity = this.activity;
        switch (kind) {
            case 0:
                int defaultFlag = SmsVerificationActivity.DEFAULT_FLAG;
                ApiErrorException apiError;
                // A non-API exception leaves apiError null, and this falls through to status 503.
                if (error instanceof ApiErrorException) {
                    apiError = (ApiErrorException)error;
                } else {
                    apiError = null;
                }
                // Auth failures keep their status, everything else is reported as 503
                Integer code;
                int status;
                if (apiError != null) {
                    int statusCode = apiError.statusCode;
                    Integer boxed = statusCode;
                    // For example, status 403 is kept as 403, while 404 gives a null code and so
                    // becomes 503.
                    if (statusCode == 401 || statusCode == 403) {
                        code = boxed;
                    } else {
                        code = null;
                    }
                    if (code != null) {
                        status = (int)code;
                    } else {
                        status = 503;
                    }
                } else {
                    status = 503;
                }
                activity.errorCode = status;
                activity.refreshUi();
                return unit;
            default:
                activity.busy = false;
                String message = error.getMessage();
                // A null exception message is replaced by a fixed retry prompt, so statusMessage
                // is never set to null here.
                activity.statusMessage = message == null ? "暂未完成，请重试。" : message;
                activity.refreshUi();
                return unit;
        }
    }
}
