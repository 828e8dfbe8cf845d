package app.ui;

import android.widget.TextView;

import org.json.JSONException;

/**
 * The point picked on a report's line chart: the summary line above the chart describes it, and
 * the renderer's snapshot keeps it under key, so the page reopens on the same point. The index
 * arrives as an Integer through f or as an int through onSelected.
 */
public final class PointSelection implements functions.Callback, SelectionListener {
    public final TextView summary;
    public final ChartModel model;
    public final ReportRenderer renderer;
    public final String key;
    public final int kind;

    public PointSelection(TextView summary, ChartModel model, ReportRenderer renderer, String key, int kind) {
        this.summary = summary;
        this.model = model;
        this.renderer = renderer;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public final Object f(Object value) {
        int index = ((Integer) value).intValue();
        this.summary.setText(this.model.describePoint(index));
        try {
            this.renderer.snapshot.put(this.key, index);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.renderer.callback.b();
        return D0.i_2.a;
    }

    @Override
    public final void onSelected(int index) {
        f(Integer.valueOf(index));
    }
}
