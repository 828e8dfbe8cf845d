package app.ui;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A row of the player's speed menu: sets the playback speed (at once on a playing track, else from
 * the next start), keeps it with the saved position, tells the player's views, and closes the
 * menu.
 */
public final class SpeedOptionClickListener implements View.OnClickListener {
    public final float speed;
    public final PopupWindow popup;

    public SpeedOptionClickListener(float speed, PopupWindow popup) {
        this.speed = speed;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        AudioPlaybackManager manager = AudioPlaybackManager.INSTANCE;
        manager.setPlaybackSpeed(this.speed);
        MediaPlayer player = manager.getMediaPlayer();
        // Setting params on a paused player would start it, so a paused track takes the speed
        // when it resumes.
        if (player != null && manager.isPlaying()) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(this.speed));
            } catch (IllegalStateException ignored) {
                // a player between states keeps its speed until the next start applies the new one
            }
        }
        manager.savePosition();
        manager.notifyListeners();
        this.popup.dismiss();
    }
}
