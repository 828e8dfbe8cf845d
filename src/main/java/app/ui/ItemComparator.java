/*
 * Orders items for a chart in one of two ways, chosen by kind. Kind 0 compares preview entries
 * only by whether their value equals the chart's selected id. Other kinds compare JSON rows by the
 * number stored under the chart's value key inside each row's values object.
 */
package app.ui;

import core.PreviewViews;
import util.MathUtils;
import app.check.Intrinsics.Checks;
import text.NumberParser;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItemComparator implements Comparator {

    public final int kind;
    public final ChartView2 key;

    public ItemComparator(ChartView2 key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final int compare(Object left, Object right) {
        try {
            if (this.kind != 0) {
                // getJSONObject throws when a row has no values object, and that JSONException
                // leaves compare unwrapped.
                JSONObject leftValues = ((JSONObject) left).getJSONObject("values");
                ChartView2 chart = this.key;
                Object leftRaw = leftValues.opt(chart.valueKey);
                String leftText = leftRaw != null ? leftRaw.toString() : null;
                // A missing key or text that does not parse counts as 0.0, so such rows sort
                // together with real zeros.
                Double d1 = leftText != null ? NumberParser.parseDoubleOrNull(leftText) : null;
                if (d1 == null) {
                    d1 = 0.0;
                }
                JSONObject rightValues = ((JSONObject) right).getJSONObject("values");
                Object firstOpt = rightValues.opt(this.key.valueKey);
                String rightText = firstOpt != null ? firstOpt.toString() : null;
                Double d2 = rightText != null ? NumberParser.parseDoubleOrNull(rightText) : null;
                if (d2 == null) {
                    d2 = 0.0;
                }
                return MathUtils.compareValues(d1, d2);
            }
            Object selected = ((PreviewViews) left).value;
            ChartView2 chart2 = this.key;
            // Each side reduces to whether it matches the selected id, so two matching or two
            // non-matching entries compare equal.
            return MathUtils.compareValues(Checks.areEqual(selected, chart2.selectedId), Checks.areEqual(((PreviewViews)right).value, chart2.selectedId));
        } catch (JSONException exception) {
            throw sneakyThrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
