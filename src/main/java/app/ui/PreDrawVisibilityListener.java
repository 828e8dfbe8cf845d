/*
 * Starts loading the chart before a draw once any part of it is visible on screen, unless a load
 * is already scheduled, the view is detached or an earlier load failed.
 */
package app.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

public final class PreDrawVisibilityListener implements ViewTreeObserver.OnPreDrawListener {
    public final ChartView view;

    public PreDrawVisibilityListener(ChartView view) {
        this.view = view;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        ChartView cv = this.view;
        if (!cv.loadScheduled && !cv.detached && !cv.failed) {
            if (cv.getGlobalVisibleRect(new Rect())) {
                cv.loadChart();
            }
        }
        // Returning true lets the draw proceed whether or not a load started.
        return true;
    }
}
