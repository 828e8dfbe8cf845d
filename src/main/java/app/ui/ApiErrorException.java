/*
 * Checked exception that carries a numeric status and a non-null error code alongside its message;
 * the constructor rejects a null errorCode.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class ApiErrorException extends Exception {
    public final int statusCode;
    public final String errorCode;

    public ApiErrorException(int statusCode, String errorCode, String message) {
        super(message);
        Intrinsics.checkNotNullParameter(errorCode, "code");
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }
}
