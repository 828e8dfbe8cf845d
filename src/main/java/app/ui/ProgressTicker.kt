package app.ui

/**
 * Keeps the player's listeners (the player sheet, the notification) in step with the position
 * while playback is wanted, twice a second, and saves the position as it goes.
 */
class ProgressTicker : Runnable {
    override fun run() {
        AudioPlaybackManager.savePosition()
        AudioPlaybackManager.notifyListeners()
        if (AudioPlaybackManager.wantPlaying) {
            AudioPlaybackManager.mainHandler.postDelayed(this, 500)
        }
    }
}
