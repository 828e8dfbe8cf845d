/*
 * Builds a vertical Android panel from a JSON report config. It has a row of metric buttons with a
 * search button, a summary section with one chart row per group on a shared axis, and a detail
 * card for one focused item. The constructor reads metrics, items and groups from the config,
 * picks the starting metric and item indexes, and lays out the fixed rows. It then calls
 * refreshViews, which rebuilds both containers from metricIndex and itemIndex and reports that
 * pair to the listener. showSearchDialog opens a filterable, sorted item list that refreshItemList
 * rebuilds on each query or group change.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONObject;

import style.RecordingStore;
import comparator.ordering.SwitchableComparator;
import kotlin.jvm.internal.Intrinsics;

public final class ReportPanelView extends LinearLayout {
    /**
     * The full report config, kept because item_label, design and the selection keys are read from
     * it again after construction.
     */
    public final JSONObject config;
    /**
     * Theme helper built from the config's optional design object; every color, dp size, text
     * style and rounded background in this panel comes through it.
     */
    public final ThemedUiFactory theme;
    /**
     * May be null; refreshViews checks it before calling it with the current metric and item
     * indexes.
     */
    public final ActionCallback listener;
    /**
     * Metric definitions in config order; elements are cast to JSONObject wherever read, and a
     * metric's id is the key into each item's values object.
     */
    public final ArrayList metrics;
    /**
     * Items; refreshViews and compareItems call getJSONObject("values") on them, so an item
     * without a values object makes those calls throw.
     */
    public final ArrayList items;
    /**
     * Groups; refreshItemList throws NoSuchElementException for any item whose group matches no
     * group id, and refreshViews does so for an unmatched focused item.
     */
    public final ArrayList groups;
    /**
     * Both containers are created and placed once by the constructor and emptied and refilled by
     * every refreshViews call.
     */
    public final LinearLayout summaryContainer;
    public final LinearLayout detailContainer;
    /**
     * Each entry pairs a metric's position in the full metrics list, not its position among the
     * buttons, with its button, so refreshViews can compare it with metricIndex directly.
     */
    public final ArrayList metricButtons;
    /**
     * metricIndex and itemIndex are the shared selection state: getCurrent, refreshViews and
     * refreshItemList index metrics and items with them without bounds checks, so they must stay
     * valid indexes.
     */
    public int metricIndex;
    public int itemIndex;

    /**
     * Null index arguments mean the choice comes from the config; non-null ones are taken as
     * given. Both paths then go through the same final step before being stored.
     */
    public ReportPanelView(Context context, JSONObject config, Integer metricIndexArg, Integer itemIndexArg, ActionCallback listener) {
        super(context);
        this.config = config;
        this.listener = listener;
        // optJSONObject returns null when the config has no design object, and that null is what
        // the theme receives.
        this.theme = new ThemedUiFactory(context, config.optJSONObject("design"));
        this.metrics = E0.d_2.h("metrics", "getJSONArray(...)", config);
        this.items = E0.d_2.h("items", "getJSONArray(...)", config);
        this.groups = E0.d_2.h("groups", "getJSONArray(...)", config);
        int selectedMetric;
        // Searches for the first metric whose id equals the config's selected_metric, leaving i at
        // -1 when the iterator runs out without a match.
        if (metricIndexArg == null) {
            Iterator iterator = this.metrics.iterator();
            int i = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    i = -1;
                    break;
                } else if (AssistantUtils.optStringOrEmpty("id", (JSONObject) iterator.next()).equals(AssistantUtils.optStringOrEmpty("selected_metric", config))) {
                    break;
                } else {
                    i++;
                }
            }
            Integer metricIndexArg2 = Integer.valueOf(i);
            // A negative position is turned into null so the fallback below runs.
            if (!(i >= 0)) {
                metricIndexArg2 = null;
            }
            if (metricIndexArg2 != null) {
                selectedMetric = metricIndexArg2.intValue();
            } else {
                // fall back to the first metric that is plotted
                selectedMetric = -1;
                // plotted counts every metric passed over, plotted or not, so selectedMetric ends
                // up as a position in the full list. For example, with metrics whose plot is false
                // and then unset, the result is 1. It stays -1 when every metric has plot false.
                int plotted = 0;
                for (Object metric : this.metrics) {
                    // Only the Boolean false value excludes a metric; a missing plot key or any
                    // other value counts as plotted. The button loop below uses the same test.
                    if (!Intrinsics.areEqual(((JSONObject) metric).opt("plot"), Boolean.FALSE)) {
                        selectedMetric = plotted;
                        break;
                    }
                    plotted++;
                }
            }
        } else {
            selectedMetric = metricIndexArg.intValue();
        }
        // The stored result must be a valid index into metrics, because getCurrent reads it
        // without a check.
        this.metricIndex = C0.a_2.m(selectedMetric, E0.o_2.T(this.metrics));
        int selectedItem;
        if (itemIndexArg == null) {
            // Same search as for metrics, this time matching item ids against the config's focus
            // value.
            Iterator iterator2 = this.items.iterator();
            int focus = 0;
            while (true) {
                if (!iterator2.hasNext()) {
                    focus = -1;
                    break;
                } else if (AssistantUtils.optStringOrEmpty("id", (JSONObject) iterator2.next()).equals(AssistantUtils.optStringOrEmpty("focus", config))) {
                    break;
                } else {
                    focus++;
                }
            }
            Integer intOrNull = Integer.valueOf(focus);
            if (!(focus >= 0)) {
                intOrNull = null;
            }
            // An unmatched or missing focus id falls back to the first item, unlike the metric
            // fallback, which looks for a plotted entry.
            selectedItem = intOrNull != null ? intOrNull.intValue() : 0;
        } else {
            selectedItem = itemIndexArg.intValue();
        }
        // items.get(itemIndex) in refreshViews and refreshItemList relies on this value being
        // within the items list.
        this.itemIndex = C0.a_2.m(selectedItem, E0.o_2.T(this.items));
        // Both containers exist before refreshViews runs, because it fills them.
        LinearLayout createRow = theme.createRow();
        this.summaryContainer = createRow;
        LinearLayout createRow2 = theme.createRow();
        this.detailContainer = createRow2;
        this.metricButtons = new ArrayList();
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout linearLayout = new LinearLayout(context);
        // 16 is Gravity.CENTER_VERTICAL, which keeps the scrolling buttons and the search button
        // vertically centred on one line.
        linearLayout.setGravity(16);
        LinearLayout linearLayout2 = new LinearLayout(context);
        int index = 0;
        // The running index advances for every metric, so a button keeps its metric's position in
        // the full list even when unplotted metrics before it get no button.
        for (Object metric : this.metrics) {
            int nextIndex = index + 1;
            if (index < 0) {
                E0.o_2.Y();
                throw null;
            }
            JSONObject jsonObject = (JSONObject) metric;
            if (!Intrinsics.areEqual(jsonObject.opt("plot"), Boolean.FALSE)) {
                // The click action is built with this panel and the metric's index.
                Button makeButton = makeButton(AssistantUtils.optStringOrEmpty("label", jsonObject), new DeferredAction(this, index, 1));
                this.metricButtons.add(new D0.c_2(Integer.valueOf(index), makeButton));
                linearLayout2.addView(makeButton);
            }
            index = nextIndex;
        }
        // The buttons sit in a horizontal scroller without a scroll bar, so any number of them
        // fits on one line.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.addView(linearLayout2);
        String itemLabel = AssistantUtils.optStringOrEmpty("item_label", config);
        // An empty item_label falls back to a fixed default word; showSearchDialog and
        // refreshViews use the same default.
        if (itemLabel.length() == 0) {
            itemLabel = "\u5bf9\u8c61";
        }
        // The search button's text is a fixed prefix plus the item label, and its action is built
        // with this panel.
        Button makeButton2 = makeButton("\u627e" + itemLabel, new ActionDispatcher(12, this));
        makeButton2.setTextColor(theme.resolveColor("ink"));
        makeButton2.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable("search", theme.resolveColor("ink"), theme.dp(18), 0.0f, 56), null, null, null);
        makeButton2.setCompoundDrawablePadding(theme.dp(6));
        GradientDrawable createRoundedBackground = theme.createRoundedBackground("surface", "control");
        int strokeWidth = theme.dp(1);
        // The stroke is at least one pixel, so the outline stays visible when dp(1) yields 0.
        createRoundedBackground.setStroke(strokeWidth >= 1 ? strokeWidth : 1, theme.resolveColor("line"));
        makeButton2.setBackground(createRoundedBackground);
        // Width 0 with weight 1 lets the scroller take all the room the wrap-content search button
        // leaves. The search button gets an 8dp left gap.
        linearLayout.addView(horizontalScrollView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = theme.dp(8);
        linearLayout.addView(makeButton2, layoutParams);
        addView(linearLayout);
        // The summary container fills the width under the button row, with an 18dp gap above it.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = theme.dp(18);
        addView(createRow, layoutParams2);
        // The detail container is drawn as a padded card with a subtle surface background and a
        // 20dp gap above.
        createRow2.setBackground(theme.createRoundedBackground("surface-subtle", "card"));
        createRow2.setPadding(theme.dp(18), theme.dp(18), theme.dp(18), theme.dp(18));
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams3.topMargin = theme.dp(20);
        addView(createRow2, layoutParams3);
        // refreshViews must run after summaryContainer and detailContainer have been added. It
        // fills them and also calls the listener.
        refreshViews();
    }

    // Items with a value for the current metric come first, highest value first; ties are ordered by id.
    public static int compareItems(ReportPanelView reportPanelView, JSONObject first, JSONObject second) {
        // Any JSONException, for example from an item without a values object, is rethrown
        // unchecked through sneakyThrow, so it escapes the sort call.
        try {
            // Each item's raw value is read under the current metric's id, and its string form
            // becomes a BigDecimal. A missing key gives null and skips the conversion.
            Object firstRaw = first.getJSONObject("values").opt(AssistantUtils.optStringOrEmpty("id", reportPanelView.getCurrent()));
            BigDecimal firstValue = firstRaw != null ? Y0.p_2.U(firstRaw.toString()) : null;
            Object secondRaw = second.getJSONObject("values").opt(AssistantUtils.optStringOrEmpty("id", reportPanelView.getCurrent()));
            BigDecimal secondValue = secondRaw != null ? Y0.p_2.U(secondRaw.toString()) : null;
            // Example: first has no value and second has 3, so the result is 1 and the item
            // without a value sorts after the other one.
            if (firstValue == null && secondValue != null) {
                return 1;
            }
            if (firstValue != null && secondValue == null) {
                return -1;
            }
            // The reversed compareTo orders highest first: values 5 and 9 return 1, which puts 9
            // before 5. Values equal by compareTo, such as 2.0 and 2.00, fall through to the id
            // test.
            if (firstValue != null && secondValue != null && firstValue.compareTo(secondValue) != 0) {
                return secondValue.compareTo(firstValue);
            }
            // Ids are compared as strings, so "a10" sorts before "a9".
            return AssistantUtils.optStringOrEmpty("id", first).compareTo(AssistantUtils.optStringOrEmpty("id", second));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clears and refills the dialog's list. An item is kept when the holder's b field is null or
     * equals its group, and its group label, item label and id, joined without separators, match
     * the edit text. The method also rewrites the count line and restyles the group chips. It runs
     * once when the dialog opens and again from the text watcher and the chip actions.
     */
    public static final void refreshItemList(LinearLayout listLayout, EditText editText, ReportPanelView reportPanelView, TextView countText, boolean isStore, String itemLabel, ArrayList groupButtons, R0.m_2 groupFilter, AlertDialog alertDialog) {
        // The list is emptied first; otherwise each refresh would add its rows below the previous
        // ones.
        listLayout.removeAllViews();
        String query = Y0.j_2.t0(editText.getText().toString()).toString();
        ArrayList groups = reportPanelView.groups;
        ArrayList matches = new ArrayList();
        for (Object itemObj : reportPanelView.items) {
            JSONObject item = (JSONObject) itemObj;
            JSONObject group = null;
            // Groups are searched one by one for each item; with many items and groups this is the
            // main cost of a refresh.
            for (Object groupObj : groups) {
                if (AssistantUtils.optStringOrEmpty("id", (JSONObject) groupObj).equals(AssistantUtils.optStringOrEmpty("group", item))) {
                    group = (JSONObject) groupObj;
                    break;
                }
            }
            // Every item must have a matching group even when it would be filtered out, so a
            // single orphan item aborts the whole refresh.
            if (group == null) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            if ((groupFilter.b == null || AssistantUtils.optStringOrEmpty("group", item).equals(groupFilter.b))
                    && Y0.j_2.a0(AssistantUtils.optStringOrEmpty("label", group) + AssistantUtils.optStringOrEmpty("label", item) + AssistantUtils.optStringOrEmpty("id", item), query, true)) {
                matches.add(item);
            }
        }
        // The matches are sorted with a comparator built from this panel; the unsorted matches
        // list is not shown.
        List sorted = E0.n_2.v0(matches, new SwitchableComparator(1, new CallbackDispatcher(3, reportPanelView)));
        // The count line shows the number of matches, a counting word chosen by isStore (otherwise
        // joined with the item label), and the current metric's label.
        countText.setText(sorted.size() + (isStore ? "\u5bb6\u5e97" : "\u4e2a".concat(itemLabel)) + " \u00b7 \u6309"
                + AssistantUtils.optStringOrEmpty("label", reportPanelView.getCurrent()) + "\u4ece\u9ad8\u5230\u4f4e");
        ThemedUiFactory theme = reportPanelView.theme;
        // Each chip's group id is compared with the holder's b field. The all-groups chip has a
        // null id, so it is selected exactly when b is null.
        for (Object option : groupButtons) {
            D0.c_2 pair = (D0.c_2) option;
            String groupId = (String) pair.a;
            Button button = (Button) pair.b;
            boolean selected = Intrinsics.areEqual(groupId, groupFilter.b);
            button.setSelected(selected);
            button.setTextColor(theme.resolveColor(selected ? "accent" : "ink"));
            button.setBackground(theme.createRoundedBackground(selected ? "accent-soft" : "surface", "control"));
        }
        // With no matches, a single placeholder message replaces the rows.
        if (sorted.isEmpty()) {
            reportPanelView.addWithTopMargin(listLayout, reportPanelView.makeText("\u6ca1\u6709\u5339\u914d\u7684\u540d\u79f0", "reportBody", false), 16);
        }
        for (Object itemObj : sorted) {
            JSONObject item = (JSONObject) itemObj;
            JSONObject group = null;
            for (Object groupObj : groups) {
                if (AssistantUtils.optStringOrEmpty("id", (JSONObject) groupObj).equals(AssistantUtils.optStringOrEmpty("group", item))) {
                    group = (JSONObject) groupObj;
                    break;
                }
            }
            if (group == null) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            ArrayList items = reportPanelView.items;
            // Focus is matched by id rather than by object identity. The panel's focused item gets
            // the accent background and text color.
            boolean isFocused = AssistantUtils.optStringOrEmpty("id", item).equals(AssistantUtils.optStringOrEmpty("id", (JSONObject) items.get(reportPanelView.itemIndex)));
            LinearLayout row = new LinearLayout(reportPanelView.getContext());
            row.setGravity(16);
            row.setMinimumHeight(theme.dp(60));
            row.setPadding(theme.dp(4), theme.dp(12), theme.dp(4), theme.dp(12));
            if (isFocused) {
                row.setBackground(theme.createRoundedBackground("accent-soft", "control"));
            }
            row.setFocusable(true);
            // Tapping a row hands this panel, the row's item and the dialog to ItemSelectListener.
            row.setOnClickListener(new ItemSelectListener(reportPanelView, item, alertDialog));
            // The content description joins the label and the formatted current-metric value, so
            // screen readers announce both.
            row.setContentDescription(AssistantUtils.optStringOrEmpty("label", item) + "\uff0c" + formatValue(item, reportPanelView.getCurrent()));
            View logoView = reportPanelView.createLogoView(group);
            // Only a logo image is put in front of the name. A text fallback is dropped because
            // the name column already shows text.
            if (logoView instanceof ImageView) {
                row.addView(logoView);
            }
            LinearLayout textColumn = theme.createRow();
            TextView nameText = reportPanelView.makeText(AssistantUtils.optStringOrEmpty("label", item), "body", false);
            ApiRequests.makeTextNonInteractive(nameText);
            if (isFocused) {
                nameText.setTextColor(theme.resolveColor("accent"));
            }
            reportPanelView.addWithTopMargin(textColumn, nameText, 0);
            // show the id when another item of the same group has the same label
            for (Object otherObj : items) {
                JSONObject other = (JSONObject) otherObj;
                // Scans every item for a different id with the same group and label. The id note
                // is added at most once because of the break, but the scan makes the list
                // quadratic in the item count.
                if (!AssistantUtils.optStringOrEmpty("id", other).equals(AssistantUtils.optStringOrEmpty("id", item))
                        && AssistantUtils.optStringOrEmpty("group", other).equals(AssistantUtils.optStringOrEmpty("group", item))
                        && AssistantUtils.optStringOrEmpty("label", other).equals(AssistantUtils.optStringOrEmpty("label", item))) {
                    TextView idText = reportPanelView.makeText(AssistantUtils.optStringOrEmpty("id", item), "note", true);
                    ApiRequests.makeTextNonInteractive(idText);
                    reportPanelView.addWithTopMargin(textColumn, idText, 2);
                    break;
                }
            }
            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            columnParams.leftMargin = theme.dp(10);
            columnParams.rightMargin = theme.dp(10);
            row.addView(textColumn, columnParams);
            // The right-hand column shows the item's value for the current metric, the same value
            // the list is sorted by.
            TextView valueText = createLabel(reportPanelView, formatValue(item, reportPanelView.getCurrent()), "label", 4);
            ApiRequests.makeTextNonInteractive(valueText);
            row.addView(valueText);
            reportPanelView.addWithTopMargin(listLayout, row, 0);
            View divider = new View(reportPanelView.getContext());
            divider.setBackgroundColor(theme.resolveColor("line"));
            int dividerHeight = theme.dp(1);
            // The divider is kept at least one pixel high so it stays visible when dp(1) yields 0.
            if (dividerHeight < 1) {
                dividerHeight = 1;
            }
            divider.setMinimumHeight(dividerHeight);
            reportPanelView.addWithTopMargin(listLayout, divider, 0);
        }
    }

    /**
     * Returns the current metric definition; it throws IndexOutOfBoundsException when metricIndex
     * is outside metrics, for example when the list is empty.
     */
    private final JSONObject getCurrent() {
        return (JSONObject) this.metrics.get(this.metricIndex);
    }

    /**
     * Bit 2 of mask swaps the given style for reportBody. Every call in this panel passes 4, which
     * leaves bit 2 clear, so the given style is used.
     */
    public static TextView createLabel(ReportPanelView reportPanelView, String text, String style, int mask) {
        return reportPanelView.makeText(text, (mask & 2) != 0 ? "reportBody" : style, false);
    }

    /**
     * Looks up the item's value under the metric's id and formats it with the metric's unit. A
     * missing values object or key hands null to the formatter instead of throwing, unlike
     * compareItems and refreshViews.
     */
    public static String formatValue(JSONObject item, JSONObject metric) {
        JSONObject values = item.optJSONObject("values");
        return CardFormat.formatWithUnit(values != null ? values.opt(AssistantUtils.optStringOrEmpty("id", metric)) : null, AssistantUtils.optStringOrEmpty("unit", metric), null);
    }

    /**
     * The theme creates the button with its click action, then this method overrides the text
     * style, accent color, surface background and padding. The 44dp minimum height gives a usable
     * touch target.
     */
    public final Button makeButton(String str, Q0.a_2 action) {
        ThemedUiFactory theme = this.theme;
        Button button = theme.createButton(action, str, false);
        ((RecordingStore) theme.fourth).applyTextStyle(button, "label", false);
        button.setTextColor(theme.resolveColor("accent"));
        button.setBackground(theme.createRoundedBackground("surface", "control"));
        button.setPadding(theme.dp(9), theme.dp(8), theme.dp(9), theme.dp(8));
        button.setMinimumHeight(theme.dp(44));
        return button;
    }

    /**
     * The view is added at full width and wrapped height; topMargin is given in dp and converted
     * through the theme.
     */
    public final void addWithTopMargin(LinearLayout layout, View view, int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = this.theme.dp(topMargin);
        layout.addView(view, params);
    }

    /**
     * Returns an ImageView only for the four listed logo keys whose bundled asset decodes to a
     * bitmap. Anything else returns a note-styled text view of the label, and callers test
     * instanceof ImageView to tell the two cases apart.
     */
    public final View createLogoView(JSONObject jSONObject) {
        String optStringOrEmpty = AssistantUtils.optStringOrEmpty("logo", jSONObject);
        if (C0.a_2.N(new String[]{"tmall", "douyin", "jd", "pinduoduo"}).contains(optStringOrEmpty)) {
            // bundled platform logo; any failure falls back to the text label
            Bitmap bitmap;
            try {
                // Assets are looked up as platforms/<logo>.png, so the logo key must match the
                // asset's base name.
                InputStream stream = getContext().getAssets().open("platforms/" + optStringOrEmpty + ".png");
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (Throwable e) {
                    C0.a_2.g(stream, e);
                    throw e;
                }
                C0.a_2.g(stream, null);
            } catch (Throwable e) {
                bitmap = null;
            }
            // BitmapFactory.decodeStream also returns null for data it cannot decode, which leads
            // to the same fallback.
            if (bitmap != null) {
                ImageView logoView = new ImageView(getContext());
                logoView.setImageBitmap(bitmap);
                logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Logos are fixed at a 24dp square and scaled to fit inside it.
                logoView.setLayoutParams(new LinearLayout.LayoutParams(this.theme.dp(24), this.theme.dp(24)));
                logoView.setContentDescription(AssistantUtils.optStringOrEmpty("label", jSONObject));
                return logoView;
            }
        }
        return makeText(AssistantUtils.optStringOrEmpty("label", jSONObject), "note", false);
    }

    /**
     * Opens a dialog that lists items filtered to groupId, where null means all groups. The holder
     * object is shared by the chips, the text watcher and refreshItemList, so a chip tap changes
     * the filter the next refresh reads.
     */
    public final void showSearchDialog(String groupId) {
        R0.m_2 searchResultHolder = new R0.m_2();
        searchResultHolder.b = groupId;
        String itemLabel = AssistantUtils.optStringOrEmpty("item_label", this.config);
        String str2 = itemLabel.length() == 0 ? "\u5bf9\u8c61" : itemLabel;
        // isStore is true only when the label is one of the two listed words; it switches the
        // title, the hint and the count wording.
        boolean isStore = C0.a_2.N(new String[]{"\u5e97", "\u5e97\u94fa"}).contains(str2);
        ThemedUiFactory theme = this.theme;
        LinearLayout createRow = theme.createRow();
        createRow.setPadding(theme.dp(18), theme.dp(14), theme.dp(18), theme.dp(10));
        // The padded createRow column is the whole dialog content; every other view below is added
        // into it.
        AlertDialog create = new AlertDialog.Builder(getContext()).setView(createRow).create();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(16);
        TextView makeLabel = createLabel(this, isStore ? "\u627e\u5e97" : "\u627e" + str2, "section", 4);
        ApiRequests.makeTextNonInteractive(makeLabel);
        linearLayout.addView(makeLabel, new LinearLayout.LayoutParams(0, -2, 1.0f));
        ThemedUiFactory theme2 = theme;
        // The close control is a 44dp square icon button whose action is built with the dialog.
        linearLayout.addView(AssistantUtils.createIconButton(theme2, "close", "\u5173\u95ed", new ActionDispatcher(13, create)), new LinearLayout.LayoutParams(theme2.dp(44), theme2.dp(44)));
        createRow.addView(linearLayout);
        EditText editText = new EditText(getContext());
        editText.setHint(isStore ? "\u8f93\u5165\u5e97\u540d" : "\u8f93\u5165\u540d\u79f0");
        editText.setSingleLine(true);
        RecordingStore textStyler = (RecordingStore) theme2.fourth;
        textStyler.applyTextStyle(editText, "body", false);
        editText.setCompoundDrawablesWithIntrinsicBounds(new IconDrawable("search", theme2.resolveColor("muted"), theme2.dp(20), 0.0f, 56), null, null, null);
        editText.setCompoundDrawablePadding(theme2.dp(8));
        GradientDrawable createRoundedBackground = theme2.createRoundedBackground("surface", "control");
        int strokeWidth = theme2.dp(1);
        // The stroke is at least one pixel, matching the search button's outline.
        createRoundedBackground.setStroke(strokeWidth < 1 ? 1 : strokeWidth, theme2.resolveColor("line"));
        editText.setBackground(createRoundedBackground);
        editText.setPadding(theme2.dp(10), theme2.dp(8), theme2.dp(10), theme2.dp(8));
        editText.setMinimumHeight(theme2.dp(44));
        addWithTopMargin(createRow, editText, 8);
        LinearLayout linearLayout2 = new LinearLayout(getContext());
        // Holds group id and chip pairs once the chips are built below. The same list object is
        // handed to refreshItemList, so its chip loop sees them; it stays empty with one group or
        // none.
        ArrayList arrayList = new ArrayList();
        // Chips appear only with more than one group; otherwise no chip row is added and the
        // filter stays at groupId.
        if (this.groups.size() > 1) {
            HorizontalScrollView groupChipsView = new HorizontalScrollView(getContext());
            groupChipsView.setHorizontalScrollBarEnabled(false);
            groupChipsView.addView(linearLayout2);
            addWithTopMargin(createRow, groupChipsView, 8);
        }
        TextView countText = makeText("", "note", true);
        ApiRequests.makeTextNonInteractive(countText);
        addWithTopMargin(createRow, countText, 10);
        LinearLayout listLayout = theme2.createRow();
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(listLayout);
        // The list sits in a ScrollView fixed at 340dp high, so the dialog does not grow with the
        // number of results.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, theme2.dp(340));
        layoutParams.topMargin = theme2.dp(8);
        createRow.addView(scrollView, layoutParams);
        if (this.groups.size() > 1) {
            // a null entry stands for "all groups"
            ArrayList groupChoices = E0.n_2.r0(C0.a_2.C(null), this.groups);
            for (Object choice : groupChoices) {
                JSONObject obj = (JSONObject) choice;
                // The null entry yields a null id and a fixed label, which makes it the all-groups
                // chip.
                String str3 = obj != null ? AssistantUtils.optStringOrEmpty("id", obj) : null;
                String str4 = obj != null ? AssistantUtils.optStringOrEmpty("label", obj) : "\u5168\u90e8";
                // Each chip action is built with the shared holder, the chip's own group id and
                // every argument refreshItemList takes.
                SaveFormTask chipAction = new SaveFormTask(searchResultHolder, str3, listLayout, editText, this, countText, isStore, str2, arrayList, create);
                Button makeButton = makeButton(str4, chipAction);
                textStyler.applyTextStyle(makeButton, "table", false);
                makeButton.setTextColor(theme2.resolveColor("ink"));
                if (obj != null) {
                    View createLogoView = createLogoView(obj);
                    if (createLogoView instanceof ImageView) {
                        ImageView imageView = (ImageView) createLogoView;
                        // setCompoundDrawables uses the drawable's current bounds, so they are set
                        // to a 20dp square first. The ImageView only supplies the decoded
                        // drawable.
                        imageView.getDrawable().setBounds(0, 0, theme2.dp(20), theme2.dp(20));
                        makeButton.setCompoundDrawables(imageView.getDrawable(), null, null, null);
                        makeButton.setCompoundDrawablePadding(theme2.dp(5));
                    }
                }
                arrayList.add(new D0.c_2(str3, makeButton));
                linearLayout2.addView(makeButton);
            }
        }
        // The watcher gets the same arguments as the refresh call, so edits to the query rebuild
        // the list through it.
        editText.addTextChangedListener(new ValidationWatcher(listLayout, editText, this, countText, isStore, str2, arrayList, searchResultHolder, create));
        // The list is filled once before the dialog is shown, so it opens with results for the
        // initial filter and an empty query.
        refreshItemList(listLayout, editText, this, countText, isStore, str2, arrayList, searchResultHolder, create);
        // The window adjustments follow show(); each getWindow result is null-checked before use.
        create.show();
        Window createRoundedBackground2 = create.getWindow();
        if (createRoundedBackground2 != null) {
            // The rounded sheet background together with setClipToOutline on the decor view clips
            // the dialog's content to the rounded shape.
            createRoundedBackground2.setBackgroundDrawable(theme2.createRoundedBackground("surface", "sheet"));
        }
        Window window = create.getWindow();
        View aspectRatio = window != null ? window.getDecorView() : null;
        if (aspectRatio != null) {
            aspectRatio.setClipToOutline(true);
        }
        Window pad = create.getWindow();
        if (pad != null) {
            // 16 is SOFT_INPUT_ADJUST_RESIZE, so the dialog resizes instead of being covered when
            // the keyboard opens for the search field.
            pad.setSoftInputMode(16);
        }
    }

    /**
     * Rebuilds everything that depends on metricIndex and itemIndex: metric button states, a
     * header, an axis range shared by all group charts, one chart row per group, and the focused
     * item's detail card. It calls the listener last. Callers must run it after changing either
     * index; JSON errors are rethrown unchecked.
     */
    public final void refreshViews() {
        try {
            // Both containers are emptied first because every call adds a full set of views to
            // them.
            this.summaryContainer.removeAllViews();
            this.detailContainer.removeAllViews();
            final JSONObject currentMetric = getCurrent();
            String metricId = AssistantUtils.optStringOrEmpty("id", currentMetric);
            // Button state comes from comparing each stored metric index with metricIndex, so
            // unplotted metrics, which have no button, never break the match.
            for (Object option : this.metricButtons) {
                D0.c_2 avatarOption = (D0.c_2) option;
                int intValue = ((Number) avatarOption.a).intValue();
                Object obj = avatarOption.b;
                ((Button) obj).setSelected(intValue == this.metricIndex);
                ((Button) obj).setTextColor(this.theme.resolveColor(intValue == this.metricIndex ? "accent-ink" : "ink"));
                ((Button) obj).setBackground(this.theme.createRoundedBackground(intValue == this.metricIndex ? "accent-soft" : "surface-subtle", "control"));
            }
            LinearLayout linearLayout = new LinearLayout(getContext());
            String itemLabel = AssistantUtils.optStringOrEmpty("item_label", this.config);
            if (itemLabel.length() == 0) {
                itemLabel = "\u5bf9\u8c61";
            }
            int size = this.items.size();
            // The header joins a fixed phrase, the item label and the total item count, whatever
            // the metric.
            TextView countText = makeText("\u4e00\u70b9\u4e00" + itemLabel + " \u00b7 " + size, "note", true);
            linearLayout.addView(countText, new LinearLayout.LayoutParams(0, -2, 1.0f));
            String optStringOrEmpty = AssistantUtils.optStringOrEmpty("summary_label", currentMetric);
            // The metric's summary_label heads the group column, with a default when it is empty
            // or missing.
            TextView groupLabel = makeText(optStringOrEmpty.length() == 0 ? "\u5206\u7ec4\u6c47\u603b" : optStringOrEmpty, "note", true);
            linearLayout.addView(groupLabel);
            addWithTopMargin(this.summaryContainer, linearLayout, 0);
            ArrayList values = new ArrayList();
            // Collects each item's value under the current metric id. Values that are missing or
            // come back null are skipped and do not affect the axis, but an item without a values
            // object throws.
            for (Object obj : this.items) {
                Double ParseDoubleOrNull = null;
                Object obj2 = ((JSONObject) obj).getJSONObject("values").opt(metricId);
                if (obj2 != null) {
                    String it = obj2.toString();
                    if (it != null) {
                        ParseDoubleOrNull = Y0.p_2.V(it);
                    }
                }
                Double parsedValue = ParseDoubleOrNull;
                if (parsedValue != null) {
                    values.add(parsedValue);
                }
            }
            Double smallest = E0.n_2.p0(values);
            // Clamping with 0 keeps zero on the axis: values from 12 to 47 give minValue 0 and
            // maxValue 47, and all-negative values give maxValue 0.
            double minValue = Math.min(0.0d, smallest != null ? smallest.doubleValue() : 0.0d);
            Double largest = E0.n_2.n0(values);
            double maxValue = Math.max(0.0d, largest != null ? largest.doubleValue() : 0.0d);
            double range = maxValue - minValue;
            // A zero range, as with no values or only zeros, uses a step of one third, so log10
            // below gets a positive argument.
            Double nextRange = range > 0.0d ? range : null;
            double step = nextRange != null ? nextRange / 3 : 0.3333333333333333d;
            // round the axis step up to 1, 2, 2.5, 5 or 10 times its power of ten
            double magnitude = Math.pow(10.0d, Math.floor(Math.log10(step)));
            Iterator iterator = E0.l_2.T(new Double[]{Double.valueOf(1.0d), Double.valueOf(2.0d), Double.valueOf(2.5d), Double.valueOf(5.0d), Double.valueOf(10.0d)}).iterator();
            Object obj;
            while (true) {
                if (!iterator.hasNext()) {
                    obj = null;
                    break;
                }
                Object next = iterator.next();
                if ((((Number) next).doubleValue() * magnitude) >= step) {
                    obj = next;
                    break;
                }
            }
            Double factor = (Double) obj;
            // Example: a range of 47 gives step about 15.67 and magnitude 10. 1×10 falls short and
            // 2×10 = 20 is the first candidate to reach it, so step2 is 20.
            double step2 = (factor != null ? factor.doubleValue() : 10.0d) * magnitude;
            // start and end snap outward to multiples of step2, and end is at least one step. With
            // minValue 0, maxValue 47 and step 20 they are 0 and 60; an all-zero metric gets step
            // 0.5, so 0 and 0.5.
            double start = Math.floor(minValue / step2) * step2;
            double end = Math.max(step2, Math.ceil(maxValue / step2) * step2);
            LinearLayout sideLayout = new LinearLayout(getContext());
            // The axis row shows start at the left and end at the right (8388613 is Gravity.END),
            // with fixed side padding.
            sideLayout.setPadding(this.theme.dp(101), 0, this.theme.dp(93), 0);
            TextView formatNumberUnit = makeText(CardFormat.formatWithUnit(String.valueOf(start), AssistantUtils.optStringOrEmpty("unit", currentMetric), null), "note", true);
            sideLayout.addView(formatNumberUnit, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView endLabel = makeText(CardFormat.formatWithUnit(String.valueOf(end), AssistantUtils.optStringOrEmpty("unit", currentMetric), null), "note", true);
            endLabel.setGravity(8388613);
            sideLayout.addView(endLabel, new LinearLayout.LayoutParams(0, -2, 1.0f));
            addWithTopMargin(this.summaryContainer, sideLayout, 12);
            int groupIndex = 0;
            for (Object groupObj : this.groups) {
                int idx = groupIndex + 1;
                if (groupIndex >= 0) {
                    final JSONObject group = (JSONObject) groupObj;
                    ArrayList groupItems = new ArrayList();
                    for (Object item2 : this.items) {
                        // Each group's items are those whose group field equals the group's id, in
                        // items order.
                        if (AssistantUtils.optStringOrEmpty("group", (JSONObject) item2).equals(AssistantUtils.optStringOrEmpty("id", group))) {
                            groupItems.add(item2);
                        }
                    }
                    boolean isEmpty = groupItems.isEmpty();
                    int missingCount = 0;
                    if (!isEmpty) {
                        for (Object item3 : groupItems) {
                            // isNull is true both for a missing key and for an explicit JSON null,
                            // so both count as unknown in the group's note.
                            if (((JSONObject) item3).getJSONObject("values").isNull(metricId)) {
                                missingCount++;
                                if (missingCount < 0) {
                                    throw new ArithmeticException("Count overflow has happened.");
                                }
                            }
                        }
                    }
                    LinearLayout metricColumn = this.theme.createRow();
                    TextView metricName = makeText(AssistantUtils.optStringOrEmpty("label", group), "body", false);
                    ApiRequests.makeTextNonInteractive(metricName);
                    ((RecordingStore) this.theme.fourth).applyTextStyle(metricName, "body", true);
                    metricColumn.addView(metricName);
                    // The count uses one counting word for the two store labels and another
                    // otherwise. The unknown note is appended only when missingCount is above 0.
                    TextView itemCount = makeText(groupItems.size() + (C0.a_2.N(new String[]{"\u5e97", "\u5e97\u94fa"}).contains(AssistantUtils.optStringOrEmpty("item_label", this.config)) ? "\u5bb6" : "\u4e2a") + (missingCount > 0 ? E0.d_2.c(missingCount, " \u00b7 ", "\u672a\u77e5") : ""), "note", true);
                    ApiRequests.makeTextNonInteractive(itemCount);
                    addWithTopMargin(metricColumn, itemCount, 3);
                    LinearLayout metricInfo = new LinearLayout(getContext());
                    metricInfo.setGravity(16);
                    View logoView = createLogoView(group);
                    // The logo goes in front only when it is an image, and only then does the text
                    // column get a 6dp left margin.
                    boolean isLogoImage = logoView instanceof ImageView;
                    if (isLogoImage) {
                        metricInfo.addView(logoView);
                    }
                    LinearLayout.LayoutParams infoColumnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    if (isLogoImage) {
                        infoColumnParams.leftMargin = this.theme.dp(6);
                    }
                    metricInfo.addView(metricColumn, infoColumnParams);
                    // The info column and the chart get separate click listeners, each built with
                    // this panel and the group, and told apart by 0 and 1.
                    metricInfo.setOnClickListener(new ItemClickListener(this, group, 0));
                    metricInfo.setContentDescription(AssistantUtils.optStringOrEmpty("label", group));
                    Context context = getContext();
                    String focusedId = AssistantUtils.optStringOrEmpty("id", (JSONObject) this.items.get(this.itemIndex));
                    List colors = ReportNoteFormatter.colors;
                    // Colors cycle by group position: with three colors, the fifth group (index 4)
                    // takes color 1.
                    int metricColor = this.theme.resolveColor((String) colors.get(groupIndex % colors.size()));
                    JSONObject design = this.config.optJSONObject("design");
                    // Every chart gets the same start and end, so bars in different groups share
                    // one scale. The focused item's id is passed along with them.
                    ChartView2 chartView = new ChartView2(context, groupItems, metricId, focusedId, start, end, metricColor, design);
                    chartView.setOnClickListener(new ItemClickListener(this, group, 1));
                    chartView.setContentDescription(AssistantUtils.optStringOrEmpty("label", group) + "\uff0c" + groupItems.size() + "\u4e2a\uff0c\u9009\u62e9\u67e5\u770b");
                    JSONObject valuesJson = group.optJSONObject("values");
                    // The group's own value for the metric is shown when its values object has the
                    // key; otherwise a dash is shown.
                    String namedValue = valuesJson != null && valuesJson.has(metricId) ? formatValue(group, currentMetric) : "\u2014";
                    TextView valueText = createLabel(this, namedValue, "table", 4);
                    valueText.setGravity(8388613);
                    LinearLayout rowLayout = new LinearLayout(getContext());
                    rowLayout.setGravity(16);
                    // The row has a fixed 86dp info column, a chart that fills the rest and a
                    // fixed 78dp value column.
                    rowLayout.addView(metricInfo, new LinearLayout.LayoutParams(this.theme.dp(86), -2));
                    LinearLayout.LayoutParams chartParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    chartParams.leftMargin = this.theme.dp(5);
                    chartParams.rightMargin = this.theme.dp(5);
                    rowLayout.addView(chartView, chartParams);
                    rowLayout.addView(valueText, new LinearLayout.LayoutParams(this.theme.dp(78), -2));
                    addWithTopMargin(this.summaryContainer, rowLayout, 6);
                    groupIndex = idx;
                } else {
                    E0.o_2.Y();
                    throw null;
                }
            }
            final JSONObject focusItem = (JSONObject) this.items.get(this.itemIndex);
            // The detail card is built for the first group whose id equals the focused item's
            // group. If none matches, the loop ends and NoSuchElementException is thrown, so the
            // listener is not called.
            for (Object groupObj : this.groups) {
                JSONObject object = (JSONObject) groupObj;
                if (AssistantUtils.optStringOrEmpty("id", object).equals(AssistantUtils.optStringOrEmpty("group", focusItem))) {
                    LinearLayout focusRow = new LinearLayout(getContext());
                    focusRow.setGravity(16);
                    View focusLogoView = createLogoView(object);
                    // The logo view is added whatever its kind. The group label text is added only
                    // next to an image, because a text fallback already shows the label.
                    focusRow.addView(focusLogoView);
                    if (focusLogoView instanceof ImageView) {
                        TextView focusGroupText = makeText(AssistantUtils.optStringOrEmpty("label", object), "note", true);
                        LinearLayout.LayoutParams groupTextParams = new LinearLayout.LayoutParams(-2, -2);
                        groupTextParams.leftMargin = this.theme.dp(8);
                        focusRow.addView(focusGroupText, groupTextParams);
                    }
                    addWithTopMargin(this.detailContainer, focusRow, 0);
                    TextView detailName = makeText(AssistantUtils.optStringOrEmpty("label", focusItem), "reportHeading3", false);
                    addWithTopMargin(this.detailContainer, detailName, 12);
                    ArrayList metricNotes = new ArrayList();
                    for (Object item3 : this.metrics) {
                        // All metrics except the share ones go into a grid of label and value
                        // cells.
                        if (!AssistantUtils.optStringOrEmpty("display", (JSONObject) item3).equals("share")) {
                            metricNotes.add(item3);
                        }
                    }
                    ArrayList metricRows = E0.n_2.b0(metricNotes, 2);
                    // Each row is a list of metrics placed side by side with equal weight and a
                    // 6dp right gap.
                    for (Object row : metricRows) {
                        LinearLayout metricGridRow = new LinearLayout(getContext());
                        for (Object metricNoteItem : (List) row) {
                            JSONObject noteMetric = (JSONObject) metricNoteItem;
                            LinearLayout noteRow = this.theme.createRow();
                            TextView noteTextView = makeText(AssistantUtils.optStringOrEmpty("label", noteMetric), "note", true);
                            addWithTopMargin(noteRow, noteTextView, 0);
                            TextView detailMetricText = createLabel(this, formatValue(focusItem, noteMetric), "reportHeading3", 4);
                            addWithTopMargin(noteRow, detailMetricText, 4);
                            LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                            cellLayoutParams.rightMargin = this.theme.dp(6);
                            metricGridRow.addView(noteRow, cellLayoutParams);
                        }
                        addWithTopMargin(this.detailContainer, metricGridRow, 16);
                    }
                    ArrayList percentMetrics = new ArrayList();
                    for (Object metricItem : this.metrics) {
                        if (AssistantUtils.optStringOrEmpty("display", (JSONObject) metricItem).equals("share")) {
                            percentMetrics.add(metricItem);
                        }
                    }
                    for (Object metricItem : percentMetrics) {
                        final JSONObject percentMetric = (JSONObject) metricItem;
                        LinearLayout percentRow = new LinearLayout(getContext());
                        TextView percentName = makeText(AssistantUtils.optStringOrEmpty("label", percentMetric), "note", true);
                        percentRow.addView(percentName, new LinearLayout.LayoutParams(0, -2, 1.0f));
                        TextView percentValue = createLabel(this, formatValue(focusItem, percentMetric), "table", 4);
                        percentRow.addView(percentValue);
                        addWithTopMargin(this.detailContainer, percentRow, 16);
                        // The share value's string form feeds the progress bar. A missing key or a
                        // null conversion result leaves the ratio at 0.
                        Object fractionValue = focusItem.getJSONObject("values").opt(AssistantUtils.optStringOrEmpty("id", percentMetric));
                        Double fractionOrZero = 0.0d;
                        Double fraction = 0.0d;
                        if (fractionValue != null) {
                            String it4 = fractionValue.toString();
                            if (it4 != null) {
                                fraction = Y0.p_2.V(it4);
                            }
                        }
                        if (fraction != null) {
                            fractionOrZero = fraction;
                        }
                        double fractionRatio = fractionOrZero.doubleValue();
                        Context context3 = getContext();
                        ProgressBarView progressBar = new ProgressBarView(context3, fractionRatio, this.config.optJSONObject("design"));
                        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-1, this.theme.dp(5));
                        progressParams.topMargin = this.theme.dp(6);
                        this.detailContainer.addView(progressBar, progressParams);
                    }
                    // optString returns an empty string when note is absent; the note is shown
                    // only when Y0.j_2.g0 returns false for it.
                    String noteText = focusItem.optString("note");
                    String statusHeadline = Y0.j_2.g0(noteText) ? null : noteText;
                    if (statusHeadline != null) {
                        addWithTopMargin(this.detailContainer, makeText(statusHeadline, "reportBody", false), 16);
                    }
                    // The trend block is optional, but a trend without a labels array throws. The
                    // caption joins its first and last labels, and optString on an empty array
                    // gives empty strings instead of throwing.
                    JSONObject object2 = focusItem.optJSONObject("trend");
                    if (object2 != null) {
                        Context context4 = getContext();
                        JSONObject design2 = this.config.optJSONObject("design");
                        BarChartView trendView = new BarChartView(context4, object2, design2);
                        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, this.theme.dp(56));
                        layoutParams5.topMargin = this.theme.dp(16);
                        this.detailContainer.addView(trendView, layoutParams5);
                        JSONArray labelsArray = object2.getJSONArray("labels");
                        addWithTopMargin(this.detailContainer, makeText(E0.d_2.f(labelsArray.optString(0), " \u2014 ", labelsArray.optString(labelsArray.length() - 1)), "note", true), 4);
                    }
                    // The listener is called last, only after the whole rebuild succeeds, so the
                    // constructor's refresh also reports the initial pair.
                    ActionCallback callback = this.listener;
                    if (callback != null) {
                        callback.invoke(this.metricIndex, this.itemIndex);
                    }
                    return;
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The text view comes from the theme and gets the named style; the muted color is set after
     * the style so it overrides the style's color.
     */
    public final TextView makeText(String text, String style, boolean muted) {
        ThemedUiFactory theme = this.theme;
        TextView view = ThemedUiFactory.createTextWithDefaults(theme, text, 0.0f, 6);
        ((RecordingStore) theme.fourth).applyTextStyle(view, style, false);
        if (muted) {
            view.setTextColor(theme.resolveColor("muted"));
        }
        return view;
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates unchanged. Callers
        // write throw sneakyThrow(...) so their catch blocks end in a throw; the RuntimeException
        // return value is never produced.
        throw (T) thrown;
    }
}
