/*
 * Resizes views in step with layout passes. The mode fixed at construction picks one branch of
 * onLayoutChange: either cap a pager's height from the new bottom edge, or pad a section's scroll
 * view and bottom divider to the watched row's height.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvovel.mobile.MainActivity;

/**
 * Mode 0 expects a QuestionPagerView group with a MainActivity callback. Any other mode expects a
 * LinearLayout with a SectionLayout. A mismatched pairing fails with ClassCastException.
 */
public final class LayoutSyncListener implements View.OnLayoutChangeListener {
    /**
     * Set once in the constructor; 0 selects the pager branch and every other value the section
     * branch.
     */
    public final int mode;
    public final ViewGroup group;
    public final KeyEvent.Callback callback;

    public LayoutSyncListener(ViewGroup viewGroup, KeyEvent.Callback obj, int i) {
        this.mode = i;
        this.group = viewGroup;

        this.callback = obj;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        KeyEvent.Callback obj = this.callback;
        ViewGroup viewGroup = this.group;
        switch (this.mode) {
            case 0:
                int i = MainActivity.INITIAL_STATE;
                ((QuestionPagerView) viewGroup).setMaxPixels(Math.max(((MainActivity) obj).dp(120), Math.min(((MainActivity) obj).dp(380), (b - ((MainActivity) obj).dp(280)))));
                return;
            default:
                int height = ((LinearLayout) viewGroup).getHeight() + ((SectionLayout) obj).style.dp(16);
                View view = ((SectionLayout) obj).scroll;
                // Only a changed height is written. The divider, pinned to the bottom by gravity
                // 80, gets the same height so it spans the padded strip.
                if (view.getPaddingBottom() != height) {
                    view.setPadding(0, 0, 0, height);
                    ((SectionLayout) obj).divider.setLayoutParams(new FrameLayout.LayoutParams(-1, height, 80));
                    return;
                }
                return;
        }
    }
}
