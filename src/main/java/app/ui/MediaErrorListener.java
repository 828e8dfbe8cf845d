/*
 * Handles MediaPlayer errors in one of two ways, chosen by variant. Variant 0 sets a retry message
 * in the audio manager, clears its preparing flag and notifies its listeners. Any other variant
 * logs the error codes and stops, resets and releases the failed player.
 */
package app.ui;

import android.media.MediaPlayer;
import android.util.Log;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public final int variant;

    public MediaErrorListener(int i) {
        this.variant = i;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        switch (this.variant) {
            case 0:
                AudioPlaybackManager.statusText = "音频暂时无法播放，请重试。";
                AudioPlaybackManager.preparing = false;
                AudioPlaybackManager instance = AudioPlaybackManager.INSTANCE;
                AudioPlaybackManager.notifyListeners();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // its completion listener.
                return true;
            default:
                Log.w("c", "Failed to beep " + i + ", " + i2);
                try {
                    // stop() may throw in some player states. That is only logged, so reset and
                    // release still run.
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    Log.w("c", "Player could not be stopped", e);
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                return true;
        }
    }
}
