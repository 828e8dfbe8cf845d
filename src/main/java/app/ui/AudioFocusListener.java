package app.ui;

import android.media.AudioManager;

/**
 * Reacts only to focus loss, meaning negative values: full, transient and duckable loss. Mode 0
 * stops preview playback, and other modes interrupt the recorder. Focus gains are ignored.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int mode;
    public final Object target;

    public AudioFocusListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (this.mode) {
            case 0:
                if (focusChange < 0) {
                    ((VoiceSelectDialog) this.target).stopPlayback();
                    return;
                }
                return;
            default:
                if (focusChange < 0) {
                    ((VoiceRecorder) this.target).interruptIfActive("音频被系统中断，未自动发送。");
                    return;
                }
                return;
        }
    }
}
