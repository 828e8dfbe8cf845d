/*
 * Shows a bitmap inside a circular crop that is panned with one finger and zoomed with a pinch.
 * zoom and the pan centre (panX, panY, in bitmap pixels) define a square window onto the bitmap
 * whose side is getViewScale. clampPan keeps that window inside the bitmap, and drawImage scales
 * it to fill the view. setZoom clamps the zoom, re-clamps the pan, redraws and reports the new
 * value to onZoom.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import util.MathUtils;
import app.check.Intrinsics.Checks;

public final class ZoomableImageView extends View {
   public Q0.l_2 onZoom;
   public float lastX;
   public float lastY;
   public final Bitmap image;
   public float zoom;
   public float panX;
   public float panY;
   public final Paint paint;
   public final ScaleGestureDetector scaleDetector;

   public ZoomableImageView(Context context, Bitmap image) {
      super(context);
      Checks.checkParameter("image", image);
      this.image = image;
      this.zoom = 1.0F;
      this.panX = image.getWidth() / 2.0F;
      this.panY = image.getHeight() / 2.0F;
      // Flags 3 combine ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, which smooths the scaled bitmap.
      this.paint = new Paint(3);
      this.scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener(0, this));
      this.setContentDescription("移动头像图片，双指可缩放");
      this.setFocusable(true);
   }

   /**
    * For a 1000×800 bitmap at zoom 2 the window is 400, so panX stays in [200, 800] and panY in
    * [200, 600]. A zoom of at least 1, as setZoom enforces, keeps each lower bound at or below its
    * upper bound.
    */
   public final void clampPan() {
      float half = this.getViewScale() / 2;
      float panX = this.panX;
      Bitmap image = this.image;
      this.panX = MathUtils.clamp(panX, half, image.getWidth() - half);
      this.panY = MathUtils.clamp(this.panY, half, image.getHeight() - half);
   }

   public final void drawImage(Canvas canvas, float viewSize) {
      this.clampPan();
      float scale = this.getViewScale();
      float factor = viewSize / scale;
      // factor converts bitmap pixels to view pixels, and the offset places the window's top-left
      // corner at 0. With viewSize 400, a 400 window and panX 500, factor is 1 and the bitmap
      // starts at x = -300.
      float left = -(this.panX - scale / 2) * factor;
      float top = -(this.panY - scale / 2) * factor;
      Bitmap image = this.image;
      canvas.drawBitmap(image, null, new RectF(left, top, image.getWidth() * factor + left, image.getHeight() * factor + top), this.paint);
   }

   public final float getViewScale() {
      Bitmap image = this.image;
      return Math.min(image.getWidth(), image.getHeight()) / this.zoom;
   }

   public final Q0.l_2 getOnZoom() {
      return this.onZoom;
   }

   public final float getZoom() {
      return this.zoom;
   }

   @Override
   public final void onDraw(Canvas canvas) {
      Checks.checkParameter("canvas", canvas);
      super.onDraw(canvas);
      float size = Math.min(this.getWidth(), this.getHeight());
      int save = canvas.save();
      Path path = new Path();
      path.addCircle(size / 2, size / 2, size / 2, Path.Direction.CW);
      canvas.clipPath(path);
      this.drawImage(canvas, size);
      canvas.restoreToCount(save);
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The view is square, sized to the offered width but capped at 320 dp.
      int size = Math.min(View.MeasureSpec.getSize(widthMeasureSpec), MathUtils.roundToInt(320 * this.getResources().getDisplayMetrics().density));
      this.setMeasuredDimension(size, size);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      Checks.checkParameter("event", event);
      ViewParent parent = this.getParent();
      if (parent != null) {
         // Stops scrolling parents from taking over the gesture until an up or cancel releases
         // them.
         parent.requestDisallowInterceptTouchEvent(true);
      }

      ScaleGestureDetector detector = this.scaleDetector;
      detector.onTouchEvent(event);
      // Actions 0, 1, 2, 3 and 6 are DOWN, UP, MOVE, CANCEL and POINTER_UP.
      switch (event.getActionMasked()) {
         case 0:
            this.lastX = event.getX();
            this.lastY = event.getY();
            break;
         case 1: {
            super.performClick();
            ViewParent upParent = this.getParent();
            if (upParent != null) {
               upParent.requestDisallowInterceptTouchEvent(false);
            }
            break;
         }
         case 2:
            if (event.getPointerCount() == 1 && !detector.isInProgress()) {
               // Finger movement in view pixels is turned into bitmap pixels and subtracted, so
               // the image follows the finger. max(1, width) avoids dividing by zero before
               // layout.
               float scale = this.getViewScale() / Math.max(1, this.getWidth());
               this.panX -= (event.getX() - this.lastX) * scale;
               this.panY -= (event.getY() - this.lastY) * scale;
               this.clampPan();
               this.invalidate();
            }

            // This is updated even while pinching, so panning resumes from the current finger
            // position without a jump.
            this.lastX = event.getX();
            this.lastY = event.getY();
            break;
         case 3: {
            ViewParent cancelParent = this.getParent();
            if (cancelParent != null) {
               cancelParent.requestDisallowInterceptTouchEvent(false);
            }
            break;
         }
         case 6: {
            // keep tracking the pointer that stays down
            int pointer;
            // If index 0 lifts, index 1 is the finger left down; otherwise index 0 is. The next
            // move then measures from that finger.
            if (event.getActionIndex() == 0) {
               pointer = 1;
            } else {
               pointer = 0;
            }

            this.lastX = event.getX(pointer);
            this.lastY = event.getY(pointer);
            break;
         }
         default:
            break;
      }

      return true;
   }

   @Override
   public final boolean performClick() {
      super.performClick();
      return true;
   }

   public final void setOnZoom(Q0.l_2 onZoom) {
      this.onZoom = onZoom;
   }

   public final void setZoom(float zoom) {
      // onZoom receives the clamped value, not the requested one.
      this.zoom = MathUtils.clamp(zoom, 1.0F, 5.0F);
      this.clampPan();
      this.invalidate();
      Q0.l_2 callback = this.onZoom;
      if (callback != null) {
         callback.invoke(this.zoom);
      }
   }
}
