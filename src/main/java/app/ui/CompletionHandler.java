/*
 * Reacts to a MediaPlayer finishing playback in one of two ways, chosen by the mode passed at
 * construction.
 */
package app.ui;

import android.media.MediaPlayer;

public final class CompletionHandler implements MediaPlayer.OnCompletionListener {
    public final int mode;

    public CompletionHandler(int i) {
        this.mode = i;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Mode 0 saves the shared playback position before telling listeners, so they see it
        // already stored. Every other mode stops, resets and releases the finished player, after
        // which that instance cannot be used again.
        switch (this.mode) {
            case 0:
                AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
                AudioPlaybackManager.savePosition();
                AudioPlaybackManager.notifyListeners();
                break;
            default:
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                break;
        }
    }
}
