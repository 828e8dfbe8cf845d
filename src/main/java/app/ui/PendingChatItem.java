package app.ui;

/**
 * The user's turn that is sent but not yet answered, as AssistantUtils.resolveReplyState reads it
 * from the outbox, the voice draft and the last receipt: its request id and text, whether it came
 * from a voice recording, the message id once the server has it, whether an attachment is not yet
 * stored, whether a recording still waits for its transcript, and whether the server accepted it.
 */
public final class PendingChatItem {
    public final String requestId;
    public final String text;
    public final boolean voice;
    public final String messageId;
    public final boolean hasUnstoredFile;
    public final boolean awaitingTranscript;
    public final boolean accepted;

    public PendingChatItem(String requestId, String text, boolean voice, String messageId, boolean hasUnstoredFile, boolean awaitingTranscript, boolean accepted) {
        this.requestId = requestId;
        this.text = text;
        this.voice = voice;
        this.messageId = messageId;
        this.hasUnstoredFile = hasUnstoredFile;
        this.awaitingTranscript = awaitingTranscript;
        this.accepted = accepted;
    }
}
