/*
 * Builds one selectable avatar tile for the assistant settings dialog. A clickable FrameLayout
 * holds a row with a 46dp avatar image above a centered label. A 16dp check badge is pinned over
 * the top end corner. The image is looked up from the avatar key, the key also goes into the
 * tile's tag, and a click hands the dialog and this option to a ClickListener.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AvatarOption {
    public final FrameLayout root;
    public final ImageView avatarImage;
    public final TextView labelView;
    public final ImageView checkIcon;
    public final String avatarKey;

    public AvatarOption(final AssistantSettingsDialog assistantSettingsDialog, final String avatarKey, final String label) {
        this.avatarKey = avatarKey;
        final ImageView avatarImage = new ImageView(assistantSettingsDialog.getContext());
        avatarImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, and the label and badge get the same flag, so
        // screen readers announce only the root's content description, which is the label.
        avatarImage.setImportantForAccessibility(2);
        this.avatarImage = avatarImage;
        final TextView labelView = ThemedUiFactory.createTextWithDefaults(assistantSettingsDialog.ui, label, 13.0f, 4);
        ApiRequests.makeTextNonInteractive(labelView);
        labelView.setGravity(17);
        labelView.setImportantForAccessibility(2);
        this.labelView = labelView;
        final ImageView checkIcon = new ImageView(assistantSettingsDialog.getContext());
        checkIcon.setImageDrawable(new IconDrawable("check", assistantSettingsDialog.ui.resolveColor("on-accent"), assistantSettingsDialog.ui.dp(11), 0.0f, 56));
        final GradientDrawable background = new GradientDrawable();
        // Shape 1 is OVAL, so with 2dp padding inside the 16dp badge the check glyph sits in an
        // accent circle.
        background.setShape(1);
        background.setColor(assistantSettingsDialog.ui.resolveColor("accent"));
        checkIcon.setBackground(background);
        checkIcon.setPadding(assistantSettingsDialog.ui.dp(2), assistantSettingsDialog.ui.dp(2), assistantSettingsDialog.ui.dp(2), assistantSettingsDialog.ui.dp(2));
        checkIcon.setImportantForAccessibility(2);
        this.checkIcon = checkIcon;
        final FrameLayout frameLayout = new FrameLayout(assistantSettingsDialog.getContext());
        // The tag embeds the key, so key "fox" gives "assistant.avatar.fox".
        frameLayout.setTag("assistant.avatar.".concat(avatarKey));
        frameLayout.setContentDescription(label);
        frameLayout.setClickable(true);
        frameLayout.setFocusable(true);
        frameLayout.setMinimumHeight(assistantSettingsDialog.ui.dp(84));
        frameLayout.setOnClickListener(new ClickListener(assistantSettingsDialog, this, 1));
        this.root = frameLayout;
        this.avatarImage.setImageResource(AssistantUtils.avatarResId(this.avatarKey));
        final LinearLayout row = assistantSettingsDialog.ui.createRow();
        // Gravity 1 is CENTER_HORIZONTAL, which centers the 46dp image in the row.
        row.setGravity(1);
        final int dp = assistantSettingsDialog.ui.dp(9);
        final int dp2 = assistantSettingsDialog.ui.dp(7);
        row.setPadding(0, dp, 0, dp2);
        // Value 4 hides the row and all its children from accessibility, on top of the per-view
        // flags set above.
        row.setImportantForAccessibility(4);
        row.addView(this.avatarImage, new LinearLayout.LayoutParams(assistantSettingsDialog.ui.dp(46), assistantSettingsDialog.ui.dp(46)));
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = assistantSettingsDialog.ui.dp(5);
        row.addView(this.labelView, layoutParams);
        this.root.addView(row, new FrameLayout.LayoutParams(-1, -2));
        // Gravity 8388661 is TOP | END, and the 4dp margins inset the badge from the tile's top
        // and right edges, so it overlaps the row added before it.
        final FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(assistantSettingsDialog.ui.dp(16), assistantSettingsDialog.ui.dp(16), 8388661);
        layoutParams2.topMargin = assistantSettingsDialog.ui.dp(4);
        layoutParams2.rightMargin = assistantSettingsDialog.ui.dp(4);
        this.root.addView(this.checkIcon, layoutParams2);
    }
}
