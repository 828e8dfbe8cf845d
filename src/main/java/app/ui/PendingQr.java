package app.ui;

import runtime.TextPattern;

/**
 * A desktop or web sign-in read from its QR code: the code is the ticket id followed by its
 * secret, 64 hex digits each, which the scanner then inspects and confirms.
 */
public final class PendingQr implements ui.QrRequest {
    public static final TextPattern QR_PATTERN = new TextPattern("([0-9a-f]{64})([0-9a-f]{64})");
    public final String id;
    public final String secret;

    public PendingQr(String id, String secret) {
        this.id = id;
        this.secret = secret;
    }
}
