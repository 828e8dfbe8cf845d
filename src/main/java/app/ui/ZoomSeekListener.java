/*
 * Turns user drags on a SeekBar into zoom changes on a ZoomableImageView, skipping them while the
 * shared guard's a field is set.
 */
package app.ui;

import android.widget.SeekBar;

public final class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final R0.j_2 zoomGuard;
    public final ZoomableImageView view;

    public ZoomSeekListener(R0.j_2 zoomGuard, ZoomableImageView view) {
        this.zoomGuard = zoomGuard;
        this.view = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && !this.zoomGuard.a) {
            // Progress maps to zoom as progress / 100 + 1, so 0 gives 1.0 and 50 gives 1.5.
            this.view.setZoom((progress / 100.0f) + 1);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
