package app.ui;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The line under a chart that explains one of its annotations: the number it is marked with on
 * the chart (its index plus one), the label it points at with the value of its series there, then
 * its text, e.g. "1. 3月 收入 12万元：回款集中到账".
 */
public final class ChartAnnotations {
    public static String describe(int index, JSONObject chart, JSONObject annotation) {
        String label = AssistantUtils.optStringOrEmpty("label", annotation);
        String line = (index + 1) + ". " + label;
        JSONArray labels = chart.optJSONArray("labels");
        JSONArray series = chart.optJSONArray("series");
        JSONObject item = series != null ? series.optJSONObject(annotation.optInt("series_index", 0)) : null;
        for (int point = 0; item != null && labels != null && point < labels.length(); point++) {
            if (labels.optString(point).equals(label)) {
                line += " " + AssistantUtils.optStringOrEmpty("label", item) + " " + CardFormat.formatSeriesValue(point, item, chart);
                break;
            }
        }
        String text = AssistantUtils.optStringOrEmpty("text", annotation);
        return text.length() > 0 ? line + "\uff1a" + text : line;
    }
}
