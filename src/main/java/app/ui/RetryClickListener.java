package app.ui;

import android.view.View;

/**
 * Click listeners picked by kind. 9 loads a chart again after it failed. 13 opens the report that
 * a report entry card stands for (its ActionTask3).
 */
public final class RetryClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public RetryClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 9: {
                ChartView chart = (ChartView) this.target;
                // The error and its button give way to the loading line, as when the chart first
                // came into view, and the load may start again.
                chart.failed = false;
                chart.loadScheduled = false;
                chart.removeAllViews();
                chart.addView(chart.builder.createStyledText("正在读取图文…", 15.0f, false));
                chart.loadChart();
                return;
            }
            default:
                ((Q0.a_2) this.target).b();
                return;
        }
    }
}
