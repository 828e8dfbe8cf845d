/*
 * Applies pinch-zoom scale factors to one of two image views, chosen by mode. Each event
 * multiplies the view's current zoom by the detector's factor.
 */
package app.ui;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.dorvovel.mobile.ZoomAttachmentImage;

import util.MathUtils;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final int mode;
    public final View target;

    public ZoomScaleListener(int mode, View target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Mode 0 expects a ZoomableImageView and any other mode a ZoomAttachmentImage; the cast
        // fails if the target is the other type.
        switch (this.mode) {
            case 0:
                ZoomableImageView zoomableImageView = (ZoomableImageView) this.target;
                float currentZoom = zoomableImageView.getZoom();
                zoomableImageView.setZoom(scaleGestureDetector.getScaleFactor() * currentZoom);
                return true;
            default:
                ZoomAttachmentImage zoomAttachmentImage = (ZoomAttachmentImage) this.target;
                // Zoom stays within 1 to 5: at 4.5 a factor of 1.2 gives 5.4, which is stored as
                // 5.
                zoomAttachmentImage.zoom = MathUtils.clamp(scaleGestureDetector.getScaleFactor() * zoomAttachmentImage.zoom, 1.0f, 5.0f);
                zoomAttachmentImage.setScaleX(zoomAttachmentImage.zoom);
                zoomAttachmentImage.setScaleY(zoomAttachmentImage.zoom);
                // Back at 1x, any pan offset is cleared so the image returns to its original
                // place.
                if (zoomAttachmentImage.zoom == 1.0f) {
                    zoomAttachmentImage.setTranslationX(0.0f);
                    zoomAttachmentImage.setTranslationY(0.0f);
                }
                return true;
        }
    }
}
