/*
 * Pads a screen when window insets arrive, with one branch per target type, so content clears the
 * system bars and the keyboard. Most branches pad the bottom by whichever of the bar and keyboard
 * insets is larger; the last one instead stores the top and bottom values on its activity and lets
 * applyInsets use them.
 */
package app.ui;

import android.graphics.Insets;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.SourceConnectionActivity;

import app.check.Intrinsics.Checks;
import Unit.Pair;

/**
 * kind picks the target's type: 0 ConversationDrawer, 1 MainActivity, 2 ChatClient, any
 * other SourceConnectionActivity. A mismatched target throws ClassCastException. Insets are always
 * returned as received.
 */
public final class WindowInsetsHandler implements View.OnApplyWindowInsetsListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public WindowInsetsHandler(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            case 0: {
                Checks.requireNonNullParam("<unused var>", view);
                Checks.requireNonNullParam("insets", windowInsets);
                // The drawer panel gets 12dp under the status bar and at least 32dp at the bottom:
                // at density 2, a 48px bar and no keyboard give max(64, 8 + 48) = 64px, and a
                // 900px keyboard gives 908px.
                int top = windowInsets.getInsets(WindowInsets.Type.systemBars()).top;
                int bottom = Math.max(windowInsets.getInsets(WindowInsets.Type.systemBars()).bottom,
                        windowInsets.getInsets(WindowInsets.Type.ime()).bottom);
                ConversationDrawer conversationDrawer = (ConversationDrawer) target;
                View panel = conversationDrawer.panel;
                ThemedUiFactory style = conversationDrawer.style;
                panel.setPadding(style.dp(16), style.dp(12) + top, style.dp(16), Math.max(style.dp(32), style.dp(4) + bottom));
                return windowInsets;
            }
            case 1: {
                int defaultCode = MainActivity.defaultCode;
                Checks.requireNonNullParam("view", view);
                Checks.requireNonNullParam("insets", windowInsets);
                MainActivity mainActivity = (MainActivity) target;
                // The anchor is taken before the padding changes, so the list can be brought back
                // to the same message afterwards.
                Pair anchor;
                if (Checks.areEqual(mainActivity.currentScreen, "chat") && mainActivity.isListVisible && mainActivity.messageList != null) {
                    anchor = mainActivity.findScrollAnchor();
                } else {
                    anchor = null;
                }
                Insets insets = windowInsets.getInsets(WindowInsets.Type.systemBars());
                Checks.requireNonNullValue("getInsets(...)", insets);
                Insets insets2 = windowInsets.getInsets(WindowInsets.Type.ime());
                Checks.requireNonNullValue("getInsets(...)", insets2);
                mainActivity.hasSelection2 = windowInsets.isVisible(WindowInsets.Type.ime());
                view.setPadding(insets.left, insets.top, insets.right, Math.max(insets.bottom, insets2.bottom));
                // While audio capture is loading in the visible chat list, it scrolls with an
                // empty id and 0 instead of restoring the anchor.
                if (Checks.areEqual(mainActivity.currentScreen, "chat") && mainActivity.isListVisible && mainActivity.audioCapture.loading) {
                    MainActivity.scrollToMessage(mainActivity, "", 0, false, 20);
                } else if (anchor != null) {
                    MainActivity.scrollToMessage(mainActivity, (String) anchor.first, ((Number) anchor.second).intValue(), false, 60);
                }
                return windowInsets;
            }
            case 2: {
                Checks.requireNonNullParam("view", view);
                Checks.requireNonNullParam("insets", windowInsets);
                Insets insets3 = windowInsets.getInsets(WindowInsets.Type.systemBars());
                Checks.requireNonNullValue("getInsets(...)", insets3);
                Insets insets4 = windowInsets.getInsets(WindowInsets.Type.ime());
                Checks.requireNonNullValue("getInsets(...)", insets4);
                view.setPadding(insets3.left, insets3.top, insets3.right, Math.max(insets3.bottom, insets4.bottom));
                // The ChatClient task is posted, so it runs after this inset pass rather than
                // inside it.
                view.post(new TargetRunnable((ChatClient) target, 2));
                return windowInsets;
            }
            default: {
                int defaultCode = SourceConnectionActivity.defaultCode;
                Checks.requireNonNullParam("v", view);
                Checks.requireNonNullParam("i", windowInsets);
                Insets insets5 = windowInsets.getInsets(WindowInsets.Type.systemBars());
                Checks.requireNonNullValue("getInsets(...)", insets5);
                Insets insets6 = windowInsets.getInsets(WindowInsets.Type.ime());
                Checks.requireNonNullValue("getInsets(...)", insets6);
                SourceConnectionActivity sourceConnectionActivity = (SourceConnectionActivity) target;
                sourceConnectionActivity.topInset = insets5.top;
                int imeBottom = insets6.bottom;
                int barsBottom = insets5.bottom;
                // The bottom inset is applied either as padding (keyboard open) or by the activity.
                sourceConnectionActivity.bottomInset = imeBottom > barsBottom ? 0 : barsBottom;
                // With a 48px bar, a closed keyboard leaves padding 0 and bottomInset 48, while a
                // 900px keyboard gives padding 900 and bottomInset 0. The top is never padded
                // here, only stored in topInset.
                view.setPadding(insets5.left, 0, insets5.right, imeBottom <= barsBottom ? 0 : imeBottom);
                sourceConnectionActivity.applyInsets();
                return windowInsets;
            }
        }
    }
}
