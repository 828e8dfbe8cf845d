package app.ui;

import com.dorvovel.mobile.MainActivity;

import java.util.List;

/**
 * Adds nothing of its own; all arguments pass straight to MaterialPickerDialog.
 */
public final class ChatMessageRenderer extends MaterialPickerDialog {
    public ChatMessageRenderer(MainActivity activity, ThemedUiFactory style, Q0.l_2 errorHandler, PickerExtras extras, Q0.l_2 callback, List items, Q0.q_2 handler, int flags) {
        super(activity, style, errorHandler, extras, callback, items, handler, flags);
    }
}
