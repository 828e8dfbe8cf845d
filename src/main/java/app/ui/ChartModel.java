package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report chart read for drawing: one point per label, each with a value in every series. As a
 * JSONObject it holds "labels" and the first series' "values", the form a single-series chart
 * view reads.
 */
public final class ChartModel extends JSONObject {
    public final JSONObject chart;
    public final List points;
    public final List series;
    /** Height in 240dp panels; every series shares one panel. */
    public final int heightUnits;

    public ChartModel(JSONObject chart) {
        this.chart = chart;
        JSONArray labels = chart.optJSONArray("labels");
        if (labels == null) {
            labels = new JSONArray();
        }
        JSONArray seriesArray = chart.optJSONArray("series");
        this.series = seriesArray != null ? AssistantUtils.toJsonObjectList(seriesArray) : new ArrayList();
        ArrayList points = new ArrayList(labels.length());
        for (int i = 0; i < labels.length(); i++) {
            points.add(labels.optString(i));
        }
        this.points = points;
        this.heightUnits = 1;
        try {
            put("labels", labels);
            JSONArray values = this.series.isEmpty() ? null : ((JSONObject) this.series.get(0)).optJSONArray("values");
            put("values", values != null ? values : new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value of series index at point index, or null where it is missing or not a number. */
    public final Double valueAt(int seriesIndex, int index) {
        JSONArray values = ((JSONObject) this.series.get(seriesIndex)).optJSONArray("values");
        if (values == null || index >= values.length() || values.isNull(index)) {
            return null;
        }
        double value = values.optDouble(index);
        return Double.isNaN(value) ? null : value;
    }

    /** "label：series value；series value", e.g. "3月：收入 12万元；支出 8万元". */
    public final String describePoint(int index) {
        StringBuilder text = new StringBuilder((String) this.points.get(index)).append('：');
        for (int s = 0; s < this.series.size(); s++) {
            JSONObject item = (JSONObject) this.series.get(s);
            if (s > 0) {
                text.append('；');
            }
            text.append(AssistantUtils.optStringOrEmpty("label", item)).append(' ').append(CardFormat.formatSeriesValue(index, item, this.chart));
        }
        return text.toString();
    }
}
