/*
 * Builds a vertical chart view from a JSON chart description, choosing its layout by chartType.
 * With type 1, each entry of "steps" becomes a label/value row followed by a RangeBarView whose
 * from/to ends are placed on a 0..1 scale shared by all steps. Any other type shows a DonutChart
 * and then one legend row per label with a colour swatch, the label, and the formatted amount and
 * share, plus a warning line when the donut reports itself invalid. JSON exceptions thrown while
 * reading the chart are rethrown unchecked through sneakyThrow.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.check.Intrinsics.Checks;
import collections.CollectionAppends;
import collections.ListChunker;
import util.Lists;
import collections.Strings;
import org.json.JSONArray;
import org.json.JSONObject;
import progressions.RangeIterator;
import util.MathUtils;
import text.NumberParser;

public final class ReportChartView extends LinearLayout {
    public final ThemedUiFactory ui;

    /**
     * Type 1 needs a "steps" array, and any other type needs "labels", "shares" and a "series"
     * array whose first object holds "values". getJSONArray throws when one of these is missing,
     * and that exception leaves the constructor unchanged.
     */
    public ReportChartView(Context context, JSONObject chart, int chartType) {
        super(context);
        this.ui = new ThemedUiFactory(context, (JSONObject) null);
        try {
            switch (chartType) {
                case 1:
                    setOrientation(VERTICAL);
                    JSONArray stepsJson = chart.getJSONArray("steps");
                    List steps = AssistantUtils.toJsonObjectList(stepsJson);
                    List boundaries = new ArrayList();
                    for (Object step : steps) {
                        Checks.checkNotNullExpressionValue("optString(...)", ((JSONObject) step).optString("from"));
                        Double fromDouble = NumberParser.parseNumber(((JSONObject) step).optString("from"));
                        Checks.checkNotNullExpressionValue("optString(...)", ((JSONObject) step).optString("to"));
                        Double toDouble = NumberParser.parseNumber(((JSONObject) step).optString("to"));
                        // Each step adds two entries, its from and its to, and either one is null
                        // when parseNumber cannot read the text.
                        CollectionAppends.addAll(Lists.asList(new Double[]{fromDouble, toDouble}), boundaries);
                    }
                    List finiteBoundaries = new ArrayList();
                    for (Object value : boundaries) {
                        // Only non-null finite values pass, because NaN and both infinities fail
                        // the <= Double.MAX_VALUE test.
                        if (value != null && Math.abs(((Number) value).doubleValue()) <= Double.MAX_VALUE) {
                            finiteBoundaries.add(value);
                        }
                    }
                    // Bar positions are normalised to the range of all finite boundaries, always including zero.
                    Double minObj = ListChunker.minOrNull(finiteBoundaries);
                    double min = Math.min(0.0d, minObj != null ? minObj.doubleValue() : 0.0d);
                    Double maxObj = ListChunker.maxOrNull(finiteBoundaries);
                    double max = Math.max(0.0d, maxObj != null ? maxObj.doubleValue() : 0.0d);
                    // Example: boundaries -20 and 80 give min -20, max 80, span 100, so a value of
                    // 30 maps to (30 + 20) / 100 = 0.5. With no usable boundaries, min and max are
                    // both 0, and the 1e-6 floor keeps the divisions below from dividing by zero.
                    double span = Math.max(1.0E-6d, max - min);
                    for (Object obj : steps) {
                        JSONObject step2 = (JSONObject) obj;
                        // A step counts as a total only when its "kind" is exactly "total".
                        boolean isTotal = "total".equals(AssistantUtils.optStringOrEmpty("kind", step2));
                        // The unit comes from the chart, not the step, so every row falls back to
                        // "number" in the same way.
                        String unit = AssistantUtils.optStringOrEmpty("unit", chart);
                        if (unit.length() == 0) {
                            unit = "number";
                        }
                        String valueText = CardFormat.formatWithUnit(step2.opt("value"), unit, chart.opt("unit_scale"));
                        LinearLayout row = new LinearLayout(context);
                        row.setOrientation(HORIZONTAL);
                        row.setGravity(16);
                        TextView labelView = ThemedUiFactory.createTextWithDefaults(this.ui, AssistantUtils.optStringOrEmpty("label", step2), 15.0f, 4);
                        // Zero width with weight 1 lets the label take all width the wrap-content
                        // value does not use.
                        labelView.setLayoutParams(new LayoutParams(0, -2, 1.0f));
                        row.addView(labelView);
                        TextView valueView = this.ui.createStyledText(valueText, 17.0f, true);
                        if (isTotal) {
                            // Only total rows get the accent-ink colour, and other rows keep the
                            // styled text default.
                            valueView.setTextColor(this.ui.resolveColor("accent-ink"));
                        }
                        LayoutParams valueParams = new LayoutParams(-2, -2);
                        valueParams.leftMargin = this.ui.dp(12);
                        row.addView(valueView, valueParams);
                        addView(row);
                        Checks.checkNotNullExpressionValue("optString(...)", step2.optString("from"));
                        Double fromValue = NumberParser.parseNumber(step2.optString("from"));
                        // An unparsable from value gives a null position, which RangeBarView
                        // receives as it is.
                        Double fromPos = fromValue != null ? Double.valueOf((fromValue.doubleValue() - min) / span) : null;
                        Checks.checkNotNullExpressionValue("optString(...)", step2.optString("to"));
                        Double toValue = NumberParser.parseNumber(step2.optString("to"));
                        Double toPos = toValue != null ? Double.valueOf((toValue.doubleValue() - min) / span) : null;
                        // Where zero sits on the same scale, for example 0.2 when min is -20 and
                        // span is 100.
                        double zeroPos = (-min) / span;
                        // hasValue is false both when "value" is absent and when it is JSON null.
                        boolean hasValue = !step2.isNull("value");
                        // Totals use index 0 and "chart-1". A step whose to lies left of its from
                        // (for example from 0.5 to 0.3) uses index 1 and "chart-negative", and any
                        // other step uses index 4 and "report-teal". A null position counts as 0
                        // in the comparison.
                        int color = this.ui.resolveChartColor(isTotal ? 0 : (toPos != null ? toPos.doubleValue() : 0.0d) < (fromPos != null ? fromPos.doubleValue() : 0.0d) ? 1 : 4, isTotal ? "chart-1" : (toPos != null ? toPos.doubleValue() : 0.0d) < (fromPos != null ? fromPos.doubleValue() : 0.0d) ? "chart-negative" : "report-teal", chart);
                        RangeBarView rangeBar = new RangeBarView(context, fromPos, toPos, zeroPos, isTotal, hasValue, color);
                        LayoutParams barParams = new LayoutParams(-1, this.ui.dp(25));
                        barParams.topMargin = this.ui.dp(4);
                        barParams.bottomMargin = this.ui.dp(12);
                        addView(rangeBar, barParams);
                        // The description is set after the bar is built and reads the label, the
                        // formatted value and the step's "to" amount in the same unit and scale.
                        row.setContentDescription(AssistantUtils.optStringOrEmpty("label", step2) + "：" + valueText + "；累计 " + CardFormat.formatWithUnit(step2.opt("to"), unit, chart.opt("unit_scale")));
                    }
                    return;
                default:
                    setOrientation(VERTICAL);
                    DonutChart donut = new DonutChart(context, chart);
                    // The donut is added first at a fixed 180dp height, so the legend rows follow
                    // beneath it.
                    addView(donut, new LayoutParams(-1, this.ui.dp(180)));
                    JSONArray labels = chart.getJSONArray("labels");
                    // Only the first series is read, and its values are matched to labels by
                    // index.
                    JSONObject series = chart.getJSONArray("series").getJSONObject(0);
                    JSONArray percentages = chart.getJSONArray("shares");
                    Iterator indices = MathUtils.range(0, labels.length()).iterator();
                    while (((RangeIterator) indices).hasNext) {
                        int i = ((RangeIterator) indices).nextInt();
                        LinearLayout row2 = new LinearLayout(context);
                        row2.setOrientation(HORIZONTAL);
                        row2.setGravity(16);
                        row2.setPadding(0, this.ui.dp(6), 0, this.ui.dp(6));
                        View swatch = new View(context);
                        List palette = DonutChart.PALETTE;
                        // Palette entries repeat through i % size, so with a palette of n entries
                        // label n reuses entry 0.
                        GradientDrawable bgShape = this.ui.createRoundedBackground((String) palette.get(i % palette.size()), "card");
                        // The fill set at creation is replaced by resolveChartColor, which is
                        // given the index, the palette name and the chart.
                        bgShape.setColor(this.ui.resolveChartColor(i, (String) palette.get(i % palette.size()), chart));
                        swatch.setBackground(bgShape);
                        LayoutParams swatchParams = new LayoutParams(this.ui.dp(8), this.ui.dp(8));
                        swatchParams.rightMargin = this.ui.dp(10);
                        row2.addView(swatch, swatchParams);
                        String label = labels.getString(i);
                        Checks.checkNotNullExpressionValue("getString(...)", label);
                        TextView sliceLabelView = ThemedUiFactory.createTextWithDefaults(this.ui, label, 15.0f, 4);
                        sliceLabelView.setLayoutParams(new LayoutParams(0, -2, 1.0f));
                        row2.addView(sliceLabelView);
                        // JSONArray.opt returns null when values is shorter than labels, and that
                        // null is then formatted.
                        Object rawValue = series.getJSONArray("values").opt(i);
                        // The unit and the unit scale each fall back from the series to the chart
                        // when the series lacks them.
                        String valueUnit = AssistantUtils.optStringOrEmpty("unit", series);
                        if (valueUnit.length() == 0) {
                            valueUnit = AssistantUtils.optStringOrEmpty("unit", chart);
                        }
                        Object unitScale = series.opt("unit_scale");
                        if (unitScale == null) {
                            unitScale = chart.opt("unit_scale");
                        }
                        String amountText = CardFormat.formatWithUnit(rawValue, valueUnit, unitScale);
                        // Shares are always formatted as percent and with no scale.
                        String percentText = CardFormat.formatWithUnit(percentages.opt(i), "percent", null);
                        TextView amountViewObj = ThemedUiFactory.createTextWithDefaults(this.ui, Strings.join(amountText, " · ", percentText), 15.0f, 4);
                        // 8388613 is Gravity.END, which right-aligns the amount text in
                        // left-to-right layouts.
                        amountViewObj.setGravity(8388613);
                        // Weight 1.3 against the label's 1.0 gives the amount column about 57% of
                        // the row width left after the swatch.
                        LayoutParams amountParams = new LayoutParams(0, -2, 1.3f);
                        amountParams.leftMargin = this.ui.dp(10);
                        row2.addView(amountViewObj, amountParams);
                        addView(row2);
                    }
                    // The warning is added after every legend row, so it appears at the bottom.
                    if (!donut.valid) {
                        TextView warningViewObj = ThemedUiFactory.createTextWithDefaults(this.ui, "占比不完整，按已保存数值阅读。", 14.0f, 4);
                        addView(warningViewObj);
                    }
                    return;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked JSON exceptions without declaring them on the constructor.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is not checked, so the original throwable is thrown as
        // it is; the RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
