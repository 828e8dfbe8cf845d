package app.ui;

import android.content.Context;
import android.widget.LinearLayout;

/** The rows of a stacked or percent-stacked report chart: one label, bar and legend per row. */
public final class StackedChartLayout extends LinearLayout {
    public StackedChartLayout(Context context) {
        super(context);
    }
}
