/*
 * Builds one metric card from a JSON object: a label and a formatted value, an optional summary of
 * baseline and change, an optional note, and an optional trend chart below. All text goes into
 * valueRow, which sits inside topRow, the card's first child; the chart, when present, is its
 * second child. The scheme flag keeps the value at the smaller size and turns on unit shrinking.
 * lineReport also turns on unit shrinking, centres content vertically, and restyles texts through
 * the RecordingStore with theme colours.
 */
package app.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import style.RecordingStore;
import kotlin.jvm.internal.Intrinsics;

public final class MetricCardView extends LinearLayout {
    /**
     * Taken from the card's emphasis flag and fixed at construction. In report mode it also
     * chooses between the metric and reportMetricValue style keys.
     */
    public final boolean emphasis;

    public boolean flagged;
    public final ThemedUiFactory style;
    public final LinearLayout topRow;
    public final LinearLayout valueRow;
    public final TextView valueView;

    public MetricCardView(ThemedUiFactory style, JSONObject card, boolean scheme, boolean lineReport) throws JSONException {
        super((Context) style.first);
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(card, "card");
        this.style = style;
        this.emphasis = card.optBoolean("emphasis");
        Context context = getContext();
        this.topRow = new LinearLayout(context);
        this.valueRow = style.createRow();
        R0.m_2 formatterDefaults = CardFormat.DEFAULT;
        // Size example: emphasis true with scheme false gives 28; scheme true or emphasis false
        // gives 24.
        this.valueView = style.createStyledText(CardFormat.formatDisplayValue(card), (scheme || !this.emphasis) ? 24.0f : 28.0f, true);
        setOrientation(1);
        if (lineReport) {
            setGravity(16);
        }
        WeakHashMap weakHashMap = ThemeApplier.viewStyles;
        JSONObject appearance = card.optJSONObject("appearance");
        Integer color = ThemedUiFactory.parseHexColor(card.optString("color"));
        // The card's own color, when it parses as hex, replaces the theme accent for the surface.
        ThemeApplier.applySurface(style, this, appearance, color != null ? color.intValue() : style.resolveColor("accent"), null);
        setPadding(style.dp(12), style.dp(10), style.dp(12), style.dp(10));
        String optStringOrEmpty = AssistantUtils.optStringOrEmpty("label", card);
        TextView textCreateStyledText = style.createStyledText(optStringOrEmpty, 15.0f, false);
        RecordingStore recordingStore = (RecordingStore) style.fourth;
        // Report mode styles label and value through the recording store, then sets muted and
        // heading colours directly.
        if (lineReport) {
            recordingStore.record(textCreateStyledText, "reportMetricLabel", false);
            recordingStore.record(this.valueView, this.emphasis ? "metric" : "reportMetricValue", false);
            textCreateStyledText.setTextColor(style.resolveColor("muted"));
            this.valueView.setTextColor(style.resolveColor("heading"));
        }
        this.valueRow.addView(textCreateStyledText);
        this.valueRow.addView(this.valueView, defaultParams());
        if (scheme || lineReport) {
            // shrink the leading currency code or the trailing unit of the value
            String text = this.valueView.getText().toString();
            // The first branch matches a leading CNY only when it is followed by whitespace, an
            // optional approximately-equal sign, an optional plus, hyphen or minus sign, and a
            // digit. The second branch matches a trailing run after a digit that holds no digits,
            // dots, commas or signs, so in 12.5kg it matches kg.
            Matcher matcher = Pattern.compile("^CNY(?=\\s+\u2248?[\u2212+\\-]?\\d)|(?<=[0-9])[^0-9.,+\u2212-]+$").matcher(text);
            Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
            Y0.g_2 matchResultHolderFind = C0.a_2.a(matcher, 0, text);
            if (matchResultHolderFind != null) {
                Matcher matcher2 = matchResultHolderFind.a;
                int i = C0.a_2.R(matcher2.start(), matcher2.end()).a;
                // In report mode a narrow no-break space is inserted at the split point i when i
                // is past the start and the character there is not already a space. In every other
                // case nothing is inserted.
                String str = (!lineReport || i <= 0 || Character.isWhitespace(text.charAt(i)) || Character.isSpaceChar(text.charAt(i))) ? "" : "\u202f";
                String strSubstring = text.substring(0, i);
                Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
                String strSubstring2 = text.substring(i);
                Intrinsics.checkNotNullExpressionValue(strSubstring2, "substring(...)");
                String strAppendWithSuffix = E0.d_2.f(strSubstring, str, strSubstring2);
                SpannableString spannableString = new SpannableString(strAppendWithSuffix);
                // The span end adds the inserted separator's length, so the span still covers the
                // unit after the insertion. Report mode scales by the unit size over the value
                // size (12 over 24 gives 0.5); otherwise the scale is 0.65.
                spannableString.setSpan(new RelativeSizeSpan(lineReport ? recordingStore.size("reportMetricUnit", "size") / recordingStore.size(this.emphasis ? "metric" : "reportMetricValue", "size") : 0.65f), i, C0.a_2.R(matcher2.start(), matcher2.end()).b + 1 + str.length(), 33);
                this.valueView.setText(spannableString);
            }
        }
        ArrayList linkedList = new ArrayList();
        // Collects up to two summary parts, in order: the baseline text, then the change text.
        JSONObject jSONObjectOptJSONObject = card.optJSONObject("baseline");
        if (jSONObjectOptJSONObject != null) {
            String strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("baseline_label", card);
            // Label fallback order: the card's baseline_label, then the baseline object's label,
            // then a fixed default.
            if (!(strOptStringOrEmpty.length() != 0)) {
                strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("label", jSONObjectOptJSONObject);
                if (strOptStringOrEmpty.length() == 0) {
                    strOptStringOrEmpty = "基期";
                }
            }
            linkedList.add(strOptStringOrEmpty + " " + CardFormat.formatDisplayValue(jSONObjectOptJSONObject));
        }
        JSONObject jSONObjectOptJSONObject2 = card.optJSONObject("change");
        if (jSONObjectOptJSONObject2 != null) {
            String strOptString = jSONObjectOptJSONObject2.optString("value");
            Intrinsics.checkNotNullExpressionValue(strOptString, "optString(...)");
            BigDecimal bigDecimalParseDecimal = Y0.p_2.U(strOptString);
            // An unparseable change value leaves numValueOf null, so the text gets no marker.
            Integer numValueOf = bigDecimalParseDecimal != null ? Integer.valueOf(bigDecimalParseDecimal.signum()) : null;
            String strFormatDisplayValue = CardFormat.formatDisplayValue(jSONObjectOptJSONObject2);
            // The sign picks the marker: an up arrow for positive, a down arrow for negative
            // (after the hyphen and minus characters are passed to Y0.j_2.j0), and a dash for
            // zero.
            if (numValueOf != null && numValueOf.intValue() == 1) {
                strFormatDisplayValue = E0.d_2.i("↑ ", strFormatDisplayValue);
            } else if (numValueOf != null && numValueOf.intValue() == -1) {
                strFormatDisplayValue = "↓ ".concat(Y0.j_2.j0(Y0.j_2.j0(strFormatDisplayValue, "-"), "\u2212"));
            } else if (numValueOf != null && numValueOf.intValue() == 0) {
                strFormatDisplayValue = E0.d_2.i("— ", strFormatDisplayValue);
            }
            linkedList.add(strFormatDisplayValue);
        }
        String str3 = E0.n_2.j0(linkedList, " · ", null, 62);
        String strOptStringOrEmpty2 = AssistantUtils.optStringOrEmpty("note", card);
        // drop the note when it only repeats the baseline
        if (jSONObjectOptJSONObject != null) {
            // Unlike the summary label, this label has no fixed default, so the note is compared
            // only when both the note and the label are non-empty.
            String strOptStringOrEmpty3 = AssistantUtils.optStringOrEmpty("baseline_label", card);
            if (!(strOptStringOrEmpty3.length() != 0)) {
                strOptStringOrEmpty3 = AssistantUtils.optStringOrEmpty("label", jSONObjectOptJSONObject);
            }
            if ((strOptStringOrEmpty2.length() != 0) && strOptStringOrEmpty3.length() != 0) {
                // Candidate forms of the baseline value: its formatted text and, when value is not
                // JSON null, the raw value followed by its unit suffix.
                ArrayList linkedList2 = E0.o_2.W(new String[]{CardFormat.formatDisplayValue(jSONObjectOptJSONObject)});
                if (!jSONObjectOptJSONObject.isNull("value")) {
                    linkedList2.add(jSONObjectOptJSONObject.opt("value") + CardFormat.unitSuffix(AssistantUtils.optStringOrEmpty("unit", jSONObjectOptJSONObject), jSONObjectOptJSONObject.opt("unit_scale")));
                }
                if (!linkedList2.isEmpty()) {
                    Iterator it = linkedList2.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        // Both sides pass through removeSeparators before comparing. The first
                        // match clears the note and stops the loop.
                        if (CardFormat.removeSeparators(strOptStringOrEmpty2).equals(CardFormat.removeSeparators(strOptStringOrEmpty3 + " " + ((String) it.next())))) {
                            strOptStringOrEmpty2 = "";
                            break;
                        }
                    }
                }
            }
        }
        // The summary comes first and the note second; pairs whose text is empty are dropped just
        // below.
        Iterable iterable = E0.l_2.T(new String[]{str3, strOptStringOrEmpty2});
        ArrayList nonEmptyLines = new ArrayList();
        E0.z_2 indexedIterator = new E0.z_2(iterable.iterator());
        while (indexedIterator.c.hasNext()) {
            Object line = indexedIterator.next();
            if (((CharSequence) ((E0.y_2) line).b).length() > 0) {
                nonEmptyLines.add(line);
            }
        }
        for (Object line : nonEmptyLines) {
            E0.y_2 pair = (E0.y_2) line;
            int i2 = pair.a;
            String str4 = (String) pair.b;
            TextView textCreateTextWithDefaults = ThemedUiFactory.createTextWithDefaults(this.style, str4, 14.0f, 4);
            if (lineReport) {
                // pair.a picks the style: 1 gets table text in ink, and any other value gets note
                // text in muted.
                recordingStore.record(textCreateTextWithDefaults, i2 == 1 ? "table" : "note", false);
                textCreateTextWithDefaults.setTextColor(this.style.resolveColor(i2 == 1 ? "ink" : "muted"));
            }
            ThemedUiFactory themedUiFactory = this.style;
            // Colour source order: change.color first, then the baseline's change_color.
            Integer numParseHexColor = themedUiFactory.parseHexColor(jSONObjectOptJSONObject2 != null ? jSONObjectOptJSONObject2.optString("color") : null);
            if (numParseHexColor == null) {
                numParseHexColor = themedUiFactory.parseHexColor(jSONObjectOptJSONObject != null ? jSONObjectOptJSONObject.optString("change_color") : null);
            }
            // Only the pair with a == 0 is coloured, and only when the card has a change object.
            // The span runs from where str5 last occurs in the text to its end.
            if (i2 == 0 && numParseHexColor != null && card.optJSONObject("change") != null) {
                String str5 = (String) E0.n_2.k0(linkedList);
                int iLastIndex = Y0.j_2.c0(str4);
                Intrinsics.checkNotNullParameter(str5, "string");
                int iLastIndexOf = str4.lastIndexOf(str5, iLastIndex);
                SpannableString spannableString2 = new SpannableString(str4);
                spannableString2.setSpan(new AccentColorSpan(numParseHexColor.intValue()), iLastIndexOf, str4.length(), 33);
                textCreateTextWithDefaults.setText(spannableString2);
            }
            // Each remaining text goes under the value with a 4 dp gap.
            this.valueRow.addView(textCreateTextWithDefaults, defaultParams());
        }
        this.topRow.setGravity(16);
        this.topRow.addView(this.valueRow, new LinearLayout.LayoutParams(-1, -2));
        addView(this.topRow, new LinearLayout.LayoutParams(-1, -2));
        // A trend object adds a full-width chart 40 dp tall, 12 dp below the top row, built from
        // the whole card.
        if (card.optJSONObject("trend") != null) {
            Context context2 = getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
            TrendChartView trendChartView = new TrendChartView(context2, card);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, this.style.dp(40));
            layoutParams.topMargin = this.style.dp(12);
            addView(trendChartView, layoutParams);
        }
    }

    /**
     * Builds a new object on every call, so each child gets its own params: full width, wrapped
     * height, 4 dp top gap.
     */
    public final LinearLayout.LayoutParams defaultParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = this.style.dp(4);
        return layoutParams;
    }
}
