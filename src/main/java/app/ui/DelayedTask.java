/*
 * Runnable that runs one of three deferred actions on a MaterialPickerDialog, chosen by the mode
 * given at construction.
 */
package app.ui;

import android.widget.AbsListView;

public final class DelayedTask implements Runnable {
    public final int mode;
    public final app.ui.MaterialPickerDialog owner;

    public DelayedTask(app.ui.MaterialPickerDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final app.ui.MaterialPickerDialog materialPickerDialog = this.owner;
        switch (this.mode) {
            case 0:
                materialPickerDialog.loadSummary();
                return;
            case 1: {
                final AbsListView list = materialPickerDialog.list;
                // Mode 1 restores the list to the item position and pixel offset saved on the
                // dialog.
                list.setSelectionFromTop(materialPickerDialog.scrollPosition, materialPickerDialog.scrollOffset);
                return;
            }
            default:
                // Any mode other than 0 or 1 resets and reloads only while the dialog is still
                // showing, so a task that runs after dismissal does nothing.
                if (materialPickerDialog.isShowing()) {
                    final int defaultFlag = app.ui.MaterialPickerDialog.DEFAULT_FLAG;
                    materialPickerDialog.resetAndReload();
                }
                return;
        }
    }
}
