package app.ui;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads a screen's root by the system bars, for windows that draw behind them. kind only tells the
 * screens apart: 0 LedgerScreen, 1 AppLoginScannerActivity, 2 AssistantSettingsDialog,
 * 3 AutomationActivity, 4 ShareSettingsDialog, 6 ReportActivity, 7 ReportWebActivity,
 * 8 ShareIntakeActivity, 11 UnderstandingActivity. Each takes the larger of the navigation bar and
 * the keyboard as its bottom, so a focused field stays above the keyboard. Insets are returned as
 * received.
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
