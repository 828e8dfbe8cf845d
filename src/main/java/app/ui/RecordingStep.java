/*
 * Names recording stages, declared in the order that fixes their ordinals.
 */
package app.ui;

public enum RecordingStep {
    STARTED,
    RELEASED,
    AUDIO_SAVED,
    FINISH_SENT,
    FINAL_RECEIVED,
    TRANSCRIPT_SAVED,
    TEXT_BOUND,
    MESSAGE_SAVED,
    RUN_ACCEPTED,
    CLOUD_MESSAGE_BOUND
}
