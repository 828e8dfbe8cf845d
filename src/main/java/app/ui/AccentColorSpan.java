/*
 * A foreground color span subtype that only passes its color to ForegroundColorSpan.
 */
package app.ui;

import android.text.style.ForegroundColorSpan;

public final class AccentColorSpan extends ForegroundColorSpan {
   public AccentColorSpan(int color) {
      super(color);
   }
}
