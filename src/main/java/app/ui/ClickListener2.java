package app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.dorvovel.mobile.MainActivity;

/**
 * target is cast by kind: 0 is MainActivity, 1 is ChartSeekBar, 2 is BriefingCard, and any
 * other kind is ChapterNavigator. The stored value is passed to the call.
 */
public final class ClickListener2 implements View.OnClickListener {

    public final int kind;
    public final KeyEvent.Callback target;
    public final int value;

    public ClickListener2(KeyEvent.Callback target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        int value = this.value;
        KeyEvent.Callback target = this.target;
        switch (this.kind) {
            case 0: {
                int revision = MainActivity.REVISION;
                ((MainActivity) target).handleRequestCode(value);
                return;
            }
            case 1: {
                ((ChartSeekBar) target).select(value, true);
                return;
            }
            case 2: {
                ((BriefingCard) target).select(value, true);
                return;
            }
            default: {
                ((ChapterNavigator) target).listener.call(value);
            }
        }
    }
}
