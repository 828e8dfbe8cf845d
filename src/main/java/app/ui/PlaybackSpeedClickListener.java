/*
 * Click handler for the audio player sheet, with one mode that dismisses the sheet and another
 * that shows a popup menu of playback speeds above the dialog's speed button. The menu is rebuilt
 * on every click and stored in the dialog's popupWindow. Any previously shown menu is dismissed
 * first, so only one is open at a time. Each speed row gets a PlaybackSpeedListener holding its
 * speed and the popup.
 */
package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Iterator;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PlaybackSpeedClickListener implements View.OnClickListener {
    public final int mode;
    public final AudioPlayerDialog dialog;

    public PlaybackSpeedClickListener(AudioPlayerDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        // Mode 0 (the handle) slides the sheet out. Any other mode opens the playback speed menu.
        switch (this.mode) {
            case 0:
                this.dialog.animateDismiss();
                return;
            default: {
                AudioPlayerDialog dialog = this.dialog;
                PopupWindow previous = dialog.popupWindow;
                if (previous != null) {
                    previous.dismiss();
                }
                ThemedUiFactory ui = dialog.theme;
                LinearLayout layout = ui.createRow();
                int inset = dialog.getDimenPx("speedInset");
                layout.setPadding(inset, inset, inset, inset);
                layout.setBackground(AssistantUtils.createRoundedBackground(ui, "surface", dialog.getDimen("speedRadius"), true));
                TextView hint = AssistantUtils.createDefaultText(ui, "播放速度", 11.0f, "muted", 16);
                hint.setPadding(ui.dp(8), 0, ui.dp(8), 0);
                // 16 is Gravity.CENTER_VERTICAL, used here and for each row.
                hint.setGravity(16);
                layout.addView(hint, new LinearLayout.LayoutParams(-1, ui.dp(28)));
                // Focusable popup (last argument true) at the configured width with wrap-content
                // height; the transparent background lets the rounded layout show, and outside
                // touches close it.
                PopupWindow popup = new PopupWindow(layout, dialog.getDimenPx("speedWidth"), -2, true);
                dialog.popupWindow = popup;
                popup.setElevation(ui.dp(10));
                popup.setBackgroundDrawable(new ColorDrawable(0));
                popup.setOutsideTouchable(true);
                // 2 is INPUT_METHOD_NOT_NEEDED, so the menu does not call up the soft keyboard.
                popup.setInputMethodMode(2);
                Iterator iterator = ArraysKt.asList(new Float[]{0.75f, 1.0f, 1.25f, 1.5f, 2.0f}).iterator();
                while (iterator.hasNext()) {
                    float speed = ((Number) iterator.next()).floatValue();
                    // Marks the row whose value exactly equals the current speed; a current speed
                    // outside this list leaves no row selected.
                    boolean selected = AudioPlaybackManager.playbackSpeed == speed;
                    LinearLayout row = new LinearLayout(dialog.getContext());
                    row.setGravity(16);
                    row.setPadding(ui.dp(9), 0, ui.dp(9), 0);
                    row.setClickable(true);
                    row.setFocusable(true);
                    // e.g. "1.5× 倍速", with "2.0" shortened to "2"
                    row.setContentDescription(StringsKt.removeSuffix(StringsKt.removeSuffix(String.valueOf(speed), ".0")
                            .concat("×"), "×").concat(" 倍速"));
                    row.setSelected(selected);
                    if (selected) {
                        row.setBackground(AssistantUtils.createRoundedBackground(ui, "surface-selected", 8.0f, false));
                    }
                    // Label trace: 1.5f prints "1.5" and becomes "1.5×", while 2.0f prints "2.0",
                    // loses ".0" and becomes "2×".
                    row.addView(AssistantUtils.createStyledText(ui, StringsKt.removeSuffix(String.valueOf(speed), ".0").concat("×"), 13.0f,
                            selected ? "accent-ink" : "ink", selected ? 600 : 400), new LinearLayout.LayoutParams(0, -2, 1.0f));
                    if (selected) {
                        row.addView(AssistantUtils.createDefaultText(ui, "✓", 13.0f, "accent-ink", 16));
                    }
                    row.setOnClickListener(new PlaybackSpeedListener(speed, popup));
                    layout.addView(row, new LinearLayout.LayoutParams(-1, dialog.getDimenPx("speedRow")));
                }
                // Measures the menu at exactly the speed width (1073741824 is EXACTLY) with
                // unspecified height, so its height is known before positioning.
                layout.measure(View.MeasureSpec.makeMeasureSpec(dialog.getDimenPx("speedWidth"), 1073741824),
                        View.MeasureSpec.makeMeasureSpec(0, 0));
                View anchor = dialog.speedButton;
                if (anchor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("speed");
                    throw null;
                }
                // Opens the menu above the speed button
                popup.showAsDropDown(anchor, 0, -anchor.getHeight() - layout.getMeasuredHeight() - ui.dp(10));
                return;
            }
        }
    }
}
