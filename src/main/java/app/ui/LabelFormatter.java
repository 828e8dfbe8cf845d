package app.ui;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one point of a metric card's trend aloud: "label value", the value in the card's unit
 * (e.g. "3月 12.5万元"); a missing point reads "未知". Kind 7 is the trend chart's.
 */
public final class LabelFormatter implements Q0.l_2 {
    public final JSONArray labels;
    public final JSONArray values;
    public final JSONObject card;
    public final int kind;

    public LabelFormatter(JSONArray labels, JSONArray values, JSONObject card, int kind) {
        this.labels = labels;
        this.values = values;
        this.card = card;
        this.kind = kind;
    }

    @Override
    public final Object f(Object obj) {
        int index = ((Number) obj).intValue();
        Object value = this.values.isNull(index) ? null : this.values.opt(index);
        String unit = AssistantUtils.optStringOrEmpty("unit", this.card);
        String text = unit.length() == 0 ? (value == null ? "未知" : value.toString())
                : CardFormat.formatWithUnit(value, unit, this.card.opt("unit_scale"));
        return this.labels.optString(index) + " " + text;
    }
}
