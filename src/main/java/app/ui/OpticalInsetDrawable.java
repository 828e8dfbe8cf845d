/*
 * Insets a drawable like InsetDrawable but always reports Insets.NONE as its optical insets, so
 * optical-bounds layout ignores the wrapped drawable's own optical insets.
 */
package app.ui;

import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import app.check.Intrinsics.Checks;

public final class OpticalInsetDrawable extends InsetDrawable {
   @Override
   public final Insets getOpticalInsets() {
      Insets insets = Insets.NONE;
      Checks.checkExpression("NONE", insets);
      return insets;
   }

   public OpticalInsetDrawable(Drawable drawable, int insetLeft, int insetTop, int insetRight, int insetBottom) {
      super(drawable, insetLeft, insetTop, insetRight, insetBottom);
   }
}
