/*
 * Submits the phone login view when the keyboard's go action fires and consumes that action,
 * leaving every other action to default handling.
 */
package app.ui;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public EditorActionListener(PhoneLoginView phoneLoginView) {
        this.owner = phoneLoginView;
    }

    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 2 is the IME "go" action
        if (i == 2) {
            this.owner.submit();
            return true;
        }
        return false;
    }
    public final PhoneLoginView owner;
}
