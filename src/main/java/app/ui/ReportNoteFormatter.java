/*
 * Builds the display line for one report note. The line is the 1-based position, then the series
 * label with a separator when the report has several series, then the note's label, a separator,
 * and its text.
 */
package app.ui;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public abstract class ReportNoteFormatter {

    /**
     * Six palette keys in a fixed order, starting with accent.
     */
    public static final List colors = E0.o_2.V(new String[]{"accent", "report-teal", "report-ochre", "report-purple",
            "report-rose", "report-slate"});

    public static final String formatNote(int i, JSONObject report, JSONObject note) {
        Intrinsics.checkNotNullParameter(note, "note");
        JSONArray jSONArray = report.optJSONArray("series");
        int i2 = note.optInt("series_index", 0);
        // A missing series array counts as zero series, so no prefix is added.
        int i4 = jSONArray != null ? jSONArray.length() : 0;
        String prefix = "";
        // Only prefix the series label when the report has more than one series.
        if (i4 > 1) {
            JSONObject json;
            String seriesLabel;
            // An out-of-range series_index yields no object, and the prefix stays empty. Example:
            // i 0, two series, series_index 1 labelled B, and a note with label L and text T give
            // 1, two spaces, B and its separator, then L, the colon separator, and T.
            if (jSONArray != null && (json = jSONArray.optJSONObject(i2)) != null) {
                seriesLabel = AssistantUtils.optStringOrEmpty("label", json).concat(" \u00b7 ");
            } else {
                seriesLabel = null;
            }
            if (seriesLabel != null) {
                prefix = seriesLabel;
            }
        }
        return i + 1 + "  " + prefix + AssistantUtils.optStringOrEmpty("label", note) + "\uff1a" + AssistantUtils.optStringOrEmpty("text", note);
    }
}
