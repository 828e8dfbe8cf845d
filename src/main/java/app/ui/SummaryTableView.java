/*
 * Builds two presentations of one table and lets onMeasure show only one of them: the
 * AlignedTableScrollView passed in, and a column of cards built once in the constructor. Each card
 * stands for one group of row indexes from layout.groups and is headed by the group's first row.
 * With a layout summary a card lists every row of the group as label, line text and amount;
 * without one it shows the first row's fields as labelled cells. Cell values are formatted through
 * value using each key's resolved column.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import style.RecordingStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class SummaryTableView extends FrameLayout {
    public final ThemedUiFactory styles;
    public final AlignedTableScrollView compact;
    public final LinearLayout wideLayout;

    public SummaryTableView(ThemedUiFactory themedUiFactory, JSONObject table, JSONObject layout, AlignedTableScrollView syncedColumnScrollView) throws JSONException {
        super((Context) themedUiFactory.first);
        this.styles = themedUiFactory;
        this.compact = syncedColumnScrollView;
        this.wideLayout = themedUiFactory.createRow();
        ArrayList rows = E0.d_2.h("rows", "getJSONArray(...)", table);
        JSONArray groups = layout.getJSONArray("groups");
        int length = groups.length();
        for (int i = 0; i < length; i++) {
            JSONArray group = groups.getJSONArray(i);
            // The group's first index is the lead row, used for the heading, the aside value and,
            // without a summary, every field cell.
            int first = group.getInt(0);
            ViewGroup card = this.styles.createRow();
            View divider = new View(getContext());
            divider.setBackgroundColor(this.styles.resolveColor("line"));
            // A full-width divider 1dp high opens each card.
            card.addView(divider, new LinearLayout.LayoutParams(-1, this.styles.dp(1)));
            LinearLayout header = new LinearLayout(getContext());
            header.setGravity(16);
            // Heading text comes from the layout's heading keys with " " and an ItemUpdateHandler
            // bound to the lead row and table, and is then made bold.
            TextView heading = label(this, E0.n_2.j0(stringList("heading", layout), " ", new ItemUpdateHandler(first, rows, table, 0), 30), "label", "heading");
            heading.getPaint().setFakeBoldText(true);
            header.addView(heading, new LinearLayout.LayoutParams(0, -2, 1.0F));
            String aside = layout.getString("aside");
            // optString returns "" for a missing summary, which selects the field-grid branch
            // below.
            String summary = layout.optString("summary");
            String prefix;
            // Without a summary the aside value carries its column label, so a column labelled
            // Total reads "Total " followed by the value; with a summary only the value is shown.
            if (summary.length() == 0) {
                java.util.regex.Pattern numberRegex = CardFormat.NUMBER_REGEX;
                prefix = CardFormat.findColumnLabel(aside, table).concat(" ");
            } else {
                prefix = "";
            }
            header.addView(label(this, prefix + value(rows, table, first, aside), "note", "muted"));
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
            headerParams.topMargin = this.styles.dp(9);
            card.addView(header, headerParams);
            if (summary.length() > 0) {
                // The lead row's summary value opens the body, then each index of the group, lead
                // row included, gets its own lines.
                card.addView(bodyText(this, value(rows, table, first, summary), 8));
                int count = group.length();
                for (int j = 0; j < count; j++) {
                    int rowIndex = group.getInt(j);
                    String line = E0.n_2.j0(stringList("line", layout), " ", new ItemUpdateHandler(rowIndex, rows, table, 1), 30);
                    ArrayList amounts = E0.d_2.h("amounts", "getJSONArray(...)", layout);
                    ArrayList present = new ArrayList();
                    for (Object o : amounts) {
                        JSONObject amount = (JSONObject) o;
                        // An amount is kept unless the row's value for its key equals "". opt
                        // returns null for a missing key, which is not "", so for keys a, b, c and
                        // row {a: "", b: 5}, b and c stay.
                        if (!Intrinsics.areEqual(((JSONObject) rows.get(rowIndex)).opt(AssistantUtils.optStringOrEmpty("key", amount)), "")) {
                            present.add(o);
                        }
                    }
                    ArrayList pairs = new ArrayList(E0.p_2.Z(present));
                    List entries = pairs;
                    for (Object o : present) {
                        JSONObject amount = (JSONObject) o;
                        String amountLabel = AssistantUtils.optStringOrEmpty("label", amount);
                        String amountValue = value(rows, table, rowIndex, AssistantUtils.optStringOrEmpty("key", amount));
                        pairs.add(new D0.c_2(amountLabel, amountValue));
                    }
                    // A row with no amounts left still shows one line, with an empty label and a
                    // dash.
                    if (pairs.isEmpty()) {
                        entries = C0.a_2.C(new D0.c_2("", "—"));
                    }
                    for (D0.c_2 pair : (List<D0.c_2>) entries) {
                        String pairLabel = (String) pair.a;
                        String pairValue = (String) pair.b;
                        LinearLayout row = new LinearLayout(getContext());
                        row.setGravity(16);
                        // Each line reads label, stretching line text with 6dp margins, then
                        // value, all in the table style because 12 & 4 is non-zero.
                        row.addView(bodyText(this, pairLabel, 12));
                        TextView lineView = bodyText(this, line, 12);
                        ViewGroup.MarginLayoutParams lineParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
                        lineParams.setMarginStart(this.styles.dp(6));
                        lineParams.setMarginEnd(this.styles.dp(6));
                        row.addView(lineView, lineParams);
                        row.addView(bodyText(this, pairValue, 12));
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                        rowParams.topMargin = this.styles.dp(4);
                        card.addView(row, rowParams);
                    }
                }
            } else {
                // Field keys are split into chunks, and each chunk becomes one row of equal-weight
                // cells.
                ArrayList chunks = E0.n_2.b0(stringList("fields", layout), 2);
                for (Object chunk : chunks) {
                    LinearLayout row = new LinearLayout(getContext());
                    row.setGravity(16);
                    for (String key : (List<String>) chunk) {
                        ViewGroup cell = this.styles.createRow();
                        java.util.regex.Pattern numberRegex = CardFormat.NUMBER_REGEX;
                        cell.addView(label(this, CardFormat.findColumnLabel(key, table), "note", "muted"));
                        // An empty-string value shows a dash instead of going through value.
                        cell.addView(bodyText(this, Intrinsics.areEqual(((JSONObject) rows.get(first)).opt(key), "") ? "—" : value(rows, table, first, key), 12));
                        row.addView(cell, new LinearLayout.LayoutParams(0, -2, 1.0F));
                    }
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                    rowParams.topMargin = this.styles.dp(5);
                    card.addView(row, rowParams);
                }
            }
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            // Cards after the first get a 10dp gap above them.
            if (i > 0) {
                cardParams.topMargin = this.styles.dp(10);
            }
            this.wideLayout.addView(card, cardParams);
        }
        addView(this.compact);
        addView(this.wideLayout);
    }

    /**
     * Formats row i's value for key str with the column that CardFormat.resolveColumn picks from
     * the table and that row; an index outside rows throws IndexOutOfBoundsException.
     */
    public static String value(ArrayList arrayList, JSONObject jSONObject, int i, String str) {
        java.util.regex.Pattern numberRegex = CardFormat.NUMBER_REGEX;
        return CardFormat.formatCell(((JSONObject) arrayList.get(i)).opt(str), CardFormat.resolveColumn(str, jSONObject, (JSONObject) arrayList.get(i)));
    }

    /**
     * Reads the array under str one element at a time as strings; when the key is missing or does
     * not hold an array, E0.v_2.a is returned instead.
     */
    public static List stringList(String str, JSONObject jSONObject) throws JSONException {
        ArrayList arrayList;
        JSONArray optJSONArray = jSONObject.optJSONArray(str);
        if (optJSONArray != null) {
            V0.a_2 rangeUntil = C0.a_2.R(0, optJSONArray.length());
            ArrayList arrayList2 = new ArrayList(E0.p_2.Z(rangeUntil));
            Iterator it = rangeUntil.iterator();
            while (((V0.b_2) it).c) {
                arrayList2.add(optJSONArray.getString(((V0.b_2) it).a()));
            }
            arrayList = arrayList2;
        } else {
            arrayList = null;
        }
        if (arrayList != null) {
            return arrayList;
        }
        return E0.v_2.a;
    }

    /**
     * Applies the named text style through the factory's RecordingStore and a color resolved by
     * name, such as note with muted for column labels.
     */
    public static TextView label(SummaryTableView summaryTableView, String str, String str2, String str3) {
        TextView textView = new TextView(summaryTableView.getContext());
        textView.setText(str);
        ThemedUiFactory themedUiFactory = summaryTableView.styles;
        ((RecordingStore) themedUiFactory.fourth).e(textView, str2, false);
        textView.setTextColor(themedUiFactory.resolveColor(str3));
        return textView;
    }

    // Bit 4 of the flags selects the "table" text style instead of "ui".
    public static TextView bodyText(SummaryTableView summaryTableView, String str, int flags) {
        // Flags 12 give the table style and 8 gives ui; the color is ink in both cases.
        return label(summaryTableView, str, (flags & 4) != 0 ? "table" : "ui", "ink");
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        int i3;
        // A width of 600dp or less shows the card list and hides the compact table. Visibility is
        // set before super.onMeasure, so the hidden child (GONE, 8) takes no space.
        if (View.MeasureSpec.getSize(i) <= this.styles.dp(600)) {
            // getSize is in pixels, so the 600dp limit is converted with dp before comparing.
            i3 = 1;
        } else {
            i3 = 0;
        }
        int i4 = 0;
        this.compact.setVisibility(i3 != 0 ? 8 : 0);
        LinearLayout linearLayout = this.wideLayout;
        if (i3 == 0) {
            i4 = 8;
        }
        linearLayout.setVisibility(i4);
        super.onMeasure(i, i2);
    }
}
