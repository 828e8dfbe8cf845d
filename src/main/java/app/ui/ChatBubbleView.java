/*
 * Builds one chat status row: an optional accent-colored spinner at the start, then a vertical
 * column holding a StatusTextView body and an optional muted detail line. The announcement text
 * serves as the body text and is also announced to accessibility services when the row is
 * attached. After each layout, the spinner is moved vertically so its center lines up with the
 * visual center of the body's first line.
 */
package app.ui;

import android.graphics.Rect;
import android.text.Layout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;

import saveAttachments.StyleApplier;

public final class ChatBubbleView extends LinearLayout {
    public final StatusTextView body;
    public final SpinnerView accentView;
    /**
     * The same string is the body text and the accessibility announcement made in
     * onAttachedToWindow.
     */
    public final String announcement;

    public ChatBubbleView(MainActivity activity, ThemedUiFactory style, String announcement, String detail, boolean showsActivity, ChatActions actions) {
        super(activity);
        this.announcement = announcement;
        StatusTextView body = new StatusTextView(activity, style, announcement, "chatBody", false, actions);
        body.setId(2131230938);
        this.body = body;
        // The spinner exists only when showsActivity is set. onLayout checks for null before
        // aligning it.
        accentView = showsActivity ? new SpinnerView(activity, style.resolveColor("accent")) : null;
        // 48 is Gravity.TOP, so children start top-aligned and onLayout then adjusts the spinner
        // from there.
        setGravity(48);
        setPadding(0, style.dp(4), 0, style.dp(8));
        // Live region 0 is ACCESSIBILITY_LIVE_REGION_NONE. The text is instead announced once, on
        // attach.
        setAccessibilityLiveRegion(0);
        if (accentView != null) {
            StyleApplier styler = (StyleApplier) style.fourth;
            // The spinner is square, with both sides set from the same "activitySize" style value
            // converted from dp.
            LinearLayout.LayoutParams accent = new LinearLayout.LayoutParams(style.dp((int) styler.read("workFeedback", "activitySize")), style.dp((int) styler.read("workFeedback", "activitySize")));
            accent.setMarginEnd(style.dp(8));
            addView(accentView, accent);
        }
        LinearLayout text = new LinearLayout(activity);
        // Orientation 1 is VERTICAL, so the detail line sits under the body.
        text.setOrientation(1);
        text.addView(this.body, new LinearLayout.LayoutParams(-1, -2));
        // detail must not be null. An empty detail adds no line.
        if (detail.length() > 0) {
            TextView line = style.createStyledText(detail, 14.0f, false);
            line.setTextColor(style.resolveColor("muted"));
            line.setPadding(0, style.dp(4), 0, 0);
            text.addView(line, new LinearLayout.LayoutParams(-1, -2));
        }
        // A width of 0 with weight 1 gives the text column all the width left after the spinner.
        addView(text, new LinearLayout.LayoutParams(0, -2, 1.0f));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        announceForAccessibility(announcement);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        SpinnerView accent = accentView;
        if (accent != null) {
            StatusTextView body = this.body;
            Layout layout2 = body.getLayout();
            // With no layout yet, or no lines, the spinner keeps its previous translation.
            if (layout2 != null && layout2.getLineCount() != 0) {
                Rect text = new Rect();
                // Measures the glyph bounds of only the first visible line. The bounds are
                // relative to the baseline, so exactCenterY is negative for text above it.
                body.getPaint().getTextBounds(body.getText().toString(), layout2.getLineStart(0), layout2.getLineVisibleEnd(0), text);
                Rect content = new Rect(0, 0, body.getWidth(), body.getHeight());
                // After this call content.top is the body's top within this row. For example, with
                // content.top 10, baseline 30 and text center -7, the target is 33; a spinner with
                // top 20 and height 24 then gets 33 - 20 - 12 = 1.
                offsetDescendantRectToMyCoords(body, content);
                // Center the spinner on the first line of the body text.
                accent.setTranslationY(((((float) content.top) + body.getBaseline()) + ((float) text.exactCenterY())) - ((float) accent.getTop()) - (((float) accent.getHeight()) / 2.0f));
            }
        }
    }
}
