/*
 * Cleans up after a dialog is dismissed. The kind chosen at construction decides how the untyped
 * target is cast and what is released. Kind 0 shuts down an account dialog's executor, kind 1
 * clears an image viewer and runs its close handler, and kind 2 raises a share dialog's request
 * token. Kind 3 dismisses a material picker's parent dialog and cancels its queued handler
 * callbacks, and any other kind passes false to an outbox callback.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;

import app.check.Intrinsics.FunctionRefBase;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                ((AccountDialog)target).executor.shutdown();
                return;
            case 1:
                ImageViewerDialog viewer = (ImageViewerDialog)target;
                // The sequence is incremented before the drawable is cleared, so it no longer
                // equals any value read before the dismissal.
                viewer.loadSequence++;
                viewer.imageView.setImageDrawable(null);
                ChatCloseAction handler = viewer.onClose;
                if (handler != null) {
                    handler.run();
                    return;
                }
                return;
            case 2:
                ((ShareSettingsDialog)target).requestToken++;
                return;
            case 3:
                MaterialPickerDialog picker = (MaterialPickerDialog)target;
                picker.requestCounter++;
                Dialog dialog = picker.parentDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Both pending runnables are removed from the picker's main handler so neither
                // runs after the dismissal. Each one is null-checked first, and either may be
                // absent.
                Runnable directoryRefresh = picker.pendingSearch;
                Handler mainHandler = picker.mainHandler;
                if (directoryRefresh != null) {
                    mainHandler.removeCallbacks(directoryRefresh);
                }
                DelayedTask pendingRefresh = picker.pendingRefresh;
                if (pendingRefresh != null) {
                    mainHandler.removeCallbacks(pendingRefresh);
                    return;
                }
                return;
            default:
                ((functions.Callback)(FunctionRefBase)((Outbox)target).tertiary).invoke(Boolean.FALSE);
        }
    }
}
