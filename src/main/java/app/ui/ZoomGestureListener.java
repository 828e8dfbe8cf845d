/*
 * Turns gestures on a zoomable attachment image into actions. A double tap toggles between a reset
 * view and 2x scale, and a decisive horizontal fling at normal zoom calls the image's navigation
 * callback with a step direction.
 */
package app.ui;

import com.dorvovel.mobile.ZoomAttachmentImage;
import kotlin.jvm.internal.Intrinsics;

public final class ZoomGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    public final ZoomAttachmentImage image;

    public ZoomGestureListener(ZoomAttachmentImage image) {
        super(); this.image = image;
    }

    @Override
    public final boolean onDoubleTap(android.view.MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "event");
ZoomAttachmentImage imageView = image;
if (imageView.zoom > 1.0F) {
    imageView.resetZoom();
    return true;
}
imageView.zoom = 2.0F;
imageView.setScaleX(imageView.zoom);
imageView.setScaleY(imageView.zoom);
return true;
    }

    @Override
    public final boolean onFling(android.view.MotionEvent first, android.view.MotionEvent end, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(end, "end");
boolean z = false;
if (first == null) {
    return false;
}
float deltaX = end.getX() - first.getX();
float deltaY = end.getY() - first.getY();
ZoomAttachmentImage imageView = image;
// A fling counts only when the image is unzoomed, a callback exists, and horizontal travel exceeds
// 15% of the width and 1.5 times the vertical travel. The horizontal speed must also exceed 200.
// For example, on a view 1000 wide, a drag of 200 passes the 150 threshold.
if (imageView.zoom <= 1.0F && imageView.getOnNavigate() != null && Math.abs(deltaX) > imageView.getWidth() * 0.15F && Math.abs(deltaX) > Math.abs(deltaY) * 1.5F && Math.abs(velocityX) > 200.0F) {
    ZoomAttachmentImage imageView2 = image;
    // A leftward swipe (negative deltaX) sends +1, and a rightward swipe sends -1.
    int delta = deltaX < 0.0F ? 1 : -1;
    Q0.l_2 onNavigate = imageView2.getOnNavigate();
    if (onNavigate != null) {
        onNavigate.f(Integer.valueOf(delta));
    }
    z = true;
}
return z;
    }
}
