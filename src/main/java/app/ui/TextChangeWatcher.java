package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the assistant-name field of AssistantSettingsDialog (kind 0, the only one): each edit
 * redraws the length counter and outline and updates the error text, so an over-long name is
 * flagged while it is typed.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final AssistantSettingsDialog dialog;

    public TextChangeWatcher(int kind, AssistantSettingsDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.dialog.updateNameCounter(true);
    }
}
