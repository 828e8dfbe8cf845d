/*
 * Switch listener that writes the new checked state into a login draft and then asks the main
 * activity to refresh the given holder for that draft through its throttled refresh.
 */
package app.ui;

import android.widget.CompoundButton;

import com.dorvovel.mobile.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginDraft item;
    public final MainActivity activity;
    public final NativeSourceRequest holder;

    public CheckedChangeListener(LoginDraft item, MainActivity activity, NativeSourceRequest holder) {
        this.item = item;
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton c, boolean selected) {
        Intrinsics.checkNotNullParameter(c, "<unused var>");
        // The draft is updated before the refresh call so the refresh reads the new remember
        // value.
        item.remember = selected;
        activity.refreshThrottled(holder, item);
    }
}
