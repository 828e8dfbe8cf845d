/*
 * While AudioPlaybackManager.wantPlaying holds, saves the position, notifies listeners and reposts
 * itself on mainHandler every 500 ms; once the flag is false, the loop stops.
 */
package app.ui;

public final class PollTask implements Runnable {
    @Override
    public final void run() {
        AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
        if (AudioPlaybackManager.wantPlaying) {
            AudioPlaybackManager.savePosition();
            AudioPlaybackManager.notifyListeners();
            AudioPlaybackManager.mainHandler.postDelayed(this, 500);
        }
    }
}
