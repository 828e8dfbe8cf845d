package app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.dorvovel.mobile.MainActivity;

/**
 * kind fixes the target's type: 0 is MainActivity, 1 is ChatClient and any other is
 * SectionLayout. A mismatched target fails the cast.
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public LayoutChangeHandler(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                // Height changed (e.g. keyboard shown or hidden)
                if (bottom - top != oldBottom - oldTop) {
                    MainActivity mainActivity = (MainActivity) callback;
                    // Scrolls only when auto-scroll is on and audioCapture.loading is set. A layout
                    // change with unchanged height does nothing.
                    if (mainActivity.autoScroll && mainActivity.audioCapture.loading) {
                        MainActivity.scrollToMessage(mainActivity, "", 0, false, 20);
                    }
                } else {
                    int initialState = MainActivity.INITIAL_STATE;
                }
                return;
            case 1:
                ((ChatClient) callback).resizeSheet();
                return;
            default:
                ((SectionLayout) callback).updatePinned();
                return;
        }
    }
}
