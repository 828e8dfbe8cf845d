/*
 * Links an AudioPlayerDialog seek bar to AudioPlaybackManager and treats the bar's progress as
 * thousandths of the track duration.
 */
package app.ui;

import android.widget.SeekBar;
import android.widget.TextView;

public final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
   public final AudioPlayerDialog owner;

   public PlaybackSeekListener(AudioPlayerDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
      if (fromUser) {
         TextView label = this.owner.currentTimeText;
         // Only drags made by the user update the time label. For example, progress 250 with
         // duration 200000 shows 50000. The playback position itself changes only on release.
         label.setText(AssistantUtils.formatDuration((int) ((long) AudioPlaybackManager.getDuration() * progress / 1000)));
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar bar) {
      // seeking stays true for the whole drag and is cleared only after the seek in
      // onStopTrackingTouch.
      this.owner.seeking = true;
   }

   @Override
   public final void onStopTrackingTouch(SeekBar bar) {
      // The long cast keeps duration × progress from overflowing an int before the division by
      // 1000.
      AudioPlaybackManager.seekTo((int) ((long) AudioPlaybackManager.getDuration() * bar.getProgress() / 1000));
      this.owner.seeking = false;
   }
}
