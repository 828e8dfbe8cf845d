/*
 * Wraps an IOException as the cause of a new IOException.
 */
package app.ui;

import java.io.IOException;

public final class ChainedIoException extends IOException {
    public ChainedIoException(IOException iOException) {
        super(iOException);
    }
}
