/*
 * Shared dialog button handler: target selects the action and kind holds the object the action
 * runs on, which is cast to the type that branch expects. The clicked button index is ignored, so
 * one listener instance means one action regardless of which button fires it.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.SmsVerificationActivity;

import scan.ScanState;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object kind;
    public final int target;

    public DialogClickListener(int i, Object obj) {
        this.target = i;
        this.kind = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Object obj = this.kind;
        // The object stored in kind has to match the type the chosen branch casts to; a mismatch
        // fails with ClassCastException at click time.
        switch (this.target) {
            case 0:
                ((AccountClosure) obj).closing = true;
                return;
            case 1:
                int i2 = MainActivity.INITIAL_STATE;
                ((MainActivity) obj).signOut(false);
                return;
            case 2:
                MaterialPickerDialog materialPickerDialog = (MaterialPickerDialog) obj;
                // Clears every filter and then sets sort to date before reloading, so the picker
                // restarts from a single date sort.
                materialPickerDialog.filters.clear();
                materialPickerDialog.filters.put("sort", "date");
                materialPickerDialog.resetAndReload();
                break;
            case 3:
                SmsVerificationActivity.startReceiving((SmsVerificationActivity) obj, false, null, null, 14);
                return;
            default:
                ((ScanState) obj).activity.finish();
                return;
        }
    }
}
