/*
 * Builds an Android view tree for a JSON report inside one root LinearLayout. render resets
 * per-report state, adds the header and notices, groups blocks into chapters and passes each block
 * to renderBlock, which dispatches by type to text, metric cards, distributions, briefings, charts
 * via renderChart, or data tables. Every view is appended through addBlock, whose top margin
 * depends on the previous sibling, so views must be added in display order. Selections and toggle
 * states are read from the snapshot JSON under keys made of a kind prefix and a block id, and
 * noticesRendered lets each notice string show once per render.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.theme.ThemeTokens;

public final class ReportRenderer {
    /**
     * Set from render's argument. When true, render skips the header block and the titled chapter
     * list, metric grids are built non-interactive, tables ignore record_layout and collapsed text
     * blocks go behind a toggle.
     */
    public boolean embedded;
    /**
     * Set by render: always true when not embedded, and when embedded only if reading.presentation
     * is briefing. It selects the chapter-card layout in render and the fixed 20 or 22dp block
     * gaps in renderBlock.
     */
    public boolean briefingLayout;
    /**
     * True only for non-embedded reports whose design.density is compact; then a briefing block
     * keeps its 14dp gap and chapters are separated by 20dp.
     */
    public boolean compactDensity;
    /**
     * Subsection heading style taken from design.headings.subsection by render; renderBlock merges
     * it with each block's own heading object. Null when the design has no such entry.
     */
    public JSONObject heading;
    /**
     * Source of interactive state read during rendering, under keys such as point:, table:,
     * explanation:, metric:, entity: and briefing: followed by a block id.
     */
    public final JSONObject snapshot;
    public final Q0.a_2 callback;
    public final Q0.l_2 onAction;
    public final boolean compactWidth;
    public final Q0.l_2 fallbackCallback;
    /**
     * Shared factory for views, dp conversion and theme colors; its first field is used as the
     * Context for custom views and its fourth as the ThemeTokens for text styles and layout
     * tokens.
     */
    public final ThemedUiFactory styler;
    /**
     * Renders plain 17sp text, which addText sends here when its mask sets bits 4 and 8, as
     * markdown under the reportBody style.
     */
    public final MarkdownRenderer prose;
    /**
     * Notice strings already shown in the current render. A false result from add suppresses the
     * repeat, so a text that appears in surface_notices, a block's display_notes and
     * reading.limitations is shown only at its first occurrence.
     */
    public final LinkedHashSet noticesRendered;
    /**
     * Filled by render with one entry per chapter that produced a view, keyed by E0.n_2.g0 of the
     * chapter's block ids. While it is still empty, render uses the 24dp gap for the next chapter.
     */
    public final LinkedHashMap sectionViews;
    /**
     * Titled chapters from the last non-embedded render; render sets it to E0.v_2.a when embedded.
     */
    public Object chapters;
    /**
     * False only when design.emphasis is minimal; passed on to card, group and section styling.
     */
    public boolean emphasized;
    /**
     * Container for every rendered view; render appends to it and resets its background and
     * padding.
     */
    public final LinearLayout root;

    public ReportRenderer(Context context, JSONObject snapshot, Q0.a_2 callback, Q0.l_2 onAction,
                          ReportCallback reportCallback, int mask) {
        // Bit 0x10 sets compactWidth, which makes renderBlock attach a long-press menu to each
        // block's first child; bit 0x20 drops reportCallback so fallbackCallback is null.
        boolean compact = (mask & 0x10) != 0;
        ReportCallback fallback = (mask & 0x20) != 0 ? null : reportCallback;
        this.snapshot = snapshot;
        this.callback = callback;
        this.onAction = onAction;
        this.compactWidth = compact;
        this.fallbackCallback = fallback;
        // Built without theme JSON; every dp, color and token lookup made by this renderer goes
        // through this instance.
        this.styler = new ThemedUiFactory(context, (JSONObject) null);
        this.prose = new MarkdownRenderer(context, this.styler, "reportBody");
        this.noticesRendered = new LinkedHashSet<>();
        this.sectionViews = new LinkedHashMap<>();
        this.chapters = E0.v_2.a;
        this.emphasized = true;
        // The 20dp padding is only a starting value; render replaces it with 20, 10 or 0dp for the
        // chosen mode.
        LinearLayout root = this.styler.createRow();
        root.setPadding(this.styler.dp(20), this.styler.dp(20), this.styler.dp(20), this.styler.dp(20));
        this.root = root;
    }

    // Bit 4 of mask selects the default paragraph gap, bit 8 the default wrap-content height.
    public static void addBlock(ReportRenderer reportRenderer, LinearLayout linearLayout, View view, int gap, int height,
                                int mask) {
        // Callers pass 12 for ordinary views (paragraph gap, wrap height), 8 to keep their own gap
        // with wrap height, and 4 with an explicit pixel height, as the line chart does.
        if ((mask & 4) != 0) {
            gap = reportRenderer.dimension("reportParagraphGap");
        }
        // -2 is LayoutParams.WRAP_CONTENT; the width is always -1, MATCH_PARENT.
        int layoutHeight = (mask & 8) != 0 ? -2 : height;
        // The margin depends on whatever is currently last, so views must be added in display
        // order. getChildAt returns null for an empty layout, which leaves the first child without
        // a top margin.
        View childAt = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, layoutHeight);
        if (childAt != null) {
            // A heading directly above replaces the requested gap with the reportHeadingGap token,
            // so text sits at a fixed distance under its heading.
            int marginTop = Objects.equals(childAt.getTag(), "report-heading")
                    ? reportRenderer.dimension("reportHeadingGap") : gap;
            int dp = reportRenderer.styler.dp(marginTop);
            // The gap is in dp and converted here, while the previous view's line spacing extra is
            // added in pixels. Example: gap 14 at density 2 gives 28px, and a previous TextView
            // with an extra of 3.6px rounds to 4, so topMargin is 32.
            layoutParams.topMargin = rawMarginGap(childAt) + dp;
        }
        linearLayout.addView(view, layoutParams);
    }

    /**
     * Builds one block into a fresh vertical row and appends exactly one view, the row or a
     * wrapper around it, to container; render relies on this to take child 0 of its scratch
     * layout. first marks position 0 of a chapter, nested lowers the heading style, hideTitle
     * drops a heading the chapter already shows, and level goes to buildHeadingView.
     */
    public static void renderBlock(ReportRenderer renderer, JSONObject block, LinearLayout container, boolean first,
                                   boolean nested, boolean hideTitle, int level) {
        try {
            // Every state key and listener for this block is built from this id, so blocks without
            // an id share the same keys.
            String id = AssistantUtils.optStringOrEmpty("id", block);
            ThemedUiFactory styler = renderer.styler;
            LinearLayout blockLayout = styler.createRow();
            // The tag lets rawMarginGap descend into this row to read the spacing of its last text
            // when the next block is placed.
            blockLayout.setTag("report-block");
            if (!hideTitle && AssistantUtils.optStringOrEmpty("title", block).length() > 0) {
                String title = AssistantUtils.optStringOrEmpty("title", block);
                JSONObject baseHeading = renderer.heading;
                JSONObject blockHeading = block.optJSONObject("heading");
                // The block's heading settings are combined with the report-wide subsection style
                // that render stored in heading.
                JSONObject headingStyle = AssistantUtils.mergeObjects(baseHeading, blockHeading);
                // When either side carries a marker object, the two markers are combined by the
                // same helper and stored as the marker of the merged style.
                if ((baseHeading != null ? baseHeading.optJSONObject("marker") : null) != null
                        || (blockHeading != null ? blockHeading.optJSONObject("marker") : null) != null) {
                    headingStyle.put("marker",
                            AssistantUtils.mergeObjects(baseHeading != null ? baseHeading.optJSONObject("marker") : null,
                            blockHeading != null ? blockHeading.optJSONObject("marker") : null));
                }
                // Nested blocks use reportHeading3 unless their presentation is lead; other blocks
                // use reportHeading2.
                String style = nested && !AssistantUtils.optStringOrEmpty("presentation", block).equals("lead")
                        ? "reportHeading3" : "reportHeading2";
                String accent = AssistantUtils.optStringOrEmpty("accent", block);
                addBlock(renderer, blockLayout,
                        ApiRequests.buildHeadingView(renderer.styler, title, headingStyle, style, level, accent), 0, 0, 12);
            }
            String type = AssistantUtils.optStringOrEmpty("type", block);
            JSONObject state = renderer.snapshot;
            if (type.equals("text")) {
                Object resolved = block.opt("resolved_text");
                // resolved_text is preferred; text is used only when resolved_text is missing.
                Object text = resolved == null ? block.opt("text") : resolved;
                JSONArray parts = block.optJSONArray("text_parts");
                String textStyle = block.optString("text_style", "body");
                LinearLayout textLayout = TextBlocks.buildText(styler, text, parts, textStyle,
                        block.optJSONObject("resolved_bindings"));
                String textWidth = AssistantUtils.optStringOrEmpty("text_width", block);
                ViewGroup content;
                // Only reading and compact widths are framed, with a limit of 720 or 480 passed to
                // ReportFrame; any other value keeps the text at full width.
                if (C0.a_2.N(new String[]{"reading", "compact"}).contains(textWidth)) {
                    int maxWidth = textWidth.equals("compact") ? 480 : 720;
                    content = new ReportFrame(styler, textLayout, maxWidth);
                } else {
                    content = textLayout;
                }
                // Collapsed text is hidden only in embedded mode: the content is placed in a row
                // behind a toggle whose open state is snapshot explanation:<id>, and StateListener
                // with mode 0 receives that key.
                if (renderer.embedded && block.optBoolean("collapsed")) {
                    LinearLayout hidden = styler.createRow();
                    addBlock(renderer, hidden, content, 0, 0, 12);
                    String key = "explanation:".concat(id);
                    addBlock(renderer, blockLayout, styler.createToggleRow("\u5c55\u5f00\u8bf4\u660e",
                            state.optBoolean(key), hidden, new StateListener(renderer, key, 0)), 0, 0, 12);
                } else {
                    addBlock(renderer, blockLayout, content, 0, 0, 12);
                }
            } else {
                boolean isMetrics = type.equals("metrics");
                // rows starts as E0.v_2.a and is replaced by resolved_cards or by cards built from
                // data.rows; the table branch below falls back to it when its data has no rows.
                List rows = E0.v_2.a;
                if (isMetrics) {
                    JSONObject data = block.optJSONObject("data");
                    JSONArray cards = block.optJSONArray("resolved_cards");
                    // Precomputed resolved_cards take priority over building cards from raw data
                    // rows.
                    if (cards != null) {
                        rows = AssistantUtils.toJsonObjectList(cards);
                    } else {
                        JSONArray dataRows;
                        ArrayList built;
                        // Each data row becomes a card holding its label and its amount, formatted
                        // with the amount column format resolved for that row.
                        if (data != null && (dataRows = data.optJSONArray("rows")) != null) {
                            ArrayList source = AssistantUtils.toJsonObjectList(dataRows);
                            built = new ArrayList<>(E0.p_2.Z(source));
                            int size = source.size();
                            int position = 0;
                            while (position < size) {
                                Object item = source.get(position);
                                position++;
                                JSONObject row = (JSONObject) item;
                                JSONObject format = CardFormat.resolveColumn("amount", data, row);
                                JSONObject card = new JSONObject().put("label", AssistantUtils.optStringOrEmpty("label", row))
                                        .put("display", CardFormat.formatCell(row.opt("amount"), format));
                                // isNull is true for a missing or JSON-null amount; the card then
                                // gets a note made of fixed wording around the formatted
                                // known_amount.
                                if (row.isNull("amount")) {
                                    card.put("note",
                                            "\u5df2\u77e5\u90e8\u5206 "
                                            + CardFormat.formatCell(row.opt("known_amount"), format)
                                            + "\uff08\u4e0d\u4ee3\u8868\u7f3a\u9879\u4e3a\u96f6\uff09");
                                }
                                built.add(card);
                            }
                        } else {
                            built = null;
                        }
                        if (built != null) {
                            rows = built;
                        }
                    }
                    boolean briefingMode = renderer.briefingLayout;
                    boolean interactive = !renderer.embedded;
                    if (renderer.emphasized) {
                        C0.a_2.N(new String[]{"lead", "panel"}).contains(AssistantUtils.optStringOrEmpty("presentation", block));
                    }
                    boolean listLayout = AssistantUtils.optStringOrEmpty("layout", block).equals("list");
                    int columns;
                    // A list layout passes 0 columns. Otherwise a columns value on the block wins,
                    // with a grid count derived from the card count or 0 for other layouts as its
                    // default.
                    if (AssistantUtils.optStringOrEmpty("layout", block).equals("list")) {
                        columns = 0;
                    } else {
                        int fallbackColumns;
                        if (AssistantUtils.optStringOrEmpty("layout", block).equals("grid")) {
                            double count = rows.size();
                            int size = rows.size();
                            // Derives the column count from a three-row split, never more than
                            // three columns. Example: 7 cards give ceil(7/3)=3 rows and
                            // ceil(7/3)=3 columns, 5 cards give 2 rows and 3 columns, 4 cards give
                            // 2 and 2; 0 cards give 0, raised to 1 below.
                            fallbackColumns = (int) Math.ceil(count / Math.ceil((size < 1 ? 1 : size) / 3.0));
                            if (fallbackColumns < 1) {
                                fallbackColumns = 1;
                            }
                        } else {
                            fallbackColumns = 0;
                        }
                        columns = block.optInt("columns", fallbackColumns);
                    }
                    // styler.first supplies the Context needed by the custom views.
                    Context context = (Context) styler.first;
                    addBlock(renderer, blockLayout,
                            new ResponsiveGridLayout(context, rows, briefingMode, interactive, listLayout, columns),
                            0, 0, 12);
                } else if (type.equals("entity_distribution")) {
                    JSONObject distribution = block.getJSONObject("distribution");
                    // optInt returns 0 for a missing key, so has() tells a stored 0 from no
                    // choice; null means no metric or entity has been picked yet.
                    Integer metricValue = state.optInt("metric:".concat(id));
                    Integer metric = state.has("metric:".concat(id)) ? metricValue : null;
                    Integer entityValue = state.optInt("entity:".concat(id));
                    Integer entity = state.has("entity:".concat(id)) ? entityValue : null;
                    ActionCallback listener = new ActionCallback(renderer, 5, id);
                    Context context = (Context) styler.first;
                    addBlock(renderer, blockLayout, new ReportPanelView(context, distribution, metric, entity, listener),
                            0, 0, 12);
                } else if (type.equals("briefing")) {
                    JSONObject briefing = block.getJSONObject("briefing");
                    Integer storedValue = state.optInt("briefing:".concat(id));
                    // The same rule separates a stored selection of 0 from no stored briefing
                    // selection.
                    Integer selected = state.has("briefing:".concat(id)) ? storedValue : null;
                    if (renderer.briefingLayout && renderer.embedded) {
                        AssistantUtils.optStringOrEmpty("presentation", block).equals("panel");
                    }
                    // Lead and panel presentations make the briefing card prominent.
                    boolean prominent = C0.a_2.N(new String[]{"lead", "panel"})
                            .contains(AssistantUtils.optStringOrEmpty("presentation", block));
                    String textWidth = AssistantUtils.optStringOrEmpty("text_width", block);
                    // StateListener with mode 1 receives the bare block id.
                    StateListener listener = new StateListener(renderer, id, 1);
                    Context context = (Context) styler.first;
                    addBlock(renderer, blockLayout,
                            new BriefingCard(context, briefing, selected, prominent, textWidth, listener), 0, 0, 12);
                } else if (block.optJSONObject("chart") != null) {
                    JSONObject chart = block.getJSONObject("chart");
                    renderer.renderChart(blockLayout, chart, id);
                } else if (block.optJSONObject("data") != null) {
                    JSONObject dataTable = block.getJSONObject("data");
                    JSONObject columnsObj = dataTable.optJSONObject("columns");
                    // Without a columns object no table is built, though the data notices after
                    // the type dispatch still apply.
                    if (columnsObj != null) {
                        JSONArray columnOrder = dataTable.optJSONArray("column_order");
                        List order;
                        // column_order fixes the column order when given; otherwise the key order
                        // of the columns object is used.
                        if (columnOrder != null) {
                            order = textList(columnOrder);
                        } else {
                            Iterator<String> orderKeys = columnsObj.keys();
                            order = X0.h_2.V(X0.h_2.T(orderKeys));
                        }
                        Iterator<String> keys = columnsObj.keys();
                        // The explicit order followed by every key of columns goes through
                        // E0.n_2.c0; an id becomes a column only when its columns entry is a JSON
                        // object, so order entries naming nothing are dropped.
                        Iterable candidates = E0.n_2.c0(E0.n_2.r0(order, X0.h_2.V(X0.h_2.T(keys))));
                        ArrayList columnIds = new ArrayList<>();
                        for (Object candidate : candidates) {
                            if (columnsObj.optJSONObject((String) candidate) != null) {
                                columnIds.add(candidate);
                            }
                        }
                        ArrayList headers = new ArrayList<>(E0.p_2.Z(columnIds));
                        int columnCount = columnIds.size();
                        int position = 0;
                        while (position < columnCount) {
                            Object item = columnIds.get(position);
                            position++;
                            String columnId = (String) item;
                            // Header labels come from CardFormat.findColumnLabel, one per kept
                            // column, in the same order as columnIds.
                            headers.add(CardFormat.findColumnLabel(columnId, dataTable));
                        }
                        JSONArray rowsArray = dataTable.optJSONArray("rows");
                        ArrayList rowList;
                        if (rowsArray != null) {
                            rowList = AssistantUtils.toJsonObjectList(rowsArray);
                        } else {
                            rowList = null;
                        }
                        // Table rows come from data.rows; without them rows keeps the value it had
                        // before the dispatch.
                        if (rowList != null) {
                            rows = rowList;
                        }
                        // cells holds one list of formatted strings per row, in columnIds order,
                        // each formatted with the column format resolved for that row.
                        ArrayList cells = new ArrayList<>(E0.p_2.Z(rows));
                        for (JSONObject row : (List<JSONObject>) rows) {
                            ArrayList rowCells = new ArrayList<>(E0.p_2.Z(columnIds));
                            int size = columnIds.size();
                            int cellIndex = 0;
                            while (cellIndex < size) {
                                Object item = columnIds.get(cellIndex);
                                cellIndex++;
                                String columnId = (String) item;
                                Object rawItem = row.opt(columnId);
                                rowCells.add(CardFormat.formatCell(rawItem,
                                        CardFormat.resolveColumn(columnId, dataTable, row)));
                            }
                            cells.add(rowCells);
                        }
                        // Truncation notice, shown when total exceeds the rows built and the data
                        // is not a partial selection, which gets its own notice later. A missing
                        // total defaults to the row count and never triggers it.
                        if (dataTable.optInt("total", cells.size()) > cells.size()
                                && !dataTable.optBoolean("partial_selection")) {
                            addText(renderer, blockLayout,
                                    "\u5f53\u524d\u663e\u793a " + cells.size() + " / " + dataTable.getInt("total")
                                    + " \u884c\uff0c\u53ef\u5728\u5bf9\u8bdd\u4e2d\u7ee7\u7eed\u67e5\u770b\u5176\u4f59\u660e\u7ec6\u3002",
                                    0.0F, 0, 28);
                        }
                        JSONObject tableVisuals = dataTable.optJSONObject("table_visuals");
                        Context context = (Context) styler.first;
                        // allRows puts the header list ahead of the data rows; row index 0 means
                        // the header in every loop below.
                        ArrayList allRows = E0.n_2.r0(C0.a_2.C(headers), cells);
                        // Screen width minus 40dp is the room given to the table.
                        int availableWidth = context.getResources().getDisplayMetrics().widthPixels - styler.dp(40);
                        // An empty probe styled as table text supplies a Paint that measures cells
                        // in the font they will be drawn with.
                        TextView probe = styler.createStyledText("", 16.0F, false);
                        ThemeTokens tokens = (ThemeTokens) styler.fourth;
                        tokens.applyTextStyle(probe, "table", false);
                        Paint paint = probe.getPaint();
                        V0.a_2 headerIndices = E0.o_2.T(headers);
                        ArrayList naturalWidths = new ArrayList<>(E0.p_2.Z(headerIndices));
                        Iterator widthIterator = headerIndices.iterator();
                        // Each column's natural width is its widest text across header and body in
                        // pixels plus 20dp, passed to C0.a_2.l with 72dp and a cap of 120dp for
                        // the first of more than two columns or 164dp otherwise.
                        while (((V0.b_2) widthIterator).c) {
                            int column = ((V0.b_2) widthIterator).a();
                            Iterator rowIterator = allRows.iterator();
                            Float widest;
                            if (!rowIterator.hasNext()) {
                                widest = null;
                            } else {
                                // A null from E0.n_2.i0, as for a short row, is measured as empty
                                // text.
                                String firstText = (String) E0.n_2.i0((List) rowIterator.next(), column);
                                if (firstText == null) {
                                    firstText = "";
                                }
                                float measureText = paint.measureText(firstText);
                                while (rowIterator.hasNext()) {
                                    String cellText = (String) E0.n_2.i0((List) rowIterator.next(), column);
                                    if (cellText == null) {
                                        cellText = "";
                                    }
                                    measureText = Math.max(measureText, paint.measureText(cellText));
                                }
                                widest = measureText;
                            }
                            int width = (int) ((widest != null ? widest.floatValue() : 0.0F) + styler.dp(20));
                            int minWidth = styler.dp(72);
                            int maxWidthDp;
                            if (column == 0 && headers.size() > 2) {
                                maxWidthDp = 120;
                            } else {
                                maxWidthDp = 164;
                            }
                            naturalWidths.add(Integer.valueOf(C0.a_2.l(width, minWidth, styler.dp(maxWidthDp))));
                        }
                        // ApiRequests.distributeRemainder turns the natural widths and the
                        // available width into the width each cell gets; naturalWidths itself is
                        // also handed to the scroll view.
                        List columnWidths = ApiRequests.distributeRemainder(naturalWidths, availableWidth);
                        // Collects first-column cells when the table has more than two columns;
                        // they are handed to the scroll listener.
                        ArrayList stickyCells = new ArrayList<>();
                        V0.a_2 columnIndices = E0.o_2.T(headers);
                        ArrayList numericColumns = new ArrayList<>(E0.p_2.Z(columnIndices));
                        Iterator columnIterator = columnIndices.iterator();
                        while (((V0.b_2) columnIterator).c) {
                            int column = ((V0.b_2) columnIterator).a();
                            // Null cells are skipped when collecting a column's values.
                            ArrayList values = new ArrayList<>();
                            int rowCount = cells.size();
                            int rowPosition = 0;
                            while (rowPosition < rowCount) {
                                Object rowItem = cells.get(rowPosition);
                                rowPosition++;
                                String value = (String) E0.n_2.i0((List) rowItem, column);
                                if (value != null) {
                                    values.add(value);
                                }
                            }
                            ArrayList known = new ArrayList<>();
                            int valueCount = values.size();
                            int valuePosition = 0;
                            while (valuePosition < valueCount) {
                                Object item = values.get(valuePosition);
                                valuePosition++;
                                String value = (String) item;
                                // Empty text and two fixed placeholder strings are left out, so
                                // unknown values do not stop a column counting as numeric.
                                if (!E0.l_2.T(new String[]{"\u672a\u77e5", "\u672a\u786e\u5b9a", ""}).contains(value)) {
                                    known.add(item);
                                }
                            }
                            // A column is numeric when every known value starts with a digit or a sign/currency mark.
                            boolean numeric;
                            // Reaching break allNumeric means every known value passed the
                            // leading-character test, giving true; a failing value ends the
                            // do-while and falls to false, and no known values gives false.
                            // Example: 12.5, 7 and a placeholder give true.
                            decided: {
                                if (!known.isEmpty()) {
                                    allNumeric: {
                                        if (!known.isEmpty()) {
                                            int knownCount = known.size();
                                            int knownPosition = 0;
                                            char leadingChar;
                                            do {
                                                if (knownPosition >= knownCount) {
                                                    break allNumeric;
                                                }
                                                Object item = known.get(knownPosition);
                                                knownPosition++;
                                                String value = (String) item;
                                                Character leading;
                                                if (value.length() == 0) {
                                                    leading = null;
                                                } else {
                                                    leading = value.charAt(0);
                                                }
                                                // An empty value would end the loop as a failure,
                                                // but empty text is already filtered out of known
                                                // above.
                                                if (leading == null) {
                                                    break;
                                                }
                                                leadingChar = leading;
                                            } while (Character.isDigit(leadingChar)
                                                    || Y0.j_2.b0("-+\u2212\u00a5$", leadingChar));
                                            numeric = false;
                                            break decided;
                                        }
                                    }
                                    numeric = true;
                                } else {
                                    numeric = false;
                                }
                            }
                            numericColumns.add(Boolean.valueOf(numeric));
                        }
                        TableLayout tableLayout = new TableLayout(context);
                        int totalRows = allRows.size();
                        int rowIndex = 0;
                        int rowPosition = 0;
                        while (rowPosition < totalRows) {
                            Object rowItem = allRows.get(rowPosition);
                            rowPosition++;
                            int nextRow = rowIndex + 1;
                            Iterable rowValues = (List) rowItem;
                            JSONArray rowVisuals;
                            JSONObject rowVisual;
                            // Row visuals are indexed from the first data row, so row index 1
                            // reads table_visuals.rows[0]; the header never gets one.
                            if (rowIndex > 0 && tableVisuals != null
                                    && (rowVisuals = tableVisuals.optJSONArray("rows")) != null) {
                                rowVisual = rowVisuals.optJSONObject(rowIndex - 1);
                            } else {
                                rowVisual = null;
                            }
                            // Rows marked subtotal or total are emphasized: bold table text, the
                            // hover background in a fixed first column and the header's tint.
                            boolean emphasizedRow = C0.a_2.N(new String[]{"subtotal", "total"})
                                    .contains(rowVisual != null ? rowVisual.optString("emphasis") : null);
                            // Header and emphasized rows get 0.04 and others 0; the value is
                            // recorded per row in ThemeApplier.alphaByView.
                            float elevation = rowIndex != 0 && !emphasizedRow ? 0.0F : 0.04F;
                            ViewGroup tableRow = new TableRow(context);
                            Float rowTint = elevation;
                            ThemeApplier.alphaByView.put(tableRow, rowTint);
                            int columnIndex = 0;
                            for (Object cellItem : rowValues) {
                                int nextColumn = columnIndex + 1;
                                String cellText = (String) cellItem;
                                JSONObject columnVisuals;
                                JSONObject columnVisual;
                                // Column visuals are looked up by the column id at this cell's
                                // index, and only for data rows.
                                if (rowIndex > 0 && tableVisuals != null
                                        && (columnVisuals = tableVisuals.optJSONObject("columns")) != null) {
                                    String columnId = (String) E0.n_2.i0(columnIds, columnIndex);
                                    columnVisual = columnVisuals.optJSONObject(columnId == null ? "" : columnId);
                                } else {
                                    columnVisual = null;
                                }
                                JSONArray cellVisuals;
                                JSONObject cellVisual;
                                // A column's cells array is also indexed from the first data row.
                                if (columnVisual != null && (cellVisuals = columnVisual.optJSONArray("cells")) != null) {
                                    cellVisual = cellVisuals.optJSONObject(rowIndex - 1);
                                } else {
                                    cellVisual = null;
                                }
                                // Only columns of kind change get a direction prefix, looked up
                                // for up, down or flat; any other kind or direction leaves the
                                // prefix empty.
                                String prefix;
                                if (!Objects.equals(columnVisual != null ? columnVisual.optString("kind") : null, "change")
                                        || (prefix = (String) E0.A_2.W(new D0.c_2("up", "\u2191 "),
                                        new D0.c_2("down", "\u2193 "), new D0.c_2("flat", "\u2014 "))
                                        .get(cellVisual != null ? cellVisual.optString("direction") : null)) == null) {
                                    prefix = "";
                                }
                                TextView cellView = ThemedUiFactory.createTextWithDefaults(styler, prefix + cellText, 0.0F, 6);
                                // Header and emphasized rows use the bold variant of the table
                                // style.
                                tokens.applyTextStyle(cellView, "table", rowIndex == 0 || emphasizedRow);
                                int indent;
                                // Indent applies only to the first column of rows with a visual:
                                // the level goes with 0 and 6 to C0.a_2.l, and each step adds 10dp
                                // to the 10dp base left padding, so an indent of 2 gives 30dp.
                                if (columnIndex == 0 && rowVisual != null) {
                                    indent = C0.a_2.l(rowVisual.optInt("level", 0), 0, 6);
                                } else {
                                    indent = 0;
                                }
                                cellView.setPadding(styler.dp(indent * 10 + 10), styler.dp(14), styler.dp(10),
                                        styler.dp(14));
                                // 8388613 and 8388611 are Gravity.END and Gravity.START, ORed with
                                // 0x10, CENTER_VERTICAL: numeric columns after the first align to
                                // the end, every other cell to the start.
                                cellView.setGravity((columnIndex > 0
                                        && ((Boolean) numericColumns.get(columnIndex)).booleanValue() ? 8388613
                                        : 8388611) | 0x10);
                                // With more than two columns the first column gets an opaque
                                // background, surface-hover for header and emphasized rows and
                                // otherwise surface-subtle on even and surface on odd rows, plus
                                // translationZ 1 so it draws above neighbouring cells.
                                if (columnIndex == 0 && headers.size() > 2) {
                                    cellView.setBackgroundColor(styler.resolveColor(rowIndex != 0 && !emphasizedRow
                                            ? rowIndex % 2 == 0 ? "surface-subtle" : "surface" : "surface-hover"));
                                    cellView.setTranslationZ(1.0F);
                                    stickyCells.add(cellView);
                                }
                                if (Objects.equals(columnVisual != null ? columnVisual.optString("kind") : null, "bar")
                                        && cellVisual != null) {
                                    int barColor = styler.resolveColor("accent");
                                    int trackColor = styler.resolveColor("line");
                                    double zero = columnVisual.optDouble("zero", 0.0);
                                    double start = cellVisual.optDouble("start", 0.0);
                                    double barWidth = cellVisual.optDouble("width", 0.0);
                                    float inset = styler.dp(10);
                                    float barHeight = styler.dp(8);
                                    int lineHeight = cellView.getLineHeight();
                                    // barTop is 8dp plus one text line height; zero, start and
                                    // width come straight from the column and cell visuals.
                                    float barTop = styler.dp(8) + lineHeight;
                                    cellView.setBackground(new BarCellDrawable(barColor, trackColor, zero, start, barWidth,
                                            inset, barHeight, barTop));
                                }
                                // The fill is set after the sticky background and bar drawable, so
                                // it replaces either; a fixed first-column cell without a fill
                                // gets the row's tint entry in alphaByView.
                                Integer fill = ThemedUiFactory.parseHexColor(cellVisual != null
                                        ? cellVisual.optString("fill") : null);
                                if (fill != null) {
                                    cellView.setBackgroundColor(fill);
                                } else if (columnIndex == 0 && headers.size() > 2) {
                                    Float cellTint = elevation;
                                    ThemeApplier.alphaByView.put(cellView, cellTint);
                                }
                                // Text color order: explicit ink, else a contrast color for the
                                // fill, else the theme default; a cell with its own color is added
                                // to ThemeApplier.skippedViews.
                                Number ink = ThemedUiFactory.parseHexColor(cellVisual != null
                                        ? cellVisual.optString("ink") : null);
                                if (ink == null) {
                                    if (fill != null) {
                                        ink = ThemedUiFactory.contrastColor(fill.intValue());
                                    } else {
                                        ink = null;
                                    }
                                }
                                if (ink != null) {
                                    cellView.setTextColor(ink.intValue());
                                    ThemeApplier.skippedViews.add(cellView);
                                }
                                // Body cells are announced with their column header and a colon
                                // before the value; header cells read as their own text.
                                if (rowIndex != 0) {
                                    cellText = headers.get(columnIndex) + "\uff1a" + cellText;
                                }
                                cellView.setContentDescription(cellText);
                                // Widths come from distributeRemainder by column index; height -1
                                // lets each cell fill its row.
                                int columnWidth = ((Number) columnWidths.get(columnIndex)).intValue();
                                tableRow.addView(cellView, new TableRow.LayoutParams(columnWidth, -1));
                                columnIndex = nextColumn;
                            }
                            tableLayout.addView(tableRow);
                            rowIndex = nextRow;
                        }
                        AlignedTableScrollView scroller = new AlignedTableScrollView(availableWidth, naturalWidths, tableLayout, context);
                        // The accessibility description differs when a fixed first column exists.
                        scroller.setContentDescription(!stickyCells.isEmpty()
                                ? "\u5b8c\u6574\u8868\u683c\uff0c\u5de6\u53f3\u6ed1\u52a8\u67e5\u770b\u5176\u4f59\u5217\uff0c\u9996\u5217\u56fa\u5b9a"
                                : "\u5b8c\u6574\u8868\u683c\uff0c\u53ef\u5728\u8868\u683c\u5185\u6a2a\u5411\u6eda\u52a8");
                        scroller.setHorizontalScrollBarEnabled(true);
                        // With fading disabled the horizontal scrollbar stays visible at all
                        // times.
                        scroller.setScrollbarFadingEnabled(false);
                        // Scroll changes are reported to ScrollTranslationListener along with the
                        // fixed first-column cells.
                        scroller.setOnScrollChangeListener(new ScrollTranslationListener(0, stickyCells));
                        scroller.addView(tableLayout);
                        JSONObject recordLayout;
                        // record_layout is used only outside embedded mode, where SummaryTableView
                        // wraps the scroller.
                        if (renderer.embedded) {
                            recordLayout = null;
                        } else {
                            recordLayout = dataTable.optJSONObject("record_layout");
                        }
                        addBlock(renderer, blockLayout, recordLayout == null ? (View) scroller
                                : new SummaryTableView(styler, dataTable, recordLayout, scroller), 0, 0, 12);
                    }
                } else {
                    // Fallback text prefers a non-empty resolved_text over text.
                    String text = AssistantUtils.optStringOrEmpty("resolved_text", block);
                    if (text.length() == 0) {
                        text = AssistantUtils.optStringOrEmpty("text", block);
                    }
                    JSONObject bindings = block.optJSONObject("resolved_bindings");
                    // Placeholders of the form {{name}} with no braces inside are passed to
                    // JsonFilterCallback only when bindings exist. Otherwise the text is shown as it
                    // is.
                    addText(renderer, blockLayout, bindings != null
                            ? new R0.m_2("\\{\\{([^{}]+)\\}\\}").e(text, new JsonFilterCallback(0, bindings)) : text,
                            0.0F, 0, 28);
                    // A fixed notice always follows the text in this fallback branch.
                    addText(renderer, blockLayout,
                            "\u8fd9\u90e8\u5206\u9700\u8981\u4fdd\u7559\u5b8c\u6574\u8868\u8fbe\uff0c\u8bf7\u5728\u7535\u8111\u7248\u7ee7\u7eed\u9605\u8bfb\u3002",
                            0.0F, 0, 28);
                }
            }
            // Data notices apply to every block type that carries a data object and come after the
            // main content.
            JSONObject data = block.optJSONObject("data");
            if (data != null) {
                if (data.optBoolean("draft")) {
                    addText(renderer, blockLayout, "\u6765\u81ea\u8bd5\u7b97\uff0c\u5c1a\u672a\u6b63\u5f0f\u786e\u8ba4\u3002",
                            0.0F, 0, 28);
                }
                String resultKind = AssistantUtils.optStringOrEmpty("result_kind", data);
                // scenario and conditional share one notice, provisional has its own, and any
                // other kind adds none.
                switch (resultKind) {
                    case "scenario":
                    case "conditional":
                        addText(renderer, blockLayout,
                                "\u6309\u5f53\u65f6\u5047\u8bbe\u8ba1\u7b97\uff0c\u4e0d\u4ee3\u8868\u5b9e\u9645\u4e1a\u7ee9\u6216\u5df2\u91c7\u7eb3\u51b3\u5b9a\u3002",
                                0.0F, 0, 28);
                        break;
                    case "provisional":
                        addText(renderer, blockLayout, "\u542b\u6682\u7b97\u6216\u672a\u77e5\u3002", 0.0F, 0, 28);
                        break;
                    default:
                        break;
                }
                JSONObject coverage = data.optJSONObject("coverage");
                // Coverage adds a notice only for the selected and partial levels.
                if (coverage != null) {
                    String coverageLevel = AssistantUtils.optStringOrEmpty("level", coverage);
                    if (coverageLevel.equals("selected")) {
                        addText(renderer, blockLayout,
                                "\u4ec5\u9650\u6240\u9009\u8d44\u6599\u8303\u56f4\uff0c\u672a\u786e\u8ba4\u4f01\u4e1a\u6574\u4f53\u8d44\u6599\u9f50\u5168\u3002",
                                0.0F, 0, 28);
                    } else if (coverageLevel.equals("partial")) {
                        addText(renderer, blockLayout,
                                "\u6309\u5df2\u6709\u90e8\u5206\u8d44\u6599\u5206\u6790\uff0c\u5c1a\u975e\u5b8c\u6574\u7ecf\u8425\u7ed3\u679c\u3002",
                                0.0F, 0, 28);
                    }
                }
                // A missing total is shown as a fixed unknown word in place of the row count.
                if (data.optBoolean("partial_selection")) {
                    Object total = data.opt("total");
                    addText(renderer, blockLayout,
                            "\u8fd9\u91cc\u53ea\u5c55\u793a\u6240\u9009\u90e8\u5206\uff0c\u6765\u6e90\u5171\u6709 "
                            + String.valueOf(total == null ? "\u672a\u77e5" : total) + " \u884c\u3002", 0.0F, 0, 28);
                }
            }
            // reasoning adds its explanation, each uncertainty (a string or nested arrays of
            // strings) and the action's prerequisite, in that order.
            JSONObject reasoning = block.optJSONObject("reasoning");
            if (reasoning != null) {
                addText(renderer, blockLayout, AssistantUtils.optStringOrEmpty("explanation", reasoning), 0.0F, 0, 28);
                Iterator iterator = textList(reasoning.opt("uncertainties")).iterator();
                while (iterator.hasNext()) {
                    addText(renderer, blockLayout, (String) iterator.next(), 0.0F, 0, 28);
                }
                JSONObject action = reasoning.optJSONObject("action");
                String prerequisite;
                if (action != null) {
                    prerequisite = AssistantUtils.optStringOrEmpty("prerequisite", action);
                } else {
                    prerequisite = null;
                }
                addText(renderer, blockLayout, prerequisite == null ? "" : prerequisite, 0.0F, 0, 28);
            }
            // The long-press menu goes on the block's first child, which is its heading whenever a
            // title was shown.
            if (renderer.compactWidth) {
                View firstChild = blockLayout.getChildAt(0);
                if (firstChild != null) {
                    firstChild.setOnLongClickListener(new LongPressMenuListener(renderer, id));
                }
            }
            // Notes already shown earlier in this render are skipped; new ones are 17sp prose
            // (mask 12) with reportConditionGap in place of the paragraph gap.
            for (String note : (List<String>) textList(block.opt("display_notes"))) {
                if (renderer.noticesRendered.add(note)) {
                    addText(renderer, blockLayout, note, 0.0F, renderer.dimension("reportConditionGap"), 12);
                }
            }
            boolean styled;
            // A block counts as styled when it has an appearance object, or when its accent parses
            // as a hex color and its presentation is lead or panel.
            if (block.optJSONObject("appearance") == null
                    && (ThemedUiFactory.parseHexColor(AssistantUtils.optStringOrEmpty("accent", block)) == null
                    || !C0.a_2.N(new String[]{"lead", "panel"}).contains(AssistantUtils.optStringOrEmpty("presentation", block)))) {
                styled = false;
            } else {
                styled = true;
            }
            int gap;
            // Unstyled embedded blocks stay flat; every other block gets card styling. The 14 set
            // here survives only for a compact non-embedded briefing, since every other case
            // reassigns gap below.
            if (renderer.embedded && !styled) {
                gap = 14;
            } else {
                String presentation = AssistantUtils.optStringOrEmpty("presentation", block);
                boolean compact = renderer.embedded || renderer.compactDensity;
                boolean emphasized = renderer.emphasized;
                String accent = AssistantUtils.optStringOrEmpty("accent", block);
                JSONObject appearance = block.optJSONObject("appearance");
                gap = 14;
                ThemeApplier.applyCardStyle(renderer.styler, blockLayout, presentation, compact, emphasized, accent,
                        appearance);
            }
            LinearLayout wrapped;
            // An unstyled embedded briefing panel is wrapped in a rounded surface-subtle box with
            // 14dp padding instead of card styling.
            if (!styled && renderer.briefingLayout && renderer.embedded
                    && AssistantUtils.optStringOrEmpty("presentation", block).equals("panel")) {
                wrapped = styler.createRow();
                wrapped.setBackground(styler.createRoundedBackground("surface-subtle", "control"));
                wrapped.setPadding(styler.dp(14), styler.dp(14), styler.dp(14), styler.dp(14));
                wrapped.addView(blockLayout);
            } else {
                wrapped = blockLayout;
            }
            // Briefing gaps: 22dp when embedded, 20dp for normal density, and the earlier 14dp for
            // compact density.
            if (renderer.briefingLayout) {
                if (renderer.embedded) {
                    gap = 22;
                } else if (!renderer.compactDensity) {
                    gap = 20;
                }
            } else {
                // Outside briefing mode the gap is a layout token: reportSectionGap for a first
                // block outside embedded mode, else reportSubsectionGap for titled blocks and
                // reportBlockGap for the rest.
                gap = renderer.dimension(!renderer.embedded && first ? "reportSectionGap"
                        : AssistantUtils.optStringOrEmpty("title", block).length() > 0 ? "reportSubsectionGap" : "reportBlockGap");
            }
            // Mask 8 keeps the chosen gap as given with wrap-content height.
            addBlock(renderer, container, wrapped, gap, 0, 8);
        } catch (Throwable thrown) {
            // A JSONException from any get or put call leaves through rethrow unchanged.
            throw rethrow(thrown);
        }
    }

    // Bit 4 of mask selects body size, bit 8 plain (non-heading) text, bit 16 the default paragraph gap.
    public static void addText(ReportRenderer reportRenderer, LinearLayout linearLayout, String text, float size, int gap,
                               int mask) {
        // Masks in use: 28 gives 17sp markdown prose with the paragraph gap, 12 the same with the
        // caller's gap, 16 a 17sp heading with the paragraph gap, and 24 plain text at the passed
        // size with the paragraph gap.
        if ((mask & 4) != 0) {
            size = 17.0F;
        }
        boolean isHeading;
        if ((mask & 8) != 0) {
            isHeading = false;
        } else {
            isHeading = true;
        }
        int topGap = (mask & 0x10) != 0 ? reportRenderer.dimension("reportParagraphGap") : gap;
        if (Y0.j_2.g0(text)) {
            return;
        }
        View view;
        // Only 17sp plain text goes through MarkdownRenderer; the report-prose tag lets
        // rawMarginGap read the spacing of its last line.
        if (size == 17.0F && !isHeading) {
            view = MarkdownRenderer.render$default(reportRenderer.prose, text, null, 6);
            view.setTag("report-prose");
        } else {
            ThemedUiFactory themedFactory = reportRenderer.styler;
            TextView styledView = themedFactory.createStyledText(text, size, isHeading);
            view = styledView;
            // Style follows size: 24 and up is reportTitle, 20 and up reportHeading2, otherwise
            // reportHeading3 for headings and reportBody for plain text. Example: a 17sp heading
            // gets reportHeading3 and the report-heading tag.
            String style = size >= 24.0F ? "reportTitle" : size >= 20.0F ? "reportHeading2"
                    : isHeading ? "reportHeading3" : "reportBody";
            ((ThemeTokens) themedFactory.fourth).applyTextStyle(styledView, style, false);
            if (isHeading) {
                styledView.setTextColor(themedFactory.resolveColor("heading"));
                view.setAccessibilityHeading(true);
                // The report-heading tag makes the next addBlock into this layout use
                // reportHeadingGap.
                view.setTag(size >= 24.0F ? "report-title" : "report-heading");
            }
        }
        // Mask 8 passes the derived topGap through unchanged with wrap-content height.
        addBlock(reportRenderer, linearLayout, view, topGap, 0, 8);
    }

    // Flattens a string or a (nested) JSON array of strings into a list.
    public static List textList(Object obj) {
        // Recursion handles any nesting depth, and E0.t_2.a0 gathers each element's results into
        // values in array order.
        if (obj instanceof String) {
            return C0.a_2.C(obj);
        }
        if (obj instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) obj;
            V0.a_2 indices = C0.a_2.R(0, jsonArray.length());
            ArrayList values = new ArrayList<>();
            Iterator iterator = indices.iterator();
            while (((V0.b_2) iterator).c) {
                E0.t_2.a0(textList(jsonArray.opt(((V0.b_2) iterator).a())), values);
            }
            return values;
        }
        return E0.v_2.a;
    }

    // Extra line spacing carried by the last text of a view, added to the gap above the next block.
    public static int rawMarginGap(View view) {
        if (view instanceof TextView) {
            // rint rounds the pixel spacing to the nearest whole number before it is added to a
            // margin.
            return (int) (float) Math.rint(((TextView) view).getLineSpacingExtra());
        }
        if (view instanceof LinearLayout) {
            // Only prose and block containers are descended, following last children down to the
            // bottom-most text; other views, and the null child of an empty container, give 0.
            Collection tags = C0.a_2.N(new String[]{"report-prose", "report-block"});
            LinearLayout layout = (LinearLayout) view;
            if (tags.contains(layout.getTag())) {
                return rawMarginGap(layout.getChildAt(layout.getChildCount() - 1));
            }
        }
        return 0;
    }

    /**
     * Draws a chart block: the scope note and gap notices come first, then one of three paths by
     * kind (waterfall or donut views, stacked bars built here, or a bar or line chart with a
     * selectable point), each followed by annotation text. Layers and steps are read only on the
     * last path.
     */
    public final void renderChart(LinearLayout layout, JSONObject chart, String id) {
        addText(this, layout, AssistantUtils.optStringOrEmpty("scope_note", chart), 0.0F, 0, 28);
        JSONArray gaps = chart.optJSONArray("gaps");
        int annotationIndex = 0;
        if (gaps != null) {
            ArrayList gapList = AssistantUtils.toJsonObjectList(gaps);
            int size = gapList.size();
            for (int gapIndex = 0; gapIndex < size; gapIndex++) {
                JSONObject gap = (JSONObject) gapList.get(gapIndex);
                // Each gap becomes a notice made of its start and end strings and fixed wording.
                addText(this, layout,
                        AssistantUtils.optStringOrEmpty("start", gap) + " \u81f3 " + AssistantUtils.optStringOrEmpty("end", gap)
                        + " \u672a\u63d0\u4f9b\u8bb0\u5f55\uff0c\u6570\u503c\u672a\u77e5\uff0c\u4e0d\u6309\u96f6\u8865\u9f50\u3002",
                        0.0F, 0, 28);
            }
        }
        // labels defaults to an empty array so the length checks below work without a null test.
        JSONArray labels = chart.optJSONArray("labels");
        if (labels == null) {
            labels = new JSONArray();
        }
        JSONArray seriesArray = chart.optJSONArray("series");
        Collection series;
        if (seriesArray != null) {
            series = AssistantUtils.toJsonObjectList(seriesArray);
        } else {
            series = null;
        }
        List seriesList = E0.v_2.a;
        if (series == null) {
            series = seriesList;
        }
        // Waterfall and donut are drawn entirely by ReportChartView.
        boolean special = C0.a_2.N(new String[]{"waterfall", "donut"}).contains(AssistantUtils.optStringOrEmpty("kind", chart));
        ThemedUiFactory styler = this.styler;
        if (special) {
            ReportChartView chartView;
            // ReportChartView takes 1 for waterfall and 0 for donut.
            if (AssistantUtils.optStringOrEmpty("kind", chart).equals("waterfall")) {
                Context context = (Context) styler.first;
                chartView = new ReportChartView(context, chart, 1);
            } else {
                Context context = (Context) styler.first;
                chartView = new ReportChartView(context, chart, 0);
            }
            addBlock(this, layout, chartView, 0, 0, 12);
            JSONArray annotations = chart.optJSONArray("annotations");
            if (annotations != null) {
                ArrayList annotationList = AssistantUtils.toJsonObjectList(annotations);
                int size = annotationList.size();
                int position = 0;
                while (position < size) {
                    Object item = annotationList.get(position);
                    position++;
                    // Annotations are described with their zero-based position in the annotations
                    // array.
                    int next = annotationIndex + 1;
                    addText(this, layout, ChartAnnotations.describe(annotationIndex, chart, (JSONObject) item), 0.0F, 0,
                            28);
                    annotationIndex = next;
                }
            }
        } else if (C0.a_2.N(new String[]{"stacked", "percent_stack"}).contains(AssistantUtils.optStringOrEmpty("kind", chart))
                && labels.length() > 0 && !series.isEmpty()) {
            Context context = (Context) styler.first;
            StackedChartLayout stack = new StackedChartLayout(context);
            stack.setOrientation(1);
            // A separate ThemedUiFactory builds the rows of the stacked layout.
            ThemedUiFactory local = new ThemedUiFactory(context, (JSONObject) null);
            JSONArray stackLabels = chart.optJSONArray("labels");
            if (stackLabels == null) {
                stackLabels = new JSONArray();
            }
            JSONArray stackSeries = chart.optJSONArray("series");
            ArrayList stackSeriesList;
            if (stackSeries != null) {
                stackSeriesList = AssistantUtils.toJsonObjectList(stackSeries);
            } else {
                stackSeriesList = null;
            }
            if (stackSeriesList != null) {
                seriesList = stackSeriesList;
            }
            // values holds one column per label with one entry per series: the value at that label
            // converted by Y0.p_2.V, or null when the series lacks a values array or has JSON null
            // there.
            V0.a_2 labelIndices = C0.a_2.R(0, stackLabels.length());
            ArrayList values = new ArrayList<>(E0.p_2.Z(labelIndices));
            Iterator labelIterator = labelIndices.iterator();
            while (((V0.b_2) labelIterator).c) {
                int labelIndex = ((V0.b_2) labelIterator).a();
                ArrayList column = new ArrayList<>(E0.p_2.Z(seriesList));
                Iterator seriesIterator = seriesList.iterator();
                while (seriesIterator.hasNext()) {
                    JSONArray seriesValues = ((JSONObject) seriesIterator.next()).optJSONArray("values");
                    Double value;
                    if (seriesValues != null && !seriesValues.isNull(labelIndex)) {
                        String raw = seriesValues.optString(labelIndex);
                        value = Y0.p_2.V(raw);
                    } else {
                        value = null;
                    }
                    column.add(value);
                }
                values.add(column);
            }
            // complete keeps only label columns in which every series has a value; only these feed
            // the axis range.
            ArrayList complete = new ArrayList<>();
            int size = values.size();
            int position = 0;
            nextColumn: while (position < size) {
                Object item = values.get(position);
                position++;
                List column = (List) item;
                if (!column.isEmpty()) {
                    Iterator valueIterator = column.iterator();
                    while (valueIterator.hasNext()) {
                        if ((Double) valueIterator.next() == null) {
                            continue nextColumn;
                        }
                    }
                }
                complete.add(item);
            }
            ArrayList totals = new ArrayList<>(E0.p_2.Z(complete));
            int completeCount = complete.size();
            int completePosition = 0;
            while (completePosition < completeCount) {
                Object item = complete.get(completePosition);
                completePosition++;
                totals.add(E0.n_2.e0((List) item));
            }
            // percent_stack uses a fixed 0 to 100 axis; other stacks take the lowest E0.n_2.w0 of
            // negative values and the highest of positive values over complete columns, and 0
            // always stays inside the range.
            double minimum;
            if (AssistantUtils.optStringOrEmpty("kind", chart).equals("percent_stack")) {
                minimum = 0.0;
            } else {
                Iterator totalIterator = totals.iterator();
                Double lowest;
                if (!totalIterator.hasNext()) {
                    lowest = null;
                } else {
                    Iterable firstValues = (List) totalIterator.next();
                    ArrayList negatives = new ArrayList<>();
                    for (Object value : firstValues) {
                        if (((Number) value).doubleValue() < 0.0) {
                            negatives.add(value);
                        }
                    }
                    double sum = E0.n_2.w0(negatives);
                    while (totalIterator.hasNext()) {
                        Iterable nextValues = (List) totalIterator.next();
                        ArrayList nextNegatives = new ArrayList<>();
                        for (Object value : nextValues) {
                            if (((Number) value).doubleValue() < 0.0) {
                                nextNegatives.add(value);
                            }
                        }
                        sum = Math.min(sum, E0.n_2.w0(nextNegatives));
                    }
                    lowest = sum;
                }
                minimum = Math.min(0.0, lowest != null ? lowest.doubleValue() : 0.0);
            }
            double maximum;
            if (AssistantUtils.optStringOrEmpty("kind", chart).equals("percent_stack")) {
                maximum = 100.0;
            } else {
                Iterator totalIterator = totals.iterator();
                Double highest;
                if (!totalIterator.hasNext()) {
                    highest = null;
                } else {
                    Iterable firstValues = (List) totalIterator.next();
                    ArrayList positives = new ArrayList<>();
                    for (Object value : firstValues) {
                        if (((Number) value).doubleValue() > 0.0) {
                            positives.add(value);
                        }
                    }
                    double sum = E0.n_2.w0(positives);
                    while (totalIterator.hasNext()) {
                        Iterable nextValues = (List) totalIterator.next();
                        ArrayList nextPositives = new ArrayList<>();
                        for (Object value : nextValues) {
                            if (((Number) value).doubleValue() > 0.0) {
                                nextPositives.add(value);
                            }
                        }
                        sum = Math.max(sum, E0.n_2.w0(nextPositives));
                    }
                    highest = sum;
                }
                maximum = Math.max(0.0, highest != null ? highest.doubleValue() : 0.0);
            }
            double range = maximum - minimum;
            // span is at least 1e-6, so a stack whose minimum and maximum are both 0 still gives
            // StackedBar a span of 1e-6 rather than 0.
            double span = range < 1e-06 ? 1e-06 : range;
            int labelCount = stackLabels.length();
            for (int labelIndex = 0; labelIndex < labelCount; labelIndex++) {
                String label = stackLabels.optString(labelIndex);
                // Each legend entry is the series label followed by its value at this label,
                // formatted by CardFormat.formatSeriesValue.
                ArrayList legend = new ArrayList<>(E0.p_2.Z(seriesList));
                for (JSONObject seriesItem : (List<JSONObject>) seriesList) {
                    String seriesLabel = AssistantUtils.optStringOrEmpty("label", seriesItem);
                    legend.add(seriesLabel + " " + CardFormat.formatSeriesValue(labelIndex, seriesItem, chart));
                }
                LinearLayout row = local.createRow();
                row.setPadding(0, local.dp(4), 0, local.dp(14));
                row.addView(local.createStyledText(label, 14.0F, true), new LinearLayout.LayoutParams(-1, -2));
                Iterable column = (Iterable) values.get(labelIndex);
                // The bar is drawn only when no series value is missing for this label.
                drawBar: {
                    allPresent: {
                        if (!(column instanceof Collection) || !((Collection) column).isEmpty()) {
                            Iterator valueIterator = column.iterator();
                            do {
                                if (!valueIterator.hasNext()) {
                                    break allPresent;
                                }
                            } while ((Double) valueIterator.next() != null);
                            break drawBar;
                        }
                    }
                    // StackedBar gets the label's values, the axis minimum and span, and
                    // per-series colors, which are null where a color string does not parse.
                    ArrayList barValues = E0.n_2.e0((Iterable) values.get(labelIndex));
                    ArrayList colors = new ArrayList<>(E0.p_2.Z(seriesList));
                    Iterator seriesIterator = seriesList.iterator();
                    while (seriesIterator.hasNext()) {
                        colors.add(ThemedUiFactory.parseHexColor(((JSONObject) seriesIterator.next()).optString("color")));
                    }
                    StackedBar bar = new StackedBar(context, barValues, minimum, span, colors);
                    int barHeight = local.dp(14);
                    // The bar is 14dp tall with 6dp of margin above and below.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, barHeight);
                    params.topMargin = local.dp(6);
                    params.bottomMargin = local.dp(6);
                    row.addView(bar, params);
                }
                SpannableStringBuilder builder = new SpannableStringBuilder();
                List palette = E0.l_2.T(new String[]{"accent", "report-teal", "report-ochre", "report-purple",
                        "report-rose", "report-slate"});
                int legendCount = legend.size();
                int seriesIndex = 0;
                int legendPosition = 0;
                while (legendPosition < legendCount) {
                    Object entry = legend.get(legendPosition);
                    legendPosition++;
                    int nextSeries = seriesIndex + 1;
                    String entryText = (String) entry;
                    // Entries are separated by two spaces; only the square marker and the space
                    // after it are colored.
                    if (seriesIndex > 0) {
                        builder.append("  ");
                    }
                    int start = builder.length();
                    builder.append("\u25a0 ");
                    // A parsable series color overrides the palette; otherwise colors cycle
                    // through six theme tokens, so series index 7 takes palette index 1,
                    // report-teal.
                    Integer color = ThemedUiFactory.parseHexColor(((JSONObject) seriesList.get(seriesIndex)).optString("color"));
                    int swatch = color != null ? color.intValue()
                            : local.resolveColor((String) palette.get(seriesIndex % palette.size()));
                    // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the entry text appended after the marker
                    // keeps the default color.
                    builder.setSpan(new ForegroundColorSpan(swatch), start, builder.length(), 33);
                    builder.append(entryText);
                    seriesIndex = nextSeries;
                }
                TextView legendView = local.createStyledText("", 14.0F, false);
                legendView.setText(builder);
                row.addView(legendView, new LinearLayout.LayoutParams(-1, -2));
                stack.addView(row, new LinearLayout.LayoutParams(-1, -2));
            }
            // The whole stack is one block, and annotation notices follow it with their own
            // running index.
            addBlock(this, layout, stack, 0, 0, 12);
            JSONArray annotations = chart.optJSONArray("annotations");
            if (annotations != null) {
                ArrayList annotationList = AssistantUtils.toJsonObjectList(annotations);
                int annotationCount = annotationList.size();
                int annotationPosition = 0;
                int stackAnnotationIndex = 0;
                while (annotationPosition < annotationCount) {
                    Object item = annotationList.get(annotationPosition);
                    annotationPosition++;
                    int next = stackAnnotationIndex + 1;
                    addText(this, layout, ChartAnnotations.describe(stackAnnotationIndex, chart, (JSONObject) item), 0.0F,
                            0, 28);
                    stackAnnotationIndex = next;
                }
            }
        } else {
            // Stacked kinds lacking labels or series arrive here too; this same check skips the
            // model, so only layers, steps and annotations render.
            if (labels.length() > 0 && !series.isEmpty()) {
                ChartModel model = new ChartModel(chart);
                String pointKey = "point:".concat(id);
                boolean lineLike = C0.a_2.N(new String[]{"line", "combo"}).contains(AssistantUtils.optStringOrEmpty("kind", chart));
                Object points = model.points;
                // Line and combo charts default to E0.o_2.U of the points, other kinds to point 0;
                // a stored point:<id> value overrides the default, and the result goes through
                // C0.a_2.m with E0.o_2.T of the points.
                int defaultPoint = lineLike ? E0.o_2.U((List) points) : 0;
                JSONObject state = snapshot;
                int selected = C0.a_2.m(state.optInt(pointKey, defaultPoint), E0.o_2.T((Collection) points));
                if (C0.a_2.N(new String[]{"bar", "column"}).contains(AssistantUtils.optStringOrEmpty("kind", chart))) {
                    Context context = (Context) styler.first;
                    StateListener listener = new StateListener(this, pointKey, 2);
                    BarChartView barChart = new BarChartView(context, model, listener);
                    // select runs before the chart is added, with false as its second argument.
                    barChart.select(selected, false);
                    addBlock(this, layout, barChart, 0, 0, 12);
                } else {
                    // Charts other than bar or column show a text summary of the selected point
                    // above the chart; PointSelection gets this TextView.
                    TextView summary = ThemedUiFactory.createTextWithDefaults(styler, model.describePoint(selected), 0.0F, 6);
                    addBlock(this, layout, summary, 0, 0, 12);
                    if (C0.a_2.N(new String[]{"line", "combo"}).contains(AssistantUtils.optStringOrEmpty("kind", chart))) {
                        Context context = (Context) styler.first;
                        PointSelection selection = new PointSelection(summary, model, this, pointKey, 6);
                        LineChartView lineChart = new LineChartView(context, model, selection);
                        // Mask 4 keeps the paragraph gap but uses an explicit height of 240dp per
                        // height unit, so 2 units give 480dp.
                        addBlock(this, layout, lineChart, 0, styler.dp(model.heightUnits * 240), 4);
                        lineChart.select(selected, false);
                    } else {
                        // Kinds other than line and combo get a fixed 14sp note (mask 24) in place
                        // of a drawing.
                        addText(this, layout,
                                "\u8fd9\u7c7b\u56fe\u5f62\u6309\u5df2\u4fdd\u5b58\u70b9\u503c\u9605\u8bfb\u3002", 14.0F,
                                0, 24);
                    }
                    // Every point's description goes into a collapsible details row whose open
                    // state is snapshot table:<id>; StateListener with mode 3 receives the bare
                    // id.
                    LinearLayout details = styler.createRow();
                    Iterator pointIterator = E0.o_2.T((Collection) points).iterator();
                    while (((V0.b_2) pointIterator).c) {
                        addText(this, details, model.describePoint(((V0.b_2) pointIterator).a()), 0.0F, 0, 28);
                    }
                    addBlock(this, layout,
                            styler.createToggleRow("\u67e5\u770b\u56fe\u8868\u6570\u503c",
                            state.optBoolean("table:".concat(id)), details, new StateListener(this, id, 3)), 0, 0, 12);
                }
            }
            JSONArray layers = chart.optJSONArray("layers");
            if (layers != null) {
                ArrayList layerList = AssistantUtils.toJsonObjectList(layers);
                int size = layerList.size();
                int position = 0;
                while (position < size) {
                    Object item = layerList.get(position);
                    position++;
                    JSONObject layer = (JSONObject) item;
                    // The layer label is a 17sp heading (mask 16), so the scope note after it sits
                    // at reportHeadingGap.
                    addText(this, layout, AssistantUtils.optStringOrEmpty("label", layer), 17.0F, 0, 16);
                    addText(this, layout, AssistantUtils.optStringOrEmpty("scope_note", layer), 0.0F, 0, 28);
                    JSONArray layerPoints = layer.optJSONArray("points");
                    if (layerPoints != null) {
                        ArrayList pointList = AssistantUtils.toJsonObjectList(layerPoints);
                        int pointCount = pointList.size();
                        int pointPosition = 0;
                        while (pointPosition < pointCount) {
                            Object pointItem = pointList.get(pointPosition);
                            pointPosition++;
                            JSONObject point = (JSONObject) pointItem;
                            // A point's label falls back to x_display and then x; the layer's unit
                            // falls back to number.
                            String label = AssistantUtils.optStringOrEmpty("label", point);
                            if (label.length() == 0) {
                                label = AssistantUtils.optStringOrEmpty("x_display", point);
                                if (label.length() == 0) {
                                    label = AssistantUtils.optStringOrEmpty("x", point);
                                }
                            }
                            Object value = point.opt("value");
                            String unit = AssistantUtils.optStringOrEmpty("unit", layer);
                            if (unit.length() == 0) {
                                unit = "number";
                            }
                            addText(this, layout, E0.d_2.f(label, "\uff1a",
                                    CardFormat.formatWithUnit(value, unit, layer.opt("unit_scale"))), 0.0F, 0, 28);
                        }
                    }
                }
            }
            // Each step line joins its label, its display text with the unit suffix removed by
            // CardFormat.removeUnitSuffix, and its to value formatted with the chart's unit, using
            // fixed separators.
            JSONArray steps = chart.optJSONArray("steps");
            if (steps != null) {
                ArrayList stepList = AssistantUtils.toJsonObjectList(steps);
                int size = stepList.size();
                int position = 0;
                while (position < size) {
                    Object item = stepList.get(position);
                    position++;
                    JSONObject step = (JSONObject) item;
                    String unit = AssistantUtils.optStringOrEmpty("unit", chart);
                    if (unit.length() == 0) {
                        unit = "number";
                    }
                    String label = AssistantUtils.optStringOrEmpty("label", step);
                    addText(this, layout,
                            label + "\uff1a"
                            + CardFormat.removeUnitSuffix(AssistantUtils.optStringOrEmpty("display", step), unit, chart.opt("unit_scale"))
                            + "\uff1b\u7d2f\u8ba1 " + CardFormat.formatWithUnit(step.opt("to"), unit, chart.opt("unit_scale")),
                            0.0F, 0, 28);
                }
            }
            // Annotation notices end this path with their own zero-based index.
            JSONArray annotations = chart.optJSONArray("annotations");
            if (annotations != null) {
                ArrayList annotationList = AssistantUtils.toJsonObjectList(annotations);
                int size = annotationList.size();
                int position = 0;
                int lineAnnotationIndex = 0;
                while (position < size) {
                    Object item = annotationList.get(position);
                    position++;
                    int next = lineAnnotationIndex + 1;
                    addText(this, layout, ChartAnnotations.describe(lineAnnotationIndex, chart, (JSONObject) item), 0.0F,
                            0, 28);
                    lineAnnotationIndex = next;
                }
            }
        }
    }

    /**
     * Renders one whole report into root. The mode fields are set before any view is built because
     * renderBlock and addBlock read them.
     */
    public final void render(JSONObject report, boolean embedded) {
        Set notices = this.noticesRendered;
        // Clearing both collections makes notice de-duplication and section lookup apply to this
        // report only.
        notices.clear();
        LinkedHashMap sections = this.sectionViews;
        sections.clear();
        this.embedded = embedded;
        JSONObject design = report.optJSONObject("design");
        JSONObject headings;
        JSONObject subsection;
        if (design != null && (headings = design.optJSONObject("headings")) != null) {
            subsection = headings.optJSONObject("subsection");
        } else {
            subsection = null;
        }
        this.heading = subsection;
        boolean compact;
        // Compact density applies only outside embedded mode and only when design.density is
        // compact.
        if (!embedded) {
            JSONObject densityDesign = report.optJSONObject("design");
            if (Objects.equals(densityDesign != null ? densityDesign.optString("density") : null, "compact")) {
                compact = true;
            } else {
                compact = false;
            }
        } else {
            compact = false;
        }
        compactDensity = compact;
        JSONObject emphasisDesign = report.optJSONObject("design");
        this.emphasized = !Objects.equals(emphasisDesign != null ? emphasisDesign.optString("emphasis") : null, "minimal");
        boolean briefing;
        // Standalone reports always use the briefing layout; embedded ones only when
        // reading.presentation is briefing.
        if (embedded) {
            JSONObject reading = report.optJSONObject("reading");
            if (!Objects.equals(reading != null ? reading.optString("presentation") : null, "briefing")) {
                briefing = false;
            } else {
                briefing = true;
            }
        } else {
            briefing = true;
        }
        briefingLayout = briefing;
        LinearLayout root = this.root;
        // Embedded briefing uses surface-subtle behind its surface-colored chapter cards; every
        // other mode uses surface.
        String background = embedded && briefing ? "surface-subtle" : "surface";
        ThemedUiFactory styler = this.styler;
        root.setBackgroundColor(styler.resolveColor(background));
        int padding;
        // Padding is 20dp standalone, 10dp for an embedded briefing and 0 for other embedded
        // reports.
        if (embedded) {
            if (briefingLayout) {
                padding = 10;
            } else {
                padding = 0;
            }
        } else {
            padding = 20;
        }
        root.setPadding(styler.dp(padding), styler.dp(padding), styler.dp(padding), styler.dp(padding));
        if (!embedded) {
            JSONObject header = report.optJSONObject("header");
            JSONObject headerDesign = report.optJSONObject("design");
            JSONObject titleHeadings;
            JSONObject titleStyle;
            if (headerDesign != null && (titleHeadings = headerDesign.optJSONObject("headings")) != null) {
                titleStyle = titleHeadings.optJSONObject("title");
            } else {
                titleStyle = null;
            }
            // titleLevel from ApiRequests.resolveGravity is passed to every line of the title
            // block, including the tag row.
            int titleLevel = ApiRequests.resolveGravity(1, titleStyle);
            LinearLayout titleBlock = styler.createRow();
            titleBlock.setTag("report-title");
            String eyebrow;
            if (header != null) {
                eyebrow = AssistantUtils.optStringOrEmpty("eyebrow", header);
            } else {
                eyebrow = null;
            }
            // The eyebrow goes first as a muted note line, given an empty string when the header
            // is missing.
            ApiRequests.addMutedLine(titleBlock, styler, titleLevel, eyebrow == null ? "" : eyebrow, "note");
            String title = AssistantUtils.optStringOrEmpty("title", report);
            String accent;
            if (headerDesign != null) {
                accent = AssistantUtils.optStringOrEmpty("accent", headerDesign);
            } else {
                accent = null;
            }
            SplitRowLayout titleView = ApiRequests.buildHeadingView(styler, title, titleStyle, "reportTitle", 1,
                    accent == null ? "" : accent);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            // The title gets a 10dp top margin only when the eyebrow line added a child before it.
            if (titleBlock.getChildCount() > 0) {
                params.topMargin = styler.dp(10);
            }
            titleBlock.addView(titleView, params);
            String subtitle;
            if (header != null) {
                subtitle = AssistantUtils.optStringOrEmpty("subtitle", header);
            } else {
                subtitle = null;
            }
            ApiRequests.addMutedLine(titleBlock, styler, titleLevel, subtitle == null ? "" : subtitle, "reportBody");
            // The metadata strings are passed with a separator to E0.n_2.j0 for a single muted
            // note line.
            ApiRequests.addMutedLine(titleBlock, styler, titleLevel,
                    E0.n_2.j0(ApiRequests.optStringList("metadata", header), " \u00b7 ", null, 62), "note");
            List tags = ApiRequests.optStringList("tags", header);
            if (!tags.isEmpty()) {
                Integer accentColor;
                // Tag color is the design accent when it parses as hex, else the theme accent.
                ReportFrame tagRow = new ReportFrame(styler, tags, titleLevel,
                        (accentColor = ThemedUiFactory.parseHexColor(headerDesign != null
                        ? AssistantUtils.optStringOrEmpty("accent", headerDesign) : null)) != null ? accentColor.intValue()
                        : styler.resolveColor("accent"));
                LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(-1, -2);
                tagParams.topMargin = styler.dp(10);
                titleBlock.addView(tagRow, tagParams);
            }
            // The title block is tagged report-title and is added first, so it gets no top margin.
            addBlock(this, root, titleBlock, 0, 0, 12);
        }
        if (report.optBoolean("stale")) {
            addText(this, root,
                    "\u8d44\u6599\u5df2\u6709\u66f4\u65b0\uff1b\u8fd9\u91cc\u4fdd\u7559\u7684\u662f\u5f53\u65f6\u7684\u62a5\u544a\u3002",
                    0.0F, 0, 28);
        }
        // Surface notices are added through noticesRendered, so a notice repeated later in a block
        // or in limitations is not shown again.
        for (String notice : (List<String>) textList(report.opt("surface_notices"))) {
            if (notices.add(notice)) {
                addText(this, root, notice, 0.0F, 0, 28);
            }
        }
        JSONArray blocks = report.optJSONArray("blocks");
        E0.v_2 empty = E0.v_2.a;
        Iterable blockList;
        if (blocks != null) {
            blockList = AssistantUtils.toJsonObjectList(blocks);
        } else {
            blockList = empty;
        }
        int capacity = E0.A_2.U(E0.p_2.Z(blockList));
        // Capacity comes from E0.A_2.U and is never below 16. A duplicate id keeps its first key
        // position but maps to the later block, and blocks without an id share one key.
        LinkedHashMap blocksById = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (Object item : blockList) {
            blocksById.put(AssistantUtils.optStringOrEmpty("id", (JSONObject) item), item);
        }
        // A second map is built from the same blocks array; blockIndex feeds chapter building
        // while blocksById supplies the blocks for rendering.
        JSONArray readingBlocks = report.optJSONArray("blocks");
        Iterable readingBlockList;
        if (readingBlocks != null) {
            readingBlockList = AssistantUtils.toJsonObjectList(readingBlocks);
        } else {
            readingBlockList = null;
        }
        if (readingBlockList == null) {
            readingBlockList = empty;
        }
        JSONObject reading = report.optJSONObject("reading");
        int indexCapacity = E0.A_2.U(E0.p_2.Z(readingBlockList));
        LinkedHashMap blockIndex = new LinkedHashMap<>(indexCapacity < 16 ? 16 : indexCapacity);
        for (Object item : readingBlockList) {
            blockIndex.put(AssistantUtils.optStringOrEmpty("id", (JSONObject) item), item);
        }
        LinkedHashSet usedIds = new LinkedHashSet<>();
        ArrayList chapterList = new ArrayList<>();
        ArrayList overviewIds = AssistantUtils.stringList(reading != null ? reading.optJSONArray("overview") : null);
        Map sectionMap = sections;
        // The overview chapter comes first, built from reading.overview ids with a fixed title.
        AssistantUtils.addSectionBlock$default(report, chapterList, blockIndex, usedIds, "overview", "\u603b\u89c8", overviewIds,
                null, 1920);
        JSONArray sectionArray;
        Collection sectionList;
        if (reading != null && (sectionArray = reading.optJSONArray("sections")) != null) {
            sectionList = AssistantUtils.toJsonObjectList(sectionArray);
        } else {
            sectionList = null;
        }
        if (sectionList == null) {
            sectionList = empty;
        }
        // topics replace sections only when sections is absent or empty.
        if (sectionList.isEmpty()) {
            JSONArray topicArray;
            if (reading != null && (topicArray = reading.optJSONArray("topics")) != null) {
                sectionList = AssistantUtils.toJsonObjectList(topicArray);
            } else {
                sectionList = null;
            }
            if (sectionList == null) {
                sectionList = empty;
            }
        }
        // Each section becomes a chapter of its blocks followed by its evidence ids, combined by
        // E0.n_2.r0, carrying its icon, scope, heading and the section object itself.
        for (JSONObject section : (Collection<JSONObject>) sectionList) {
            String sectionId = AssistantUtils.optStringOrEmpty("id", section);
            String title = AssistantUtils.optStringOrEmpty("title", section);
            ArrayList ids = E0.n_2.r0(AssistantUtils.stringList(section.optJSONArray("blocks")),
                    AssistantUtils.stringList(section.optJSONArray("evidence")));
            String icon = section.optString("icon", "");
            AssistantUtils.addSectionBlock(report, chapterList, blockIndex, usedIds, sectionId, title, ids, icon,
                    AssistantUtils.optStringOrEmpty("scope", section), section.optJSONObject("heading"), section);
        }
        // Leftovers are blocks whose ids never entered usedIds while chapters were built, kept in
        // array order.
        ArrayList leftover = new ArrayList<>();
        for (Object item : readingBlockList) {
            if (!usedIds.contains(AssistantUtils.optStringOrEmpty("id", (JSONObject) item))) {
                leftover.add(item);
            }
        }
        int leftoverCount = leftover.size();
        int leftoverPosition = 0;
        while (leftoverPosition < leftoverCount) {
            Object item = leftover.get(leftoverPosition);
            leftoverPosition++;
            JSONObject block = (JSONObject) item;
            String blockId = AssistantUtils.optStringOrEmpty("id", block);
            String title = AssistantUtils.optStringOrEmpty("title", block);
            String group = AssistantUtils.optStringOrEmpty("group", block);
            // lastBlock is the final block of the last chapter so far, used for the group
            // comparison below.
            Chapter last = (Chapter) E0.n_2.l0(chapterList);
            String lastId;
            JSONObject lastBlock;
            if (last != null && (lastId = (String) E0.n_2.l0(last.blocks)) != null) {
                lastBlock = (JSONObject) blockIndex.get(lastId);
            } else {
                lastBlock = null;
            }
            // Untitled blocks, or blocks of the same group as the previous one, join the previous chapter.
            if (!chapterList.isEmpty() && (title.length() == 0
                    || group.length() > 0
                    && Objects.equals(lastBlock != null ? AssistantUtils.optStringOrEmpty("group", lastBlock) : null, group))) {
                // Chapter is replaced, not changed: a copy with the extended id list takes the
                // last slot.
                Chapter previous = (Chapter) E0.n_2.k0(chapterList);
                int lastIndex = E0.o_2.U(chapterList);
                ArrayList merged = E0.n_2.r0(previous.blocks,
                        AssistantUtils.filterUnseen(blockIndex, usedIds, C0.a_2.C(blockId)));
                chapterList.set(lastIndex, new Chapter(previous.id, previous.title, merged, previous.icon, previous.scope,
                        previous.heading, previous.position, previous.accent, previous.region));
            } else {
                // Any other leftover opens its own chapter with id block:<id>.
                AssistantUtils.addSectionBlock$default(report, chapterList, blockIndex, usedIds, "block:".concat(blockId), title,
                        C0.a_2.C(blockId), block.optJSONObject("heading"), 1408);
            }
        }
        // Only titled chapters are kept in chapters, and only for non-embedded reports.
        Object titledChapters;
        if (embedded) {
            titledChapters = empty;
        } else {
            ArrayList titled = new ArrayList<>();
            titledChapters = titled;
            int chapterCount = chapterList.size();
            int chapterPosition = 0;
            while (chapterPosition < chapterCount) {
                Object item = chapterList.get(chapterPosition);
                chapterPosition++;
                if (((Chapter) item).title.length() > 0) {
                    titled.add(item);
                }
            }
        }
        chapters = titledChapters;
        int chapterCount = chapterList.size();
        int chapterPosition = 0;
        while (chapterPosition < chapterCount) {
            Object item = chapterList.get(chapterPosition);
            chapterPosition++;
            Chapter chapter = (Chapter) item;
            // The child count before this chapter tells afterwards whether it added a view to
            // root.
            int childCount = root.getChildCount();
            // scratch receives each block's single view so it can be taken out and regrouped.
            LinearLayout scratch = styler.createRow();
            ArrayList rendered = new ArrayList<>();
            Iterator idIterator = chapter.blocks.iterator();
            int blockPosition = 0;
            String title = chapter.title;
            while (idIterator.hasNext()) {
                Object idItem = idIterator.next();
                int next = blockPosition + 1;
                // Ids with no block are skipped but still advance blockPosition, so when a
                // chapter's first id is missing no block is rendered as first.
                JSONObject block = (JSONObject) blocksById.get((String) idItem);
                if (block != null) {
                    boolean first;
                    if (blockPosition == 0) {
                        first = true;
                    } else {
                        first = false;
                    }
                    boolean briefingMode = briefingLayout;
                    boolean nested = briefingMode || blockPosition > 0;
                    boolean hideTitle;
                    // In briefing mode the first block drops its heading when its title equals the
                    // chapter title, which is already shown above.
                    if (briefingMode && blockPosition == 0 && AssistantUtils.optStringOrEmpty("title", block).equals(title)) {
                        hideTitle = true;
                    } else {
                        hideTitle = false;
                    }
                    // level is the 1-based position of the block in its chapter.
                    renderBlock(this, block, scratch, first, nested, hideTitle, next);
                    View child = scratch.getChildAt(0);
                    // Detaching the view leaves scratch empty for the next block and lets the
                    // group builders add it elsewhere; Android rejects adding a view that still
                    // has a parent.
                    scratch.removeView(child);
                    rendered.add(new D0.c_2(block, child));
                }
                blockPosition = next;
            }
            ViewGroup group;
            if (briefingLayout) {
                JSONObject groups = report.optJSONObject("groups");
                boolean compactMode = compactDensity;
                boolean emphasizedMode = this.emphasized;
                String scope = chapter.scope;
                group = styler.createRow();
                // Embedded chapters become rounded surface cards with a 1dp line stroke and 14 by
                // 18dp padding.
                if (embedded) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(styler.resolveColor("surface"));
                    drawable.setCornerRadius(styler.dp(12));
                    drawable.setStroke(styler.dp(1), styler.resolveColor("line"));
                    group.setBackground(drawable);
                    group.setPadding(styler.dp(14), styler.dp(18), styler.dp(14), styler.dp(18));
                }
                int titleLength = title.length();
                String accent = chapter.accent;
                if (titleLength > 0) {
                    ViewGroup headingGroup = styler.createRow();
                    JSONObject chapterHeading = chapter.heading;
                    JSONObject headingStyle = AssistantUtils.mergeMarker(chapter.icon, null, chapterHeading);
                    // Standalone chapter titles use reportChapterTitle, embedded ones
                    // reportHeading2.
                    String style = !embedded ? "reportChapterTitle" : "reportHeading2";
                    headingGroup.addView(ApiRequests.buildHeadingView(styler, title, headingStyle, style, chapter.position, accent),
                            new LinearLayout.LayoutParams(-1, -2));
                    group.addView(headingGroup);
                }
                // buildGroupedLayouts arranges the rendered block views, using the report's groups
                // object.
                ViewGroup content = ApiRequests.buildGroupedLayouts(styler, rendered, groups, compactMode, emphasizedMode);
                ViewGroup body;
                // A chapter scope adds a paragraph 16dp below the content inside a new body row.
                if (scope.length() == 0) {
                    body = content;
                } else {
                    body = styler.createRow();
                    body.addView(content);
                    LinearLayout scopeNote = TextBlocks.buildParagraph$default(styler, scope, null, 28);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.topMargin = styler.dp(16);
                    body.addView(scopeNote, params);
                }
                JSONObject source = chapter.region;
                // A plain region adds the body under the heading, 20dp down when a heading exists.
                if (!source.has("appearance") && (!source.has("presentation") && !source.has("title_position"))) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    if (group.getChildCount() > 0) {
                        params.topMargin = styler.dp(20);
                    }
                    group.addView(body, params);
                } else {
                    // With appearance, presentation or title_position, the heading is taken back
                    // out and buildSectionLayout builds a new group from it and the body;
                    // firstChild is null for an untitled chapter.
                    View firstChild = group.getChildAt(0);
                    if (firstChild != null) {
                        group.removeView(firstChild);
                    }
                    group = ApiRequests.buildSectionLayout(styler, firstChild, body, source, accent, compactMode,
                            emphasizedMode);
                }
            } else {
                // Without the briefing layout the grouped block views are the chapter, with no
                // heading or card.
                group = ApiRequests.buildGroupedLayouts(styler, rendered, report.optJSONObject("groups"), compactDensity,
                        this.emphasized);
            }
            // Chapter gap: 14 embedded, 20 compact, 24 while sectionMap is still empty, else 28;
            // mask 8 uses it as given.
            addBlock(this, root, group, embedded ? 14 : compactDensity ? 20 : sectionMap.isEmpty() ? 24 : 28, 0, 8);
            // A chapter is recorded only when it added a view to root, keyed from its block ids.
            if (root.getChildCount() > childCount) {
                sectionMap.put(E0.n_2.g0(chapter.blocks), root.getChildAt(childCount));
            }
        }
        JSONObject limitationsReading = report.optJSONObject("reading");
        // Limitations come last and skip any text already shown as a notice in this render.
        for (String limitation : (List<String>) textList(limitationsReading != null
                ? limitationsReading.opt("limitations") : null)) {
            if (notices.add(limitation)) {
                addText(this, root, limitation, 0.0F, 0, 28);
            }
        }
    }

    /**
     * Reads a layout token through ThemeTokens and truncates it to int; renderBlock and addBlock
     * treat the result as dp.
     */
    public final int dimension(String name) {
        return (int) ((ThemeTokens) styler.fourth).resolveToken("layout", name);
    }

    // Rethrows checked JSON exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so any Throwable passes through
        // without a throws clause, and callers write throw rethrow(...) so the path visibly ends.
        throw (T) thrown;
    }
}
