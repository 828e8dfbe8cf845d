package app.ui;

import android.media.AudioManager;

// Posts each focus change to AudioPlaybackManager's handler.
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // This only posts. focusChange is handled later on mainHandler's thread, in posting order.
        AudioPlaybackManager.mainHandler.post(new AudioFocusRunnable(focusChange));
    }
}
