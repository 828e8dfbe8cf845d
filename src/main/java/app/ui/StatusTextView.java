/*
 * A TextView that shows a name and, when there is one, a formatted task duration, with the
 * duration part smaller and coloured by task status. updateText reads a pair from the loader,
 * whose first item is the task JSON and second a Long, and rebuilds the styled text. A kind-5
 * PeriodicTask is posted while the view is attached and its window is visible, and it is removed
 * on detach.
 */
package app.ui;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import core.ValuePair;
import app.check.Intrinsics.Checks;
import collections.StringBuilders;
import util.MathUtils;
import style.RecordingStore;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;

public final class StatusTextView extends TextView {
   public final ThemedUiFactory style;
   public final String name;
   public final boolean compact;
   public final Q0.a_2 loader;
   public final PeriodicTask refreshTask;

   public StatusTextView(MainActivity activity, ThemedUiFactory style, String name, String styleKey, boolean compact, Q0.a_2 loader) {
      super(activity);
      Checks.checkParameter("style", style);
      Checks.checkParameter("name", name);
      this.style = style;
      this.name = name;
      this.compact = compact;
      this.loader = loader;
      this.refreshTask = new PeriodicTask(5, this);
      ((RecordingStore) style.fourth).applyTextStyle(this, styleKey, false);
      this.setTextColor(style.resolveColor("ink"));
      // Live region 0 means none, so the repeated text updates are not announced by accessibility
      // services.
      this.setAccessibilityLiveRegion(0);
      this.updateText();
   }

   public final void updateText() {
      ValuePair state = (ValuePair) this.loader.invoke();
      JSONObject task = (JSONObject) state.first;
      String duration = SmsVerificationRelay.formatTaskDuration(task, (Long) state.second, this.compact, 4);
      // For example, the name Build with duration 2m gives "Build  ·  2m". An empty duration
      // leaves only the name.
      String suffix = duration.length() == 0 ? "" : "  \u00b7  ".concat(duration);
      StringBuilder builder = new StringBuilder();
      String name = this.name;
      String text = StringBuilders.build(builder, name, suffix);
      // Identical text is not set again, so a periodic refresh that changes nothing triggers no
      // layout work.
      if (Checks.areEqual(this.getText().toString(), text)) {
         return;
      }
      SpannableString spannable = new SpannableString(text);
      if (duration.length() > 0) {
         ThemedUiFactory style = this.style;
         RecordingStore styler = (RecordingStore) style.fourth;
         // Both spans cover from the end of the name to the end of the text, which is the
         // separator plus the duration. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
         spannable.setSpan(new AbsoluteSizeSpan((int) styler.toPx(styler.styleValue("note", "size"))), name.length(),
               spannable.length(), 33);
         // A status of failed or unknown uses the warning colour. Any other status, or a null
         // task, uses the subtle colour.
         spannable.setSpan(new ForegroundColorSpan(style.resolveColor(MathUtils.setOf(new String[]{"failed", "unknown"})
               .contains(task != null ? AssistantUtils.optStringOrEmpty("status", task) : null) ? "warning" : "subtle")),
               name.length(), spannable.length(), 33);
      }
      this.setText(spannable);
   }

   @Override
   public final void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Pending callbacks are removed before posting, so at most one refresh is queued when attach
      // and visibility events both occur. Visibility 0 means visible.
      this.removeCallbacks(this.refreshTask);
      if (this.isAttachedToWindow() && this.getWindowVisibility() == 0) {
         this.post(this.refreshTask);
      }
   }

   @Override
   public final void onDetachedFromWindow() {
      this.removeCallbacks(this.refreshTask);
      super.onDetachedFromWindow();
   }

   @Override
   public final void onWindowVisibilityChanged(int visibility) {
      super.onWindowVisibilityChanged(visibility);
      // Any queued refresh is dropped first, and a new one is posted only if the window has become
      // visible, which stops the refresh while hidden.
      this.removeCallbacks(this.refreshTask);
      if (this.isAttachedToWindow() && this.getWindowVisibility() == 0) {
         this.post(this.refreshTask);
      }
   }
}
