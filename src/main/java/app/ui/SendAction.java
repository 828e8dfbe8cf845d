package app.ui;

/**
 * Why a held voice recording stopped: SEND when the press was released in place, CANCEL when it
 * was released after sliding away or the gesture was cancelled, INTERRUPTED when the recording
 * ended with no release (RecordTask reads a null stop cause as INTERRUPTED).
 */
public enum SendAction {
    SEND,
    CANCEL,
    INTERRUPTED
}
