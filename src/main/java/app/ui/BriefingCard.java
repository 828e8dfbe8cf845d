/*
 * Builds a vertical Android card from a JSON briefing spec with up to three parts: a tile grid of
 * metrics, a visual drawn in one of four kinds (paired_metrics, comparison, composition, bars, or
 * nothing for other kinds), and an insight area. The constructor builds every part, keeps the
 * visible ones in the order from layout.order followed by the defaults, and hands them to a
 * SplitRowLayout, then appends optional caption and scope text. The insight part is the shared
 * insightView, which select rebuilds from the spec and, for comparison visuals, from the selected
 * row. select must run after the visual is built, since it restyles the clickable rows collected
 * in choices.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import saveAttachments.StyleApplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class BriefingCard extends LinearLayout {
    /**
     * Source JSON; select reads insight and insight_parts from it again on every call.
     */
    public final JSONObject spec;
    /**
     * When true, the focused part gets padding only if layout.appearance exists, and no
     * accent-soft color is passed to ThemeApplier.
     */
    public final boolean plain;
    /**
     * Checked in select: "reading" and "compact" wrap the insight paragraph in a ReportFrame, any
     * other value adds the paragraph directly.
     */
    public final String mode;
    /**
     * May be null; select calls it only when asked to notify.
     */
    public final SelectionListener listener;
    public final ThemedUiFactory theme;
    /**
     * The spec's visual object or a new empty JSONObject, so later lookups on it never need a null
     * check.
     */
    public final JSONObject visual;
    /**
     * Visual rows; declared as Object but cast to List or Iterable at each use and indexed by
     * selected in select.
     */
    public final Object rows;
    /**
     * Created once and placed in the insight part; select empties and refills it on each call.
     */
    public final LinearLayout insightView;
    /**
     * Clickable comparison rows in row order, so position i here is row i of rows; other visual
     * kinds leave it empty and select then has nothing to restyle.
     */
    public final ArrayList choices;
    /**
     * Index of the highlighted row; select stores it after passing it through C0.a_2.l with the
     * row bounds.
     */
    public int selected;

    public BriefingCard(Context context, JSONObject spec, Integer initialSelection, boolean plain, String mode,
            SelectionListener listener) {
        super(context);
        this.spec = spec;
        this.plain = plain;
        this.mode = mode;
        this.listener = listener;
        this.theme = new ThemedUiFactory(context, spec.optJSONObject("design"));
        JSONObject visualObject = spec.optJSONObject("visual");
        this.visual = visualObject == null ? new JSONObject() : visualObject;
        JSONArray rowArray = this.visual.optJSONArray("rows");
        E0.v_2 emptyList = E0.v_2.a;
        this.rows = rowArray != null ? AssistantUtils.toJsonObjectList(rowArray) : emptyList;
        this.insightView = this.theme.createRow();
        this.choices = new ArrayList<>();
        int initial;
        // A caller-supplied selection is taken as is; select recomputes it from the row count at
        // the end of the constructor.
        if (initialSelection == null) {
            // Start on the row whose id matches the visual's focus
            int found = -1;
            int index = 0;
            for (Object row : (List) this.rows) {
                if (AssistantUtils.optStringOrEmpty("id", (JSONObject) row).equals(AssistantUtils.optStringOrEmpty("focus", this.visual))) {
                    found = index;
                    break;
                }
                index++;
            }
            // Example: rows with ids "a", "b", "c" and focus "b" stop the search at index 1; when
            // nothing matches, found stays -1 and the card starts on row 0.
            initial = found < 0 ? 0 : found;
        } else {
            initial = initialSelection;
        }
        this.selected = initial;
        // 1 is LinearLayout.VERTICAL, so the split row, caption and scope stack top to bottom.
        setOrientation(1);

        LinearLayout metricsPart = this.theme.createRow();
        JSONArray metricArray = this.spec.optJSONArray("metrics");
        ArrayList jsonObjectList;
        if (metricArray != null) {
            jsonObjectList = AssistantUtils.toJsonObjectList(metricArray);
        } else {
            jsonObjectList = null;
        }
        Collection metrics;
        if (jsonObjectList == null) {
            metrics = emptyList;
        } else {
            metrics = jsonObjectList;
        }
        JSONObject layoutObject = this.spec.optJSONObject("layout");
        JSONObject metricsMeta;
        if (layoutObject != null) {
            metricsMeta = layoutObject.optJSONObject("metrics");
        } else {
            metricsMeta = null;
        }
        // The list layout is chosen only when layout.metrics.layout is exactly "list"; a missing
        // layout or metrics object compares null and keeps the tile grid.
        boolean listLayout = Intrinsics.areEqual(metricsMeta != null ? metricsMeta.optString("layout") : null, "list");
        ArrayList metricViews = new ArrayList<>(E0.p_2.Z(metrics));
        for (Object item : metrics) {
            JSONObject metric = (JSONObject) item;
            // Each metric's own emphasis flag picks the large metric style in buildMetric.
            metricViews.add(buildMetric(metric, metric.optBoolean("emphasis"), listLayout));
        }
        // List layout forces one column; otherwise layout.metrics.columns is used, where optInt
        // gives 0 when the key is absent or not a number, as does a missing metrics object.
        int columns = listLayout ? 1 : metricsMeta != null ? metricsMeta.optInt("columns") : 0;
        int minTileWidthDp = listLayout ? 16 : 24;
        View tileLayout = new TileLayout(context, metricViews, columns, 200, minTileWidthDp);
        tileLayout.setTag("briefing-metrics");
        addWithMargin(metricsPart, tileLayout, 0);

        LinearLayout visualPart = this.theme.createRow();
        if (this.spec.has("visual_title")) {
            addWithMargin(visualPart, makeText(this, AssistantUtils.optStringOrEmpty("visual_title", this.spec), null, 12), 0);
        }
        // Shared unit for comparison, composition and bar values; paired_metrics items read their
        // own unit instead.
        String unit = AssistantUtils.optStringOrEmpty("unit", this.visual);
        switch (AssistantUtils.optStringOrEmpty("kind", this.visual)) {
            case "paired_metrics": {
                // The legend pairs each label with a theme color key: line-strong for before,
                // accent for after.
                D0.c_2[] legend = new D0.c_2[2];
                legend[0] = new D0.c_2(AssistantUtils.optStringOrEmpty("before_label", this.visual), "line-strong");
                legend[1] = new D0.c_2(AssistantUtils.optStringOrEmpty("after_label", this.visual), "accent");
                addWithMargin(visualPart, buildLegend(E0.l_2.T(legend)), 18);
                ArrayList items = E0.d_2.h("items", "getJSONArray(...)", this.visual);
                ArrayList tiles = new ArrayList<>(E0.p_2.Z(items));
                int size = items.size();
                for (int index = 0; index < size; index++) {
                    JSONObject item = (JSONObject) items.get(index);
                    String itemUnit = AssistantUtils.optStringOrEmpty("unit", item);
                    // Both raw values go to the chart; only those that convert to a number feed
                    // the range below, so a missing or non-numeric side is still passed on but
                    // does not move min or max.
                    List values = E0.l_2.T(new Object[]{item.opt("before"), item.opt("after")});
                    ArrayList numbers = new ArrayList<>();
                    for (Object value : values) {
                        Double number = value != null ? Y0.p_2.V(value.toString()) : null;
                        if (number != null) {
                            numbers.add(number);
                        }
                    }
                    LinearLayout tile = this.theme.createRow();
                    addWithMargin(tile, makeText(this, AssistantUtils.optStringOrEmpty("label", item), null, 12), 0);
                    addWithMargin(tile, makeText(this, CardFormat.formatWithUnit(item.opt("before"), itemUnit, null), null, 12), 6);
                    addWithMargin(tile, makeText(this, CardFormat.formatWithUnit(item.opt("after"), itemUnit, null), null, 10), 6);
                    Double minValue = (Double) E0.n_2.p0(numbers);
                    // Each tile gets its own range with zero kept inside it: before 5 and after 8
                    // give min 0.0 and max 8.0, and an empty numbers list gives 0.0 to 0.0.
                    double min = Math.min(0.0, minValue != null ? minValue : 0.0);
                    Double maxValue = (Double) E0.n_2.n0(numbers);
                    double max = Math.max(0.0, maxValue != null ? maxValue : 0.0);
                    View chartView = new ChartView3(context, "pair", values, itemUnit, min, max, false,
                            this.spec.optJSONObject("design"));
                    chartView.setMinimumHeight(this.theme.dp(76));
                    addWithMargin(tile, chartView, 6);
                    JSONObject change = item.optJSONObject("change");
                    // A change object adds a signed delta line under the chart; its hex color
                    // replaces the muted text color only when parseHexColor returns non-null.
                    if (change != null) {
                        Object changeValue = change.opt("value");
                        TextView changeText = makeText(this, formatDelta(AssistantUtils.optStringOrEmpty("unit", change), changeValue), null, 10);
                        Integer parseHexColor = ThemedUiFactory.parseHexColor(change.optString("color"));
                        if (parseHexColor != null) {
                            changeText.setTextColor(parseHexColor.intValue());
                        }
                        addWithMargin(tile, changeText, 6);
                    }
                    tiles.add(tile);
                }
                addWithMargin(visualPart, new TileLayout(context, tiles, 3, 140, 16), 18);
                break;
            }
            case "comparison": {
                D0.c_2[] legend = new D0.c_2[2];
                legend[0] = new D0.c_2(AssistantUtils.optStringOrEmpty("left_label", this.visual), "report-ochre");
                legend[1] = new D0.c_2(AssistantUtils.optStringOrEmpty("right_label", this.visual), "accent");
                addWithMargin(visualPart, buildLegend(E0.l_2.T(legend)), 18);
                // Left and right values of every row are gathered first so all rows share one min
                // and max, keeping bar lengths comparable from row to row.
                ArrayList values = new ArrayList<>();
                for (Object row : (Iterable) this.rows) {
                    JSONObject rowObject = (JSONObject) row;
                    E0.t_2.a0(E0.l_2.T(new Object[]{rowObject.opt("left"), rowObject.opt("right")}), values);
                }
                ArrayList numbers = new ArrayList<>();
                int size = values.size();
                for (int k = 0; k < size; k++) {
                    Object value = values.get(k);
                    Double number = value != null ? Y0.p_2.V(value.toString()) : null;
                    if (number != null) {
                        numbers.add(number);
                    }
                }
                Double minValue = (Double) E0.n_2.p0(numbers);
                double min = Math.min(0.0, minValue != null ? minValue : 0.0);
                Double maxValue = (Double) E0.n_2.n0(numbers);
                double max = Math.max(0.0, maxValue != null ? maxValue : 0.0);
                int index = 0;
                for (Object row : (Iterable) this.rows) {
                    JSONObject rowObject = (JSONObject) row;
                    List pairValues = E0.l_2.T(new Object[]{rowObject.opt("left"), rowObject.opt("right")});
                    boolean showChange = this.visual.optBoolean("change");
                    ChartView3 chartView = new ChartView3(context, "comparison", pairValues, unit, min, max, showChange,
                            this.spec.optJSONObject("design"));
                    // Long labels stack the label above the chart
                    boolean vertical = false;
                    // The scan covers all rows, so a single label over 8 characters stacks every
                    // row alike; the result is the same on each pass of the outer loop.
                    for (Object other : (Iterable) this.rows) {
                        if (AssistantUtils.optStringOrEmpty("label", (JSONObject) other).length() > 8) {
                            vertical = true;
                            break;
                        }
                    }
                    LinearLayout linearLayout = new LinearLayout(context);
                    // 16 is Gravity.CENTER_VERTICAL, lining up logo and chart on their centres in
                    // the side-by-side form.
                    linearLayout.setGravity(16);
                    linearLayout.setPadding(this.theme.dp(8), this.theme.dp(6), this.theme.dp(12), this.theme.dp(6));
                    linearLayout.setOrientation(vertical ? 1 : 0);
                    LinearLayout logoRow = buildLogoRow(rowObject);
                    // Side by side, the logo gets a fixed 76dp column and the chart width 0 with
                    // weight 1, so the chart takes the rest; stacked, both take the full width
                    // (-1) and the chart sits 4dp below instead of 12dp to the right.
                    int logoWidth = vertical ? -1 : this.theme.dp(76);
                    linearLayout.addView(logoRow, new LinearLayout.LayoutParams(logoWidth, -2));
                    int chartWidth = vertical ? -1 : 0;
                    int chartHeight = this.theme.dp(56);
                    float weight = vertical ? 0.0F : 1.0F;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(chartWidth, chartHeight, weight);
                    layoutParams.leftMargin = this.theme.dp(vertical ? 0 : 12);
                    layoutParams.topMargin = this.theme.dp(vertical ? 4 : 0);
                    linearLayout.addView(chartView, layoutParams);
                    linearLayout.setFocusable(true);
                    // The listener is built with this card and the row index, the same index this
                    // row has in choices and that select compares against.
                    linearLayout.setOnClickListener(new ClickListener2(this, index, 2));
                    // Spoken description joins the label, the left label with its value and the
                    // right label with its value, separated by a full-width comma.
                    linearLayout.setContentDescription(AssistantUtils.optStringOrEmpty("label", rowObject) + "，"
                            + AssistantUtils.optStringOrEmpty("left_label", this.visual)
                            + CardFormat.formatWithUnit(rowObject.opt("left"), unit, null) + "，"
                            + AssistantUtils.optStringOrEmpty("right_label", this.visual)
                            + CardFormat.formatWithUnit(rowObject.opt("right"), unit, null));
                    // Added to choices before select runs at the end of the constructor, so the
                    // initial highlight reaches these rows.
                    this.choices.add(linearLayout);
                    addWithMargin(visualPart, linearLayout, 4);
                    index++;
                }
                break;
            }
            case "composition": {
                // Shares are passed unparsed and in row order to a chart with a fixed 0 to 100
                // range in percent.
                ArrayList shares = new ArrayList<>(E0.p_2.Z((Iterable) this.rows));
                for (Object row : (Iterable) this.rows) {
                    shares.add(((JSONObject) row).opt("share"));
                }
                View chartView = new ChartView3(context, "composition", shares, "%", 0.0, 100.0, false,
                        this.spec.optJSONObject("design"));
                chartView.setMinimumHeight(this.theme.dp(18));
                addWithMargin(visualPart, chartView, 18);
                List palette = E0.l_2.T(new String[]{"accent", "report-slate", "report-ochre", "report-teal",
                        "report-purple", "report-rose"});
                int index = 0;
                for (Object row : (Iterable) this.rows) {
                    JSONObject rowObject = (JSONObject) row;
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setGravity(16);
                    View swatch = new View(context);
                    // Swatch colors cycle through the six keys: row index 6 reuses accent and
                    // index 7 report-slate.
                    swatch.setBackground(this.theme.createRoundedBackground((String) palette.get(index % 6), "control"));
                    linearLayout.addView(swatch, new LinearLayout.LayoutParams(this.theme.dp(7), this.theme.dp(7)));
                    TextView labelText = makeText(this, AssistantUtils.optStringOrEmpty("label", rowObject), null, 14);
                    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                    labelParams.leftMargin = this.theme.dp(10);
                    linearLayout.addView(labelText, labelParams);
                    TextView valueText = makeText(this, CardFormat.formatWithUnit(rowObject.opt("value"), unit, null), null, 10);
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(-2, -2);
                    valueParams.leftMargin = this.theme.dp(10);
                    linearLayout.addView(valueText, valueParams);
                    TextView shareText = makeText(this, CardFormat.formatWithUnit(rowObject.opt("share"), "%", null), null, 12);
                    LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(-2, -2);
                    shareParams.leftMargin = this.theme.dp(10);
                    linearLayout.addView(shareText, shareParams);
                    addWithMargin(visualPart, linearLayout, 14);
                    index++;
                }
                break;
            }
            case "bars": {
                // Only values that convert to numbers set the shared bar scale, again widened so
                // zero lies inside it.
                ArrayList numbers = new ArrayList<>();
                for (Object row : (Iterable) this.rows) {
                    Object value = ((JSONObject) row).opt("value");
                    Double number = value != null ? Y0.p_2.V(value.toString()) : null;
                    if (number != null) {
                        numbers.add(number);
                    }
                }
                Double minValue = (Double) E0.n_2.p0(numbers);
                double min = Math.min(0.0, minValue != null ? minValue.doubleValue() : 0.0);
                Double maxValue = (Double) E0.n_2.n0(numbers);
                double max = Math.max(0.0, maxValue != null ? maxValue.doubleValue() : 0.0);
                // Widest formatted value sets the width of the value column
                TextView measureText = makeText(this, "", null, 10);
                Iterator iterator = ((Iterable) this.rows).iterator();
                Double widest;
                // With no rows widest stays null and the value column width becomes 0.
                if (!iterator.hasNext()) {
                    widest = null;
                } else {
                    JSONObject first = (JSONObject) iterator.next();
                    double width = measureText.getPaint().measureText(CardFormat.formatWithUnit(first.opt("value"), unit, null));
                    while (iterator.hasNext()) {
                        JSONObject next = (JSONObject) iterator.next();
                        width = Math.max(width, measureText.getPaint().measureText(CardFormat.formatWithUnit(next.opt("value"), unit, null)));
                    }
                    widest = width;
                }
                // Math.ceil rounds the pixel width up, e.g. 41.3 becomes 42, so the widest value
                // is not cut by a fraction of a pixel.
                int valueWidth = (int) Math.ceil(widest != null ? widest.doubleValue() : 0.0);
                boolean stacked = false;
                for (Object row : (Iterable) this.rows) {
                    // Any label longer than 10 characters switches every row to the stacked form.
                    if (AssistantUtils.optStringOrEmpty("label", (JSONObject) row).length() > 10) {
                        stacked = true;
                        break;
                    }
                }
                int index = 0;
                for (Object row : (Iterable) this.rows) {
                    JSONObject rowObject = (JSONObject) row;
                    LinearLayout logoRow = buildLogoRow(rowObject);
                    TextView valueText = makeText(this, CardFormat.formatWithUnit(rowObject.opt("value"), unit, null), null, 10);
                    // 8388613 is Gravity.END, aligning values to the end of their fixed-width
                    // column.
                    valueText.setGravity(8388613);
                    List barValues = C0.a_2.C(rowObject.opt("value"));
                    ChartView3 chartView = new ChartView3(context, "bar", barValues, unit, min, max, false,
                            this.spec.optJSONObject("design"));
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setGravity(16);
                    // Stacked rows give the line to logo and value only; side by side, the logo's
                    // weight 0.7 against the chart's 1.0 gives it about 41% of the weighted space.
                    float weight = stacked ? 1.0F : 0.7F;
                    linearLayout.addView(logoRow, new LinearLayout.LayoutParams(0, -2, weight));
                    if (!stacked) {
                        LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(0, this.theme.dp(24), 1.0F);
                        chartParams.leftMargin = this.theme.dp(10);
                        chartParams.rightMargin = this.theme.dp(10);
                        linearLayout.addView(chartView, chartParams);
                    }
                    linearLayout.addView(valueText, new LinearLayout.LayoutParams(valueWidth, -2));
                    // The stacked form puts the label and value line on top and the chart 4dp
                    // below it in its own column; the first row sits 18dp below what precedes it,
                    // later rows 14dp apart.
                    if (stacked) {
                        LinearLayout column = this.theme.createRow();
                        addWithMargin(column, linearLayout, 0);
                        addWithMargin(column, chartView, 4);
                        addWithMargin(visualPart, column, index == 0 ? 18 : 14);
                    } else {
                        addWithMargin(visualPart, linearLayout, index == 0 ? 18 : 14);
                    }
                    index++;
                }
                break;
            }
            default:
                break;
        }

        // Names map to the three built parts; the insight part is the shared insightView, which
        // select fills later.
        Map parts = E0.A_2.W(new D0.c_2("insight", this.insightView), new D0.c_2("metrics", metricsPart),
                new D0.c_2("visual", visualPart));
        // The insight part is shown when the spec has an insight key or any row has a note or
        // detail, since select may render those.
        boolean hasInsight = this.spec.has("insight");
        if (!hasInsight) {
            for (Object row : (Iterable) this.rows) {
                JSONObject rowObject = (JSONObject) row;
                if (rowObject.has("note") || rowObject.has("detail")) {
                    hasInsight = true;
                    break;
                }
            }
        }
        D0.c_2[] visibility = new D0.c_2[3];
        visibility[0] = new D0.c_2("insight", Boolean.valueOf(hasInsight));
        // Metrics show only when at least one metric was read; the visual only when the spec
        // itself has visual, not when the empty fallback object is in use.
        visibility[1] = new D0.c_2("metrics", Boolean.valueOf(!metrics.isEmpty()));
        visibility[2] = new D0.c_2("visual", Boolean.valueOf(this.spec.has("visual")));
        Map visible = E0.A_2.W(visibility);
        JSONObject orderLayout = this.spec.optJSONObject("layout");
        JSONArray orderArray;
        Collection order;
        // Both layout and layout.order must exist; otherwise order stays null and only the default
        // names are used.
        if (orderLayout != null && (orderArray = orderLayout.optJSONArray("order")) != null) {
            V0.a_2 range = C0.a_2.R(0, orderArray.length());
            ArrayList names = new ArrayList<>(E0.p_2.Z(range));
            order = names;
            Iterator iterator = range.iterator();
            try {
                while (((V0.b_2) iterator).c) {
                    names.add(orderArray.getString(((V0.b_2) iterator).a()));
                }
            } catch (JSONException e) {
                // The checked JSONException from getString is rethrown unchanged through
                // sneakyThrow rather than wrapped.
                throw sneakyThrow(e);
            }
        } else {
            order = null;
        }
        // Configured order first, then the default parts, without duplicates
        Iterable ordered = E0.n_2.c0(E0.n_2.r0(order == null ? emptyList : order,
                E0.l_2.T(new String[]{"insight", "metrics", "visual"})));
        ArrayList shown = new ArrayList<>();
        for (Object name : ordered) {
            // Names not marked TRUE in visible, including unknown names from layout.order, are
            // dropped, so every shown name has a part; e.g. order ["visual", "foo"] with all parts
            // visible yields visual, insight, metrics.
            if (Intrinsics.areEqual(visible.get((String) name), Boolean.TRUE)) {
                shown.add(name);
            }
        }
        ArrayList sections = new ArrayList<>(E0.p_2.Z(shown));
        int shownCount = shown.size();
        for (int index = 0; index < shownCount; index++) {
            String name = (String) shown.get(index);
            LinearLayout part = (LinearLayout) E0.A_2.T(parts, name);
            // Each shown part is tagged briefing-part-<name>, e.g. briefing-part-metrics.
            part.setTag("briefing-part-" + name);
            JSONObject focusLayout = this.spec.optJSONObject("layout");
            if (Intrinsics.areEqual(focusLayout != null ? focusLayout.optString("focus") : null, name)) {
                JSONObject appearanceLayout = this.spec.optJSONObject("layout");
                JSONObject appearance = appearanceLayout != null ? appearanceLayout.optJSONObject("appearance") : null;
                // 16dp padding on all sides is added unless the card is plain and no
                // layout.appearance object is given.
                if (!this.plain || appearance != null) {
                    part.setPadding(this.theme.dp(16), this.theme.dp(16), this.theme.dp(16), this.theme.dp(16));
                }
                ThemedUiFactory themedUiFactory = this.theme;
                // Plain cards pass null in place of the accent-soft color.
                ThemeApplier.applySurface(themedUiFactory, part, appearance, themedUiFactory.resolveColor("accent"),
                        this.plain ? null : Integer.valueOf(this.theme.resolveColor("accent-soft")));
            }
            JSONObject widthsLayout = this.spec.optJSONObject("layout");
            JSONObject widths;
            String width;
            if (widthsLayout == null || (widths = widthsLayout.optJSONObject("widths")) == null
                    || (width = widths.optString(name)) == null) {
                width = "";
            }
            sections.add(new D0.c_2(width, part));
        }
        // Sections reach SplitRowLayout in display order, each as a width and part pair.
        addWithMargin(this, new SplitRowLayout(this.theme, sections, 24), getChildCount() > 0 ? 20 : 0);
        if (this.spec.has("caption")) {
            addWithMargin(this, makeText(this, AssistantUtils.optStringOrEmpty("caption", this.spec), null, 14), 18);
        }
        if (this.spec.has("scope")) {
            addWithMargin(this, TextBlocks.buildParagraph$default(this.theme, AssistantUtils.optStringOrEmpty("scope", this.spec), null, 28), 0);
        }
        // Runs last because it restyles choices, filled only by the comparison branch, and fills
        // insightView, already placed among the parts; false keeps the listener silent while the
        // card is built.
        select(this.selected, false);
    }

    /**
     * The prefix is "+" only for a value that converts to a number above zero: 3 gets "+", while
     * 0, -2, null or text that does not convert get none; the prefix and the value formatted with
     * unit are then passed to E0.d_2.d.
     */
    public static String formatDelta(String unit, Object value) {
        Double parsed;
        double doubleValue;
        if (value != null && (parsed = Y0.p_2.V(value.toString())) != null) {
            doubleValue = parsed;
        } else {
            doubleValue = 0.0;
        }
        return E0.d_2.d(doubleValue > 0.0 ? "+" : "", CardFormat.formatWithUnit(value, unit, null));
    }

    // Flags: bit 2 uses the ink color instead of muted, bit 4 clears the style flag, bit 8 uses the "note" style
    public static TextView makeText(BriefingCard briefingCard, String text, String style, int flags) {
        // Examples from callers: 12 (8 and 4) gives the note style, muted, with the style flag
        // cleared; 10 (8 and 2) the note style in ink; 14 all three bits; 2 keeps the given style
        // in ink.
        boolean muted = (flags & 2) == 0;
        boolean applyFullStyle = (flags & 4) == 0;
        String textStyle = (flags & 8) != 0 ? "note" : style;
        TextView view = ThemedUiFactory.createTextWithDefaults(briefingCard.theme, text, 0.0F, 6);
        ThemedUiFactory themedUiFactory = briefingCard.theme;
        ((StyleApplier) themedUiFactory.fourth).setTextAppearanceFromStyle(view, textStyle, applyFullStyle);
        // The color is set after the style, so the muted or ink choice overrides any text color
        // the style applied.
        view.setTextColor(themedUiFactory.resolveColor(muted ? "muted" : "ink"));
        return view;
    }

    public final void addWithMargin(LinearLayout linearLayout, View view, int topMarginDp) {
        // Children fill the parent's width (-1) and wrap their height (-2); the margin is given in
        // dp and converted with theme.dp, so 0 adds none.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = this.theme.dp(topMarginDp);
        linearLayout.addView(view, layoutParams);
    }

    public final LinearLayout buildLogoRow(JSONObject row) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(16);
        String logo = AssistantUtils.optStringOrEmpty("logo", row);
        // Only these four logo keys are looked up as bundled assets at platforms/<logo>.png; any
        // other value gives a row with the label alone.
        if (C0.a_2.N(new String[]{"tmall", "douyin", "jd", "pinduoduo"}).contains(logo)) {
            Object result;
            try {
                // C0.a_2.g is given the stream on both the failing path, which then rethrows, and
                // the normal path.
                InputStream stream = getContext().getAssets().open("platforms/" + logo + ".png");
                try {
                    result = BitmapFactory.decodeStream(stream);
                } catch (Throwable th) {
                    C0.a_2.g(stream, th);
                    throw th;
                }
                C0.a_2.g(stream, null);
            } catch (Throwable th) {
                result = new D0.d_2(th);
            }
            Bitmap bitmap = (Bitmap) (result instanceof D0.d_2 ? null : result);
            // A null bitmap, from a failed load or a null decode result, leaves the image out and
            // the label stands alone.
            if (bitmap != null) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ThemedUiFactory themedUiFactory = this.theme;
                // The logo is a 22dp square with a 6dp gap before the label.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(themedUiFactory.dp(22), themedUiFactory.dp(22));
                layoutParams.rightMargin = themedUiFactory.dp(6);
                linearLayout.addView(imageView, layoutParams);
            }
        }
        TextView makeText = makeText(this, AssistantUtils.optStringOrEmpty("label", row), null, 10);
        ApiRequests.makeTextNonInteractive(makeText);
        // Width 0 with weight 1 lets the label take the space left after the logo.
        linearLayout.addView(makeText, new LinearLayout.LayoutParams(0, -2, 1.0F));
        return linearLayout;
    }

    public final LinearLayout buildLegend(List list) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        int i = 0;
        // Each entry is a pair of label and theme color key, as built by the paired_metrics and
        // comparison branches.
        for (Object obj : list) {
            D0.c_2 pair = (D0.c_2) obj;
            String label = (String) pair.a;
            String colorKey = (String) pair.b;
            LinearLayout linearLayout2 = new LinearLayout(getContext());
            linearLayout2.setGravity(16);
            View view = new View(linearLayout2.getContext());
            ThemedUiFactory themedUiFactory = this.theme;
            view.setBackground(themedUiFactory.createRoundedBackground(colorKey, "control"));
            linearLayout2.addView(view, new LinearLayout.LayoutParams(themedUiFactory.dp(8), themedUiFactory.dp(8)));
            TextView makeText = makeText(this, label, null, 12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            layoutParams.leftMargin = themedUiFactory.dp(6);
            linearLayout2.addView(makeText, layoutParams);
            // Every entry gets weight 1, so two entries split the row evenly; entries after the
            // first add a 16dp left margin.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0F);
            if (i > 0) {
                layoutParams2.leftMargin = themedUiFactory.dp(16);
            }
            linearLayout.addView(linearLayout2, layoutParams2);
            i++;
        }
        return linearLayout;
    }

    public final LinearLayout buildMetric(JSONObject metric, boolean emphasis, boolean listLayout) {
        ThemedUiFactory themedUiFactory = this.theme;
        LinearLayout createRow = themedUiFactory.createRow();
        createRow.setTag("briefing-metric");
        // The label uses flags 12, so it is muted; the value uses flags 2, so it is drawn in ink
        // with the metric style when emphasised and reportHeading3 otherwise.
        TextView makeText = makeText(this, AssistantUtils.optStringOrEmpty("label", metric), null, 12);
        String unit = AssistantUtils.optStringOrEmpty("unit", metric);
        TextView makeText2 = makeText(this, CardFormat.formatWithUnit(metric.opt("value"), unit, null),
                emphasis ? "metric" : "reportHeading3", 2);
        StyleApplier styler = (StyleApplier) themedUiFactory.fourth;
        if (emphasis) {
            // Shrink the unit suffix that follows the number
            String text = makeText2.getText().toString();
            // Leading sign, digit, dot and comma characters form the number and group 1 captures
            // the rest: for "12.5 kg" the suffix is " kg"; for "42" it is empty and no span is
            // added.
            Pattern compile = Pattern.compile("^[-+−0-9.,]+(.*)$");
            Matcher matcher = compile.matcher(text);
            Y0.g_2 match = C0.a_2.a(matcher, 0, text);
            Y0.d_2 suffix;
            if (match != null) {
                suffix = match.c.b(1);
            } else {
                suffix = null;
            }
            if (suffix != null && suffix.a.length() > 0) {
                SpannableString spannableString = new SpannableString(text);
                // The suffix is scaled by note size over metric size, e.g. 12 over 24 draws it at
                // half size; flag 33 is SPAN_INCLUSIVE_INCLUSIVE and the span runs to the end of
                // the text.
                RelativeSizeSpan span = new RelativeSizeSpan(styler.dimension("note", "size") / styler.dimension("metric", "size"));
                spannableString.setSpan(span, suffix.b.a, text.length(), 33);
                makeText2.setText(spannableString);
            }
            makeText2.setMaxLines(1);
            // Auto-size shrinks a long value on its single line from the full metric size down to
            // 75% in 1 sp steps (unit 2 is sp); a metric size of 32 gives a floor of 24.
            makeText2.setAutoSizeTextTypeUniformWithConfiguration((int) (styler.dimension("metric", "size") * 0.75),
                    (int) styler.dimension("metric", "size"), 1, 2);
        }
        // The attention tone recolors label and value with the warning color, overriding the
        // colors makeText set.
        if (Intrinsics.areEqual(metric.optString("tone"), "attention")) {
            makeText.setTextColor(themedUiFactory.resolveColor("warning"));
            makeText2.setTextColor(themedUiFactory.resolveColor("warning"));
        }
        // List layout puts label and value side by side with equal weight, top-aligned (48 is
        // Gravity.TOP), the value pushed to the end with a 14dp start gap; the grid form stacks
        // the value 6dp under the label.
        if (listLayout) {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setGravity(48);
            linearLayout.addView(makeText, new LinearLayout.LayoutParams(0, -2, 1.0F));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            layoutParams.setMarginStart(themedUiFactory.dp(14));
            linearLayout.addView(makeText2, layoutParams);
            makeText2.setGravity(8388613);
            addWithMargin(createRow, linearLayout, 0);
        } else {
            addWithMargin(createRow, makeText, 0);
            addWithMargin(createRow, makeText2, 6);
        }
        // A change object adds a line with the signed delta, colored by its hex color when that
        // parses, followed by its label filling the rest.
        JSONObject change = metric.optJSONObject("change");
        if (change != null) {
            LinearLayout linearLayout2 = new LinearLayout(getContext());
            linearLayout2.setGravity(48);
            Object opt = change.opt("value");
            TextView makeText3 = makeText(this, formatDelta(AssistantUtils.optStringOrEmpty("unit", change), opt), null, 10);
            Integer parseHexColor = ThemedUiFactory.parseHexColor(change.optString("color"));
            if (parseHexColor != null) {
                makeText3.setTextColor(parseHexColor.intValue());
            }
            linearLayout2.addView(makeText3, new LinearLayout.LayoutParams(-2, -2));
            TextView makeText4 = makeText(this, AssistantUtils.optStringOrEmpty("label", change), null, 12);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -2, 1.0F);
            layoutParams2.leftMargin = themedUiFactory.dp(6);
            linearLayout2.addView(makeText4, layoutParams2);
            addWithMargin(createRow, linearLayout2, 6);
        }
        if (metric.has("note")) {
            addWithMargin(createRow, makeText(this, AssistantUtils.optStringOrEmpty("note", metric), null, 12), 6);
        }
        // Single-line is set for both forms; the plain value auto-sizes between 80% and 100% of
        // the reportHeading3 size, e.g. 20 gives 16 to 20.
        makeText2.setMaxLines(1);
        if (!emphasis) {
            makeText2.setAutoSizeTextTypeUniformWithConfiguration((int) (styler.dimension("reportHeading3", "size") * 0.8),
                    (int) styler.dimension("reportHeading3", "size"), 1, 2);
        }
        JSONObject appearance = metric.optJSONObject("appearance");
        // A tint fill gets 14dp padding; without it, padding is added only when
        // appearance.line.edge is outline, start or end, otherwise the tile gets no padding here.
        if (!Intrinsics.areEqual(appearance != null ? appearance.optString("fill") : null, "tint")) {
            Collection edges = C0.a_2.N(new String[]{"outline", "start", "end"});
            JSONObject line;
            String edge;
            if (appearance != null && (line = appearance.optJSONObject("line")) != null) {
                edge = line.optString("edge");
            } else {
                edge = null;
            }
            if (edges.contains(edge)) {
                createRow.setPadding(themedUiFactory.dp(14), themedUiFactory.dp(14), themedUiFactory.dp(14), themedUiFactory.dp(14));
            }
        } else {
            createRow.setPadding(themedUiFactory.dp(14), themedUiFactory.dp(14), themedUiFactory.dp(14), themedUiFactory.dp(14));
        }
        // The metric's own hex color, when it parses, replaces accent as the color passed to
        // ThemeApplier for the tile surface.
        Integer parseHexColor2 = ThemedUiFactory.parseHexColor(metric.optString("color"));
        ThemeApplier.applySurface(themedUiFactory, createRow, appearance,
                parseHexColor2 != null ? parseHexColor2.intValue() : themedUiFactory.resolveColor("accent"), null);
        return createRow;
    }

    public final void select(int index, boolean notify) {
        Object rows = this.rows;
        // C0.a_2.l receives the index with 0 and the last row index; with no rows Math.max keeps
        // that upper argument at 0 instead of -1.
        this.selected = C0.a_2.l(index, 0, Math.max(0, ((List) rows).size() - 1));
        ThemedUiFactory themedUiFactory = this.theme;
        int position = 0;
        // Every choice is restyled on each call, clearing the old highlight: the selected row gets
        // setSelected(true) and accent-soft, the others surface.
        for (Object obj : this.choices) {
            View view = (View) obj;
            view.setSelected(position == this.selected);
            view.setBackground(themedUiFactory.createRoundedBackground(position == this.selected ? "accent-soft" : "surface", "control"));
            position++;
        }
        LinearLayout insightView = this.insightView;
        // Emptied first so repeated selections replace the insight content instead of appending to
        // it.
        insightView.removeAllViews();
        JSONObject selectedRow;
        // Only comparison visuals tie the insight area to a row; for other kinds selectedRow stays
        // null and only the spec's insight can appear.
        if (AssistantUtils.optStringOrEmpty("kind", this.visual).equals("comparison")) {
            selectedRow = (JSONObject) E0.n_2.i0((List) rows, this.selected);
        } else {
            selectedRow = null;
        }
        JSONObject spec = this.spec;
        Object insight = spec.opt("insight");
        // The spec insight wins and a row note is used only when the key is absent; an explicit
        // JSON null comes back as JSONObject.NULL, is not null here, and is then skipped by the
        // next check.
        if (insight == null) {
            insight = selectedRow != null ? selectedRow.opt("note") : null;
        }
        if (insight != null && !insight.equals(JSONObject.NULL)) {
            // insight_parts, when present, is passed along with the insight text to the paragraph
            // builder.
            LinearLayout buildReportBody = TextBlocks.buildParagraph$default(themedUiFactory, insight, spec.optJSONArray("insight_parts"), 16);
            String width = this.mode;
            // In "reading" and "compact" modes the text is wrapped in a ReportFrame sized 720 or
            // 480. Other modes add the body directly.
            addWithMargin(insightView, C0.a_2.N(new String[]{"reading", "compact"}).contains(width)
                    ? new ReportFrame(themedUiFactory, buildReportBody, width.equals("compact") ? 480 : 720) : buildReportBody, 0);
        }
        // When the spec supplies insight, the row's note is added 14dp below it, unless the note
        // equals the insight and would repeat it.
        if (AssistantUtils.optStringOrEmpty("insight", spec).length() > 0 && selectedRow != null) {
            String optString = selectedRow.optString("note");
            if (optString != null && optString.length() > 0 && !AssistantUtils.optStringOrEmpty("note", selectedRow).equals(insight)) {
                addWithMargin(insightView, makeText(this, AssistantUtils.optStringOrEmpty("note", selectedRow), null, 12), 14);
            }
        }
        if (selectedRow != null) {
            // A row's detail object is drawn as an extra metric tile in grid form, using its own
            // emphasis flag.
            JSONObject detail = selectedRow.optJSONObject("detail");
            if (detail != null) {
                addWithMargin(insightView, buildMetric(detail, detail.optBoolean("emphasis"), false), 14);
            }
        }
        if (notify) {
            SelectionListener listener = this.listener;
            if (listener != null) {
                // Receives this.selected as stored, which may differ from the index passed in.
                listener.onSelected(this.selected);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original exception object is thrown; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e) so the
        // compiler sees that branch end.
        throw (T) thrown;
    }
}
