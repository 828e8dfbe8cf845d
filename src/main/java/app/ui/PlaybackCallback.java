/*
 * Routes media-session transport commands to the shared AudioPlaybackManager. Play resumes, pause
 * and stop pass straight through, and seek passes the requested position. Fast-forward and rewind
 * jump 15000 ms from the current position.
 */
package app.ui;

import android.media.session.MediaSession;

public final class PlaybackCallback extends MediaSession.Callback {
    @Override
    public final void onFastForward() {
        AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
        AudioPlaybackManager.seekTo(AudioPlaybackManager.getPosition() + 15000);
    }

    @Override
    public final void onPause() {
        AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
        AudioPlaybackManager.pause();
    }

    @Override
    public final void onPlay() {
        AudioPlaybackManager.INSTANCE.resume();
    }

    @Override
    public final void onRewind() {
        AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
        // Near the start the target can go negative. For example, position 5000 gives -10000,
        // which is passed on unchanged.
        AudioPlaybackManager.seekTo(AudioPlaybackManager.getPosition() - 15000);
    }

    @Override
    public final void onSeekTo(long j) {
        AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
        // The long position is narrowed to int.
        AudioPlaybackManager.seekTo((int) j);
    }

    @Override
    public final void onStop() {
        AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
        AudioPlaybackManager.stop();
    }
}
