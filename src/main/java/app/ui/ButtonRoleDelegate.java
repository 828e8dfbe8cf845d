/*
 * Makes accessibility services report the host view as a button: after the default node setup
 * runs, the node's class name is overwritten with the platform Button class.
 */
package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.check.Intrinsics.Checks;

public final class ButtonRoleDelegate extends View.AccessibilityDelegate {
   @Override
   public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
      Checks.checkParameter("host", host);
      Checks.checkParameter("info", info);
      super.onInitializeAccessibilityNodeInfo(host, info);
      info.setClassName("android.widget.Button");
   }
}
