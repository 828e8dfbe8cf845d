package app.ui;

import android.media.AudioManager;

/**
 * Modes 0 and 1 react only to focus loss, meaning negative values: full, transient and duckable
 * loss. Mode 0 stops preview playback, and mode 1 interrupts the recorder; focus gains are ignored.
 * Mode 2 (no target) posts each focus change, gains included, to AudioPlaybackManager's handler.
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
            case 2:
                // This only posts. focusChange is handled later on mainHandler's thread, in
                // posting order.
                AudioPlaybackManager.mainHandler.post(new AudioFocusRunnable(focusChange));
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
