/*
 * Forwards a media player error to the voice dialog only when this listener's token still matches
 * the dialog's current playback token.
 */
package app.ui;

import android.media.MediaPlayer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final int token;
    public final VoiceSelectDialog dialog;

    public PlayerErrorListener(int i, VoiceSelectDialog voiceSelectDialog) {
        this.token = i;
        this.dialog = voiceSelectDialog;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        VoiceSelectDialog voiceSelectDialog = this.dialog;
        // only the latest playback request reports its error
        if (this.token == voiceSelectDialog.playRequestToken) {
            voiceSelectDialog.showPlaybackError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
