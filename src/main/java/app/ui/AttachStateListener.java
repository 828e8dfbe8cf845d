package app.ui;

import android.view.View;
import app.check.Intrinsics;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int kind;
    public final Object target;

    public AttachStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewAttachedToWindow(View view) {
        // Kind 0 targets a HoldPressHandler, any other kind an ActionTask5.
        switch (this.kind) {
            case 0:
                Intrinsics.Checks.checkNotNullParam("v", view);
                return;
            default:
                Intrinsics.Checks.checkNotNullParam("view", view);
                // The listener is registered only while the view is attached and is invoked at
                // once on attach.
                // ActionTask5 returns Any?, so it joins the () -> Unit listeners as a raw Function0.
                AudioPlaybackManager.listeners.add((kotlin.jvm.functions.Function0) this.target);
                ((ActionTask5) this.target).invoke();
                return;
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public final void onViewDetachedFromWindow(View view) {
        switch (this.kind) {
            case 0:
                Intrinsics.Checks.checkNotNullParam("v", view);
                ((HoldPressHandler) this.target).cancelHold();
                return;
            default:
                Intrinsics.Checks.checkNotNullParam("view", view);
                // Unregisters on detach so the listener list drops views that left the window.
                AudioPlaybackManager.listeners.remove((ActionTask5) this.target);
                return;
        }
    }
}
