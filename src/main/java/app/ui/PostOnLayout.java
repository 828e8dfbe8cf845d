/*
 * Runs a DispatchTask once the composer layout has a size: layout passes with zero width or height
 * are ignored, then the listener removes itself and posts the task.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import app.dispatch.DispatchTask;

public final class PostOnLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ComposerLayout view;
    public final DispatchTask action;

    public PostOnLayout(ComposerLayout composerLayout, DispatchTask dispatchTask) {
        this.view = composerLayout;
        this.action = dispatchTask;
    }

    @Override
    public final void onGlobalLayout() {
        View composerLayout = this.view;
        if (composerLayout.getWidth() <= 0 || composerLayout.getHeight() <= 0) {
            return;
        }
        // Removing the listener before posting keeps later layout passes from posting the task
        // again.
        composerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        composerLayout.post(this.action);
    }
}
