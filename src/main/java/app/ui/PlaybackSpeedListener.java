/*
 * Applies one preset playback speed, chosen from a popup, to the shared AudioPlaybackManager, then
 * closes the popup. The speed is stored even when no player exists, and is set on the current
 * MediaPlayer when one does. The playback position is saved and listeners are notified afterwards.
 */
package app.ui;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public final class PlaybackSpeedListener implements View.OnClickListener {
    public final float speed;
    public final PopupWindow popup;

    public PlaybackSpeedListener(float speed, PopupWindow popupWindow) {
        this.speed = speed;
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
        List supportedSpeeds = E0.l_2.T(new Float[]{Float.valueOf(0.75f), Float.valueOf(1.0f), Float.valueOf(1.25f), Float.valueOf(1.5f), Float.valueOf(2.0f)});
        float selected = this.speed;
        // Any value other than 0.75, 1.0, 1.25, 1.5 or 2.0 is ignored, and the popup still closes.
        if (supportedSpeeds.contains(selected)) {
            AudioPlaybackManager.playbackSpeed = selected;
            // The playing state is read before the speed is set, because setting it can change
            // that state.
            boolean isPlaying = AudioPlaybackManager.isPlaying();
            try {
                // Any failure from the player is swallowed, so the position save and the
                // notification still run.
                MediaPlayer mediaPlayer = AudioPlaybackManager.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(selected));
                }
                // Setting playback params starts playback, so pause again if it was paused.
                if (!isPlaying) {
                    MediaPlayer pausedPlayer = AudioPlaybackManager.mediaPlayer;
                    if (pausedPlayer != null) {
                        pausedPlayer.pause();
                    }
                }
            } catch (Throwable ignored) {
            }
            AudioPlaybackManager.savePosition();
            AudioPlaybackManager.notifyListeners();
        }

        // The popup closes whether or not the speed was applied.
        this.popup.dismiss();
    }
}
