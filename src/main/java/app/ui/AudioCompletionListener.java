/*
 * Ends playback on the VoiceSelectDialog when a MediaPlayer finishes, but only if the player's token
 * still matches playbackToken, so a player from an earlier playback cannot stop the current one.
 */
package app.ui;

import android.media.MediaPlayer;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int playerId;
    public final VoiceSelectDialog player;

    public AudioCompletionListener(final int playerId, final VoiceSelectDialog player) {
        this.playerId = playerId;
        this.player = player;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        final VoiceSelectDialog player = this.player;
        if (this.playerId == player.playRequestToken) {
            player.stopPlayback();
        }
    }
}
