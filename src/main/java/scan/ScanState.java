package scan;

import android.app.Activity;

/** The state a scanner dialog's listeners share: the activity they finish when the scan ends. */
public final class ScanState {
    public final Activity activity;

    public ScanState(Activity activity) {
        this.activity = activity;
    }
}
