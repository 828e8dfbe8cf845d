/*
 * Draws a barcode camera preview clipped to a rounded rectangle, with four white corner brackets
 * on top. The constructor builds one round-capped stroke paint. dispatchDraw clips the canvas,
 * lets BarcodeView draw its children, draws the brackets and then restores the canvas. Both read
 * the activity's style to convert dp values, so style must be set before the view is built and
 * before it is drawn.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dorvovel.mobile.AppLoginScannerActivity;
import com.journeyapps.barcodescanner.BarcodeView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ScannerOverlayView extends BarcodeView {
   public final AppLoginScannerActivity activity;
   public final Paint paint;

   public ScannerOverlayView(AppLoginScannerActivity activity) {
      super(activity);
      this.activity = activity;
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, and color -1 is opaque white.
      Paint paint = new Paint(1);
      paint.setColor(-1);
      ThemedUiFactory style = activity.style;
      if (style == null) {
         Intrinsics.throwUninitializedPropertyAccessException("style");
         throw null;
      }
      paint.setStrokeWidth(style.dp(3));
      paint.setStrokeCap(Paint.Cap.ROUND);
      this.paint = paint;
   }

   @Override
   public final void dispatchDraw(Canvas canvas) {
      // Saving first lets restoreToCount remove the clip after the brackets are drawn.
      int save = canvas.save();
      Path path = new Path();
      RectF bounds = new RectF(0.0F, 0.0F, getWidth(), getHeight());
      AppLoginScannerActivity activity = this.activity;
      ThemedUiFactory style = activity.style;
      if (style == null) {
         Intrinsics.throwUninitializedPropertyAccessException("style");
         throw null;
      }
      float radiusX = style.dp(24);
      ThemedUiFactory style1 = activity.style;
      if (style1 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("style");
         throw null;
      }
      // Both corner radii are 24 dp.
      path.addRoundRect(bounds, radiusX, style1.dp(24), Path.Direction.CW);
      canvas.clipPath(path);
      // Children are drawn after clipPath, so the preview itself takes the rounded corners, and
      // the brackets are then drawn inside the same clip.
      super.dispatchDraw(canvas);
      ThemedUiFactory style2 = activity.style;
      if (style2 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("style");
         throw null;
      }
      float inset = style2.dp(28);
      ThemedUiFactory style3 = activity.style;
      if (style3 == null) {
         Intrinsics.throwUninitializedPropertyAccessException("style");
         throw null;
      }
      float length = style3.dp(22);
      // Each entry: corner x, corner y, horizontal direction, vertical direction.
      for (float[] corner : (List<float[]>) E0.o_2.V(new float[][]{{inset, inset, 1.0F, 1.0F},
              {getWidth() - inset, inset, -1.0F, 1.0F}, {getWidth() - inset, getHeight() - inset, -1.0F, -1.0F},
              {inset, getHeight() - inset, 1.0F, -1.0F}})) {
         float x = corner[0];
         float y = corner[1];
         float dx = corner[2];
         float dy = corner[3];
         Paint paint = this.paint;
         // Two lines meet at each corner point and reach inward by length along x and along y. For
         // example, the top-left entry at (28dp, 28dp) draws to (50dp, 28dp) and to (28dp, 50dp).
         canvas.drawLine(dx * length + x, y, x, y, paint);
         canvas.drawLine(x, y, x, dy * length + y, paint);
      }
      canvas.restoreToCount(save);
   }
}
