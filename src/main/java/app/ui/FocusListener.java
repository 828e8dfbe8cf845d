/*
 * Reacts to focus changes by kind. Kind 0 refreshes the assistant name counter without the true
 * flag, and any other kind updates the main screen's input state; hasFocus is ignored in both.
 */
package app.ui;

import android.view.View;

import com.dorvovel.mobile.MainActivity;

public final class FocusListener implements View.OnFocusChangeListener {

    public final int kind;
    public final Object owner;

    public FocusListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0: {
                ((AssistantSettingsDialog) this.owner).updateNameCounter(false);
                return;
            }
            default: {
                int revision = MainActivity.REVISION;
                MainActivity main = (MainActivity) this.owner;
                main.updateInputState();
                return;
            }
        }
    }
}
