/*
 * An image view that zooms with pinch and drags when zoomed. Each touch event goes first to a
 * scale detector and a gesture detector, both built with this view, and then to its own pan
 * handling. That pan handling reads the shared zoom field. A finger lift is reported as a click.
 * resetZoom restores scale 1 and no offset, and the onNavigate callback is only stored and
 * returned.
 */
package com.dorvovel.mobile;

import C0.a_2;

import Q0.l_2;

import app.ui.ZoomGestureListener;
import app.ui.ZoomScaleListener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public final class ZoomAttachmentImage extends ImageView {
    private final GestureDetector gestures;
    private final ScaleGestureDetector scale;
    public float zoom;
    private l_2 onNavigate;
    private float lastX;
    private float lastY;

    public ZoomAttachmentImage(Context context) {
        super(context);
        this.zoom = 1.0F;
        this.gestures = new GestureDetector(context, new ZoomGestureListener(this));
        this.scale = new ScaleGestureDetector(context, new ZoomScaleListener(1, this));
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentDescription("\u56fe\u7247\uff0c\u53cc\u6307\u7f29\u653e\uff0c\u653e\u5927\u540e\u62d6\u52a8\u67e5\u770b");
    }

    public final l_2 getOnNavigate() {
        return this.onNavigate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the action switch.
        this.scale.onTouchEvent(event);
        this.gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN falls through to record the touch position that the next move is
                // measured from.
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            case MotionEvent.ACTION_MOVE:
                // 放大后拖动，平移限制在放大溢出的范围内
                if (!this.scale.isInProgress() && this.zoom > 1.0F) {
                    // Raw screen coordinates are used because view-relative ones would shift as
                    // the translation moves the view.
                    float targetX = event.getRawX() + getTranslationX() - this.lastX;
                    float negativeWidth = -getWidth();
                    // The bounds are plus or minus (zoom - 1) * width / 2. For example, zoom 2 and
                    // width 400 give -200 to 200.
                    setTranslationX(a_2.k(targetX, (this.zoom - 1) * negativeWidth / 2, ((this.zoom - 1) * getWidth()) / 2));
                    float targetY = event.getRawY() + getTranslationY() - this.lastY;
                    float negativeHeight = -getHeight();
                    setTranslationY(a_2.k(targetY, (this.zoom - 1) * negativeHeight / 2, ((this.zoom - 1) * getHeight()) / 2));
                }
                break;
            default:
                // Other actions, such as a second finger going down or a cancel, return without
                // updating the last position.
                return true;
        }
        this.lastX = event.getRawX();
        this.lastY = event.getRawY();
        return true;
    }

    @Override
    public boolean performClick() {
        // Always reports the click as handled after the default handling runs.
        super.performClick();
        return true;
    }

    /**
     * Returns the view to scale 1 with no translation, which also disables panning until zoom
     * rises above 1.
     */
    public final void resetZoom() {
        this.zoom = 1.0F;
        setScaleX(1.0F);
        setScaleY(1.0F);
        setTranslationX(0.0F);
        setTranslationY(0.0F);
    }

    public final void setOnNavigate(l_2 callback) {
        this.onNavigate = callback;
    }
}
