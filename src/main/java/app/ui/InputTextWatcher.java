/*
 * Routes every text change to one of two dialogs, chosen by mode. Mode 0 treats the dialog as a
 * ShareSettingsDialog: it stores the search text and re-renders the member list in the given
 * layout. Any other mode treats it as a MaterialPickerDialog and debounces the query. Only
 * onTextChanged has an effect; the before and after callbacks merely read mode.
 */
package app.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

// Passes the typed text to the owning dialog; mode 1 also schedules a
// delayed refresh.
public final class InputTextWatcher implements TextWatcher {
    /**
     * mode also fixes the expected view type: the members LinearLayout for mode 0 and an EditText
     * otherwise. A mismatch fails on the casts below.
     */
    public final int mode;
    public final Dialog dialog;
    public final View view;

    public InputTextWatcher(Dialog dialog, View view, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.view = view;
    }

    private final void onAfterEdit(Editable editable) {}

    private final void onEditDone(Editable editable) {}

    private final void onBeforeEdit(int start, int before, int count, CharSequence sequence) {}

    private final void onTextEdit(int start, int before, int count, CharSequence sequence) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        int mode = this.mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        int mode = this.mode;
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        switch (mode) {
            case 0: {
                String text;
                if (sequence != null) text = sequence.toString();
                else text = null;
                // A null sequence becomes the empty string, so searchText is never null and
                // rendering always gets a string.
                String value = text == null ? "" : text;
                ShareSettingsDialog shareDialog = (ShareSettingsDialog) this.dialog;
                shareDialog.searchText = value;
                ShareSettingsDialog.renderMembers(
                    (LinearLayout) this.view, shareDialog
                );
                return;
            }
            default: {
                String text;
                if (sequence != null) text = sequence.toString();
                else text = null;
                if (text == null) text = "";
                MaterialPickerDialog picker = (MaterialPickerDialog) this.dialog;
                picker.query = text;
                View clearSearchButton = picker.clearSearchButton;
                if (clearSearchButton != null) {
                    // 8 is GONE and 0 is VISIBLE: the clear button hides while the query is empty
                    // and shows once there is at least one character.
                    clearSearchButton.setVisibility(text.length() == 0 ? 8 : 0);
                }
                picker.requestCounter++;
                Runnable previous = picker.pendingSearch;
                View input = (EditText) this.view;
                // Removing the previous pending task and posting a new one 250 ms later restarts
                // the timer on each keystroke. Typing "abc" quickly therefore runs only the task
                // posted after "c".
                if (previous != null) input.getHandler().removeCallbacks(previous);
                DelayedTask task = new DelayedTask(picker, 2);
                input.getHandler().postDelayed(task, 250L);
                // The new task is remembered so the next change can cancel it; the removal above
                // needs the same Handler, so the input must stay attached.
                picker.pendingSearch = task;
                return;
            }
        }
    }
}
