package app.ui;

import android.app.Dialog;

import com.dorvovel.mobile.MainActivity;

/**
 * A dialog whose window spans the screen, for a bottom sheet that lays itself out inside it (its
 * content is a SwipeDismissLayout2 with the sheet at the bottom); a tap or the back key outside
 * the sheet closes it.
 */
public final class SheetDialog extends Dialog {
    public SheetDialog(MainActivity activity) {
        super(activity, android.R.style.Theme_Material_Light_NoActionBar);
        setCanceledOnTouchOutside(true);
    }
}
