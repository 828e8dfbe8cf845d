package app.ui;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * The edge-to-edge insets lambdas of the full-screen pages, one kind per page (0 LedgerScreen, 1
 * AppLoginScannerActivity, 2 AssistantSettingsDialog, 3 AutomationActivity, 4 ShareSettingsDialog,
 * 6 ReportActivity, 7 ReportWebActivity, 8 ShareIntakeActivity, 11 UnderstandingActivity). Every
 * kind pads its root by the system bars, and at the bottom by whichever of the navigation bar and
 * the keyboard is taller. The insets are returned as received.
 */
public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsPaddingListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        Insets bars = windowInsets.getInsets(WindowInsets.Type.systemBars());
        Insets ime = windowInsets.getInsets(WindowInsets.Type.ime());
        view.setPadding(bars.left, bars.top, bars.right, Math.max(bars.bottom, ime.bottom));
        return windowInsets;
    }
}
