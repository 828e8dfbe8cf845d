package app.ui;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One line of a chart point's tooltip: the series' label and its value at the point, formatted in
 * the series' unit (else the chart's, else a plain number). A series without a value there shows
 * "—".
 */
public final class SeriesTooltipLine implements Q0.l_2 {
    public final int pointIndex;
    public final ChartSeries chart;

    public SeriesTooltipLine(int pointIndex, ChartSeries chart) {
        this.pointIndex = pointIndex;
        this.chart = chart;
    }

    @Override
    public final Object f(Object item) {
        JSONObject series = (JSONObject) item;
        JSONObject spec = this.chart.spec;
        String label = AssistantUtils.optStringOrEmpty("label", series);
        JSONArray values = series.optJSONArray("values");
        Object value = values != null ? values.opt(this.pointIndex) : null;
        String text;
        if (value == null || value == JSONObject.NULL) {
            text = "—";
        } else {
            String unit = AssistantUtils.optStringOrEmpty("unit", series);
            if (unit.length() == 0) {
                unit = AssistantUtils.optStringOrEmpty("unit", spec);
            }
            if (unit.length() == 0) {
                unit = "number";
            }
            Object scale = series.opt("unit_scale");
            text = CardFormat.formatWithUnit(value, unit, scale == null ? spec.opt("unit_scale") : scale);
        }
        return label.length() == 0 ? text : label + "：" + text;
    }
}
