/*
 * ChatMessageRenderer is a final MaterialPickerDialog subclass that adds nothing; its constructor
 * hands all eight arguments straight to the superclass.
 */
package app.ui;

import com.dorvovel.mobile.MainActivity;

import java.util.List;

public final class ChatMessageRenderer extends MaterialPickerDialog {
    public ChatMessageRenderer(MainActivity activity, ThemedUiFactory style, Q0.l_2 errorHandler, Q0.p_2 extras, Q0.l_2 callback, List items, app.functions.ApiClient handler, boolean flags) {
        super(activity, style, errorHandler, extras, callback, items, handler, flags);
    }
}
