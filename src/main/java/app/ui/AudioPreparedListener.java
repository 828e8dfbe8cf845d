/*
 * Starts a prepared MediaPlayer only if it still belongs to the VoiceSelectDialog's current playback
 * and the dialog is still showing, and it asks for audio focus first. If focus is refused, the
 * holder's playback is stopped instead of playing without focus.
 */
package app.ui;

import android.media.MediaPlayer;

public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int playerId;
    public final VoiceSelectDialog player;
    public final MediaPlayer mediaPlayer;

    public AudioPreparedListener(final int playerId, final VoiceSelectDialog player, final MediaPlayer mediaPlayer) {
        this.playerId = playerId;
        this.player = player;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void onPrepared(final MediaPlayer mediaPlayer) {
        final VoiceSelectDialog player = this.player;
        // Ignore stale callbacks from an earlier playback.
        if (this.playerId == player.playRequestToken && player.isShowing()) {
            // 1 is AudioManager.AUDIOFOCUS_REQUEST_GRANTED, so a delayed grant and a failed
            // request both fall through to stopPlayback.
            if (player.audioManager.requestAudioFocus(player.focusRequest) == 1) {
                this.mediaPlayer.start();
                return;
            }
            player.stopPlayback();
        }
    }
}
