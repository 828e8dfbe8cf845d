/*
 * After a MediaPlayer finishes preparing, restores the saved speed and position from the
 * "audio-playback" preferences and resumes playback through the shared static state of
 * AudioPlaybackManager. Results from superseded requests are ignored.
 */
package app.ui;

public final class PlaybackRestorer implements android.media.MediaPlayer.OnPreparedListener {
    public final int token;
    public final android.media.MediaPlayer player;

    public PlaybackRestorer(int token, android.media.MediaPlayer player) {
        this.token = token;
        this.player = player;
    }

    @Override
    public final void onPrepared(android.media.MediaPlayer mediaPlayer) {
        // A newer playback request has replaced this one.
        if (this.token != app.ui.AudioPlaybackManager.generation) {
            return;
        }
        int n = 0;
        // Cleared only after the generation check, so a late callback from a replaced player
        // leaves the newer request's state alone.
        app.ui.AudioPlaybackManager.preparing = false;
        final android.content.Context appContext = app.ui.AudioPlaybackManager.context;
        final android.content.SharedPreferences sharedPreferences = appContext.getSharedPreferences("audio-playback", 0);
        final app.ui.AudioPlaybackManager instance = app.ui.AudioPlaybackManager.INSTANCE;
        app.ui.AudioPlaybackManager.playbackSpeed = sharedPreferences.getFloat(app.ui.AudioPlaybackManager.getPlaybackKey() + ":speed", 1.0f);
        final int savedPosition = sharedPreferences.getInt(app.ui.AudioPlaybackManager.getPlaybackKey(), 0);
        final android.media.MediaPlayer player = this.player;
        // The restored position is clamped to at most 100 ms before the end, and to 0 when the
        // duration is under 100 ms; e.g. a duration of 60000 and a saved 59950 seek to 59900.
        final int latest = player.getDuration() - 100;
        if (latest >= 0) {
            n = latest;
        }
        int n2;
        if (savedPosition > n) {
            n2 = n;
        }
        else {
            n2 = savedPosition;
        }
        player.seekTo(n2);
        instance.resume();
        app.ui.AudioPlaybackManager.notifyListeners();
    }
}
