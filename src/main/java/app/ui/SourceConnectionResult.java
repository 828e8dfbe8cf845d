package app.ui;

/**
 * What the connection page hands back when it closes (ApiRequests.parseSourceClose): the platform
 * to discuss in chat ("discuss"), or the conversation and team workspace a continuation went on
 * in ("continued", "team"). Each may be null.
 */
public final class SourceConnectionResult {
    public final String platform;
    public final String conversation;
    public final String organization;

    public SourceConnectionResult(String platform, String conversation, String organization) {
        this.platform = platform;
        this.conversation = conversation;
        this.organization = organization;
    }
}
