package app.ui;

import runtime.TextPattern;

/**
 * A scanned "bind this phone as the receiving phone" QR code: the workspace it binds to and the
 * one-time pairing token, which SmsVerificationActivity hands to the service (extra
 * "pairing_token"). The code is 131 characters: the scheme and path, the workspace id and a
 * 74-character token.
 */
public final class SmsBindingTicket {
    public static final TextPattern SMS_BIND_PATTERN = new TextPattern("dorvovel://sms-bind/([0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12})/([A-Za-z0-9_-]{74})");

    public final String workspace;
    public final String token;

    public SmsBindingTicket(String workspace, String token) {
        this.workspace = workspace;
        this.token = token;
    }
}
