package records;

import org.json.JSONObject;

/** Ranks of report items, used to break ties when items are sorted. */
public final class RecordingStore {

    private RecordingStore() {
    }

    /** The item's rank: the number that ranks gives its category, 0 when it gives none. */
    public static Double rank(JSONObject ranks, JSONObject item) {
        return Double.valueOf(ranks.optDouble(item.optString("category"), 0.0));
    }
}
