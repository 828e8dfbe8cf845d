package app.ui;

import android.content.DialogInterface;
import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;

/**
 * When the archive-password dialog closes: the typed password is wiped from its field, and the
 * composer gets back the focus and selection it had before the dialog opened (the selection
 * clamped to the text it holds now).
 */
public final class SelectionRestoreListener implements DialogInterface.OnDismissListener {
    public final EditText password;
    public final boolean hadFocus;
    public final MainActivity activity;
    public final int selectionStart;
    public final int selectionEnd;

    public SelectionRestoreListener(EditText password, boolean hadFocus, MainActivity activity, int selectionStart, int selectionEnd) {
        this.password = password;
        this.hadFocus = hadFocus;
        this.activity = activity;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.password.setText("");
        TextView input = this.activity.inputField;
        if (input == null || !this.hadFocus) {
            return;
        }
        input.requestFocus();
        CharSequence text = input.getText();
        if (text instanceof Spannable && this.selectionStart >= 0) {
            int length = text.length();
            Selection.setSelection((Spannable) text, Math.min(this.selectionStart, length), Math.min(Math.max(this.selectionEnd, 0), length));
        }
    }
}
