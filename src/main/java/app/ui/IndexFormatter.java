package app.ui;

import org.json.JSONArray;

/**
 * Reads one bar of a bar chart aloud: "label value", with "未知" for a missing value. Kind 3 is the
 * bar chart's.
 */
public final class IndexFormatter implements Q0.l_2 {
    public final JSONArray labels;
    public final JSONArray values;
    public final BarChartView view;
    public final int kind;

    public IndexFormatter(JSONArray labels, JSONArray values, BarChartView view, int kind) {
        this.labels = labels;
        this.values = values;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final Object f(Object obj) {
        int index = ((Number) obj).intValue();
        String value = this.values.isNull(index) ? "未知" : this.values.optString(index);
        return this.labels.optString(index) + " " + value;
    }
}
