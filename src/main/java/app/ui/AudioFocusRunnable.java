/*
 * Reacts to one audio focus change code by pausing or resuming the shared AudioPlaybackManager.
 * Its static resumePending flag remembers, across calls, whether playback was interrupted only for
 * a while.
 */
package app.ui;

public final class AudioFocusRunnable implements Runnable {
    public final int focusChange;

    public AudioFocusRunnable(int i) {
        this.focusChange = i;
    }

    @Override
    public final void run() {
        AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
        int i = this.focusChange;
        // Codes -3 and -2 pause but set resumePending to whether audio was playing, so a later
        // code 1 resumes it. Code -1 clears the flag, so nothing resumes.
        if (i == -3 || i == -2) {
            AudioPlaybackManager.resumePending = AudioPlaybackManager.isPlaying();
            AudioPlaybackManager.pause();
            return;
        }
        if (i == -1) {
            AudioPlaybackManager.resumePending = false;
            AudioPlaybackManager.pause();
        } else if (i == 1) {
            if (AudioPlaybackManager.resumePending) {
                audioPlaybackManager.resume();
            }
            AudioPlaybackManager.resumePending = false;
        }
    }
}
