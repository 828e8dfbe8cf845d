/*
 * Marks a view as a checkable item for accessibility services. The view is reported as checked
 * when its key is in the picker dialog's selected map or in its locked collection, so screen
 * readers announce the same state the picker uses.
 */
package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.check.Intrinsics.Checks;

public final class CheckableDelegate extends View.AccessibilityDelegate {
    public final MaterialPickerDialog selection;
    public final String key;

    public CheckableDelegate(MaterialPickerDialog selection, String key) {
        this.selection = selection;
        this.key = key;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        Checks.checkNotNullParameter("host", host);
        Checks.checkNotNullParameter("info", info);
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setCheckable(true);
        MaterialPickerDialog dialog = selection;
        info.setChecked(dialog.selected.containsKey(key) || dialog.locked.contains(key));
    }
}
