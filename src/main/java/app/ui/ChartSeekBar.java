/*
 * Draws a chart of one or more value series over a shared row of category labels, and lets the
 * user pick one label index by tap, horizontal drag, arrow keys or accessibility scroll actions.
 * The ChartSeries model supplies the labels, the per-series values, the axis ranges and the JSON
 * spec. The view splits its height into axisCount bands and its width into a left label column, a
 * plot area and, when two units share one axis, a right label column. xForIndex, yForIndex and
 * yForValue turn indices and values into pixels for onDraw and dispatchDraw. Every selection goes
 * through select, which updates the content description, can pass the index to the listener, and
 * redraws.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;

import app.theme.ThemeTokens;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ChartSeekBar extends View {
    /**
     * Index of the selected label. onDraw enlarges the line-series dot at this index, and the key
     * and accessibility actions step it by one.
     */
    public int selectedIndex = 0;
    /**
     * Set once a move passes the touch slop mostly horizontally, and cleared only on the next down
     * event, so a drag that later turns vertical keeps selecting.
     */
    public boolean dragging;
    public final ChartSeries model;
    public final MultiStepCallback listener;
    public final ThemedUiFactory style;
    public final Paint paint;
    /**
     * Down-event position, used to measure how far a move has travelled in each direction.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Platform distance in pixels that a pointer must move before the gesture counts as a drag.
     */
    public final int touchSlop;

    public ChartSeekBar(Context context, ChartSeries chartSeries, MultiStepCallback multiStepCallback) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.model = chartSeries;
        this.listener = multiStepCallback;
        this.style = new ThemedUiFactory(context, (JSONObject) null);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. This one Paint is reused for every line, circle and
        // text, so each draw step sets its own color, stroke or size first.
        this.paint = new Paint(1);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Reserves 240 dp of height per axis band, for example 480 dp for two axes.
        setMinimumHeight(this.style.dp(chartSeries.axisCount * 240));
        setClickable(true);
        // Focus is needed for onKeyDown to receive the arrow keys.
        setFocusable(true);
        // 1 is IMPORTANT_FOR_ACCESSIBILITY_YES, so accessibility services see the node built in
        // onInitializeAccessibilityNodeInfo.
        setImportantForAccessibility(1);
    }

    public final float labelWidth() {
        // Width of the left value-label column is 72 dp capped at 24% of the view. On a 1000 px
        // view where dp(72) is 144 px this gives 144 px, but on a 400 px view it gives 96 px.
        return Math.min(this.style.dp(72), getWidth() * 0.24F);
    }

    public final float plotWidth() {
        float w;
        w = (float) getWidth() - labelWidth();
        // Two units on one shared axis need a right-hand column, where onDraw places the second
        // unit's labels at labelWidth() + plotWidth() + dp(5); otherwise only an 8 dp margin is
        // kept. Example: 1000 px wide, labelWidth 144 px and dp(60) = 120 px gives 736 px; with
        // the dp(8) = 16 px margin it gives 840 px.
        if (this.model.units.size() == 2 && !this.model.multiAxis) {
            w -= Math.min(this.style.dp(60), getWidth() * 0.22F);
        } else {
            w -= this.style.dp(8);
        }
        // Floored at 1 px, so the slot arithmetic in xForIndex and in the bar layout stays
        // positive on very narrow views.
        return w < 1.0F ? 1.0F : w;
    }

    public final float xForIndex(int i) {
        // Places index i at the center of its equal slot in the plot area. The divisor is at least
        // 1, so an empty label list does not divide by zero. Example: labelWidth 144, plotWidth
        // 800 and 4 labels map index 0 to 144 + 800 * 0.5 / 4 = 244 and index 3 to 844.
        return labelWidth() + (plotWidth() * (((float) i) + 0.5F)) / ((float) Math.max(1, ((List) this.model.labels).size()));
    }

    public final float yForIndex(int i) {
        // Baseline of band i is the bottom of the band's share of the height, lifted 30 dp to
        // leave room for the category labels drawn at +23 dp. Example: height 1200 px, axisCount 2
        // and dp(30) = 60 px give 540 for band 0 and 1140 for band 1.
        return (float) (i + 1) * getHeight() / this.model.axisCount - this.style.dp(30);
    }

    public final float yForValue(BigDecimal bi, int i) {
        // i is a series position. seriesIndexes maps it to its axis; that axis picks the band only
        // in multi-axis mode, but it always picks the value range.
        float base = yForIndex(this.model.multiAxis ? ((Number) this.model.seriesIndexes.get(i)).intValue() : 0);
        D0.c_2 range = this.model.rangeForAxis(((Number) this.model.seriesIndexes.get(i)).intValue());
        BigDecimal min = (BigDecimal) range.a;
        BigDecimal max = (BigDecimal) range.b;
        // Turns the value into a fraction of its axis range: 0 at range.a and 1 at range.b. A
        // zero-width range maps every value to 0 instead of dividing by zero. Example: range
        // 0..200 and value 50 give 0.25.
        float value = min.compareTo(max) == 0 ? 0.0F : bi.subtract(min).divide(max.subtract(min), MathContext.DECIMAL64).floatValue();
        // The plot height of a band leaves 58 dp for labels and margins and is floored at 1 px.
        // With a 484 px band, the value 50 above sits 121 px above the baseline.
        float height = (float) getHeight() / this.model.axisCount - this.style.dp(58);
        return base - (value * (height < 1.0F ? 1.0F : height));
    }

    public final void selectNearest(float f) {
        Object next;
        // Scans every label index and keeps the one whose slot center is closest to f. On a tie
        // the earlier index stays, because only a strictly larger distance is replaced. Example:
        // centers 244, 444, 644 and 844 with f = 500 select index 1.
        V0.b_2 it = (V0.b_2) E0.o_2.T((Collection) this.model.labels).iterator();
        if (!it.c) {
            next = null;
        } else {
            next = it.next();
            if (it.c) {
                float abs = Math.abs(this.xForIndex(((Number) next).intValue()) - f);
                do {
                    Object next3 = it.next();
                    float compare = Math.abs(this.xForIndex(((Number) next3).intValue()) - f);
                    if (Float.compare(abs, compare) > 0) {
                        next = next3;
                        abs = compare;
                    }
                } while (it.c);
            }
        }
        Integer nearest = (Integer) next;
        // With no index found, 0 is used; select ignores it when there are no labels.
        int intValue = nearest != null ? nearest.intValue() : 0;
        // A touch always passes the result to the listener, even when the index is unchanged.
        this.select(intValue, true);
    }

    public final void select(int i, boolean z) {
        // Without labels nothing changes, and the listener is not called.
        if (((List) this.model.labels).isEmpty()) {
            return;
        }
        this.selectedIndex = C0.a_2.m(i, E0.o_2.T((Collection) this.model.labels));
        // The tooltip for the new index becomes the content description, so accessibility services
        // announce it.
        setContentDescription(this.model.tooltip(this.selectedIndex));
        // The listener is told only when z is true; every caller in this class passes true.
        if (z) {
            this.listener.f(this.selectedIndex);
        }
        // Redraws so the enlarged dot moves to the new index.
        this.invalidate();
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        Intrinsics.checkNotNullParameter(accessibilityNodeInfo, "info");
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName("android.widget.SeekBar");
        // The node is presented to accessibility services as a seek bar. It is scrollable only
        // with two or more labels. Forward and backward actions are added only when the selection
        // can move that way, and performAccessibilityAction handles them.
        accessibilityNodeInfo.setScrollable(((List) this.model.labels).size() > 1);
        if (this.selectedIndex < E0.o_2.U((List) this.model.labels)) {
            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        }
        if (this.selectedIndex > 0) {
            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "event");
        // Key codes 21 and 22 are DPAD_LEFT and DPAD_RIGHT. Each moves the selection one step and
        // consumes the key; other keys go on to View.
        if (i == 21) {
            this.select(this.selectedIndex - 1, true);
            return true;
        }
        if (i == 22) {
            this.select(this.selectedIndex + 1, true);
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // For a View this runs after onDraw, so annotation markers are painted over the series.
        super.dispatchDraw(canvas);
        // Each annotation names a series_index, defaulting to 0, and a category label that is
        // looked up in labels. When the lookup yields no list or no value, that annotation is
        // skipped.
        JSONArray optJSONArray = this.model.spec.optJSONArray("annotations");
        if (optJSONArray != null) {
            int i = 0;
            for (Object item : AssistantUtils.toJsonObjectList(optJSONArray)) {
                // i2 is the 1-based number shown in the marker, so the first annotation reads 1.
                int i2 = i + 1;
                if (i < 0) {
                    E0.o_2.Y();
                    throw null;
                }
                JSONObject jSONObject = (JSONObject) item;
                int optInt = jSONObject.optInt("series_index", 0);
                int indexOf = ((List) this.model.labels).indexOf(AssistantUtils.optStringOrEmpty("label", jSONObject));
                List list = (List) E0.n_2.i0(this.model.valuesPerSeries, optInt);
                if (list != null) {
                    BigDecimal bigDecimal = (BigDecimal) E0.n_2.i0(list, indexOf);
                    if (bigDecimal != null) {
                        float xForIndex = xForIndex(indexOf);
                        // The marker sits 20 dp above its data point but never closer than 11 dp
                        // to the top, which keeps the 10 dp circle inside the view.
                        float max = Math.max(this.style.dp(11), yForValue(bigDecimal, optInt) - this.style.dp(20));
                        float dp = this.style.dp(10);
                        Paint paint = this.paint;
                        WeakHashMap weakHashMap = ThemeApplier.viewStyles;
                        paint.setColor(ThemeApplier.resolveInk(this.style, this));
                        canvas.drawCircle(xForIndex, max, dp, paint);
                        String valueOf = String.valueOf(i2);
                        // The number is drawn in ThemedUiFactory.contrastColor of the marker ink,
                        // set after the circle was filled in that ink.
                        paint.setColor(ThemedUiFactory.contrastColor(ThemeApplier.resolveInk(this.style, this)));
                        ThemeTokens tokens = (ThemeTokens) this.style.fourth;
                        paint.setTextSize(tokens.toPixels(tokens.lookup("note", "size")));
                        // Half the text width and half of ascent plus descent center the number on
                        // the circle. Ascent is negative, so with ascent -20 and descent 6 the
                        // baseline moves 7 px below the center.
                        float measureText = paint.measureText(valueOf) / 2;
                        float ascent = paint.ascent();
                        canvas.drawText(valueOf, xForIndex - measureText, max - (ascent + paint.descent()) / 2, paint);
                    }
                }
                i = i2;
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // With empty labels nothing is drawn; the label layout below needs at least one label.
        if (((List) this.model.labels).isEmpty()) {
            return;
        }
        ThemeTokens tokens = (ThemeTokens) this.style.fourth;
        // One text size, taken from the "note" tokens, serves both the axis labels and the
        // category labels.
        this.paint.setTextSize(tokens.toPixels(tokens.lookup("note", "size")));
        // Axis grid lines and value labels for each unit axis
        V0.b_2 it = (V0.b_2) E0.o_2.T(this.model.units).iterator();
        while (it.c) {
            int a2 = it.a();
            D0.c_2 range = this.model.rangeForAxis(a2);
            BigDecimal component1 = (BigDecimal) range.a;
            BigDecimal component2 = (BigDecimal) range.b;
            // The band for this axis is its own in multi-axis mode; otherwise all units share band
            // 0.
            int i2 = this.model.multiAxis ? a2 : 0;
            // Second unit on a shared axis: labels go on the right, no grid line
            boolean z = !this.model.multiAxis && a2 == 1;
            // Three grid steps: the band baseline, the middle and the top. The label value is
            // range.a + (range.b - range.a) * step, so a range of 10..30 gives 10, 20 and 30. Its
            // y is the baseline minus step times the band plot height.
            for (BigDecimal step : (List<BigDecimal>) E0.l_2.T(new BigDecimal[]{BigDecimal.ZERO, new BigDecimal("0.5"), BigDecimal.ONE})) {
                float yForIndex = yForIndex(i2);
                float dp = yForIndex - (((float) getHeight()) / this.model.axisCount - this.style.dp(58)) * step.floatValue();
                BigDecimal divide = component2.subtract(component1);
                Intrinsics.checkNotNullExpressionValue(divide, "subtract(...)");
                BigDecimal other = divide.multiply(step);
                Intrinsics.checkNotNullExpressionValue(other, "multiply(...)");
                BigDecimal add = component1.add(other);
                Intrinsics.checkNotNullExpressionValue(add, "add(...)");
                // Skipped for the right-hand unit, so its labels do not add a second set of lines
                // over the shared axis.
                if (!z) {
                    this.paint.setColor(this.style.resolveColor("line"));
                    this.paint.setStrokeWidth(this.style.dp(1));
                    canvas.drawLine(labelWidth(), dp, labelWidth() + plotWidth(), dp, this.paint);
                }
                // The axis label takes the color of the first series mapped to this axis. That is
                // its "color" hex if it parses; otherwise resolveChartColor with a palette entry
                // chosen by position modulo the palette size.
                Integer parseHexColor = ThemedUiFactory.parseHexColor(((JSONObject) ((List) this.model.seriesList).get(this.model.seriesIndexes.indexOf(a2))).optString("color"));
                this.paint.setColor(parseHexColor != null ? parseHexColor.intValue() : this.style.resolveChartColor(this.model.seriesIndexes.indexOf(a2), (String) ReportNoteFormatter.colors.get(this.model.seriesIndexes.indexOf(a2) % ReportNoteFormatter.colors.size()), this.model.spec));
                JSONObject jSONObject = (JSONObject) ((List) this.model.seriesList).get(this.model.seriesIndexes.indexOf(a2));
                java.util.regex.Pattern holder = CardFormat.NUMBER_REGEX;
                String plainString = add.toPlainString();
                // The unit falls back from the series to the spec, and then to "number".
                // unit_scale likewise prefers the series value over the spec's.
                String optStringOrEmpty = AssistantUtils.optStringOrEmpty("unit", jSONObject);
                if (optStringOrEmpty.length() == 0) {
                    optStringOrEmpty = AssistantUtils.optStringOrEmpty("unit", this.model.spec);
                    if (optStringOrEmpty.length() == 0) {
                        optStringOrEmpty = "number";
                    }
                }
                Object optObject = jSONObject.opt("unit_scale");
                // Left-axis labels start at x 0 inside the label column. Right-hand labels start 5
                // dp past the plot, in the column reserved by plotWidth. The baseline is 4 dp
                // below the grid line.
                canvas.drawText(CardFormat.formatWithUnit(plainString, optStringOrEmpty, optObject != null ? optObject : this.model.spec.opt("unit_scale")), z ? labelWidth() + plotWidth() + this.style.dp(5) : 0.0F, dp + this.style.dp(4), this.paint);
            }
        }
        WeakHashMap weakHashMap = ThemeApplier.viewStyles;
        // Category labels are drawn in the theme ink, once under each band.
        this.paint.setColor(ThemeApplier.resolveInk(this.style, this));
        int i3 = 0;
        while (true) {
            int i = i3;
            if (i >= this.model.axisCount) {
                break;
            }
            List labels = (List) this.model.labels;
            float xForIndex2 = xForIndex(E0.o_2.U(labels));
            float measureText = xForIndex2 - (this.paint.measureText((String) E0.n_2.k0(labels)) / 2);
            Iterator<?> it5 = ((Iterable<?>) labels).iterator();
            // Right edge of the last drawn label. Negative infinity lets the first check pass.
            float f = Float.NEGATIVE_INFINITY;
            int i4 = 0;
            while (it5.hasNext()) {
                Object next = it5.next();
                int i5 = i4;
                i4++;
                if (i5 < 0) {
                    E0.o_2.Y();
                    throw null;
                }
                String str = (String) next;
                float measureText2 = this.paint.measureText(str);
                float xForIndex3 = xForIndex(i5) - (measureText2 / 2);
                // Furthest left a label can start and still fit inside the view, floored at 0 for
                // labels wider than the view.
                float width = ((float) getWidth()) - measureText2;
                if (width < 0.0F) {
                    width = 0.0F;
                }
                float k = C0.a_2.k(xForIndex3, 0.0F, width);
                // Always draw the first and last label; skip others that would overlap
                if (i5 == 0 || i5 == E0.o_2.U(labels) || (k >= f + this.style.dp(8) && k + measureText2 + this.style.dp(8) <= measureText)) {
                    // Drawn 23 dp below the band baseline, inside the 30 dp left by yForIndex, and
                    // f records where the label ends. A middle label must start 8 dp after f and
                    // end 8 dp before the boundary in measureText. With dp(8) = 16 px and a
                    // previous label ending at 300, a label at 310 is skipped and one at 320 is
                    // drawn.
                    canvas.drawText(str, k, yForIndex(i) + this.style.dp(23), this.paint);
                    f = k + measureText2;
                }
            }
            i3 = i + 1;
        }
        int i6 = 0;
        Iterator<?> it6 = ((Iterable<?>) this.model.seriesList).iterator();
        while (it6.hasNext()) {
            Object next2 = it6.next();
            int i7 = i6;
            i6++;
            if (i7 < 0) {
                E0.o_2.Y();
                throw null;
            }
            JSONObject jSONObject2 = (JSONObject) next2;
            Integer parseHexColor2 = ThemedUiFactory.parseHexColor(jSONObject2.optString("color"));
            // Same color rule as the axis labels, but keyed by this series' own position.
            this.paint.setColor(parseHexColor2 != null ? parseHexColor2.intValue() : this.style.resolveChartColor(i7, (String) ReportNoteFormatter.colors.get(i7 % ReportNoteFormatter.colors.size()), this.model.spec));
            this.paint.setStrokeWidth(this.style.dp(2));
            // A series draws as bars when the spec kind is "bar" or "column", or when the series
            // itself has render "bar"; otherwise it draws as a line with dots.
            boolean z2 = C0.a_2.N(new String[]{"bar", "column"}).contains(AssistantUtils.optStringOrEmpty("kind", this.model.spec)) || AssistantUtils.optStringOrEmpty("render", jSONObject2).equals("bar");
            // Bar series sharing this series' axis, used to lay out grouped bars
            V0.a_2 indices = E0.o_2.T((Collection) this.model.seriesList);
            ArrayList h6 = new ArrayList<>();
            V0.b_2 it8 = (V0.b_2) indices.iterator();
            while (it8.c) {
                Object next3 = it8.next();
                int index = ((Number) next3).intValue();
                if (((Number) this.model.seriesIndexes.get(index)).intValue() == ((Number) this.model.seriesIndexes.get(i7)).intValue() && (C0.a_2.N(new String[]{"bar", "column"}).contains(AssistantUtils.optStringOrEmpty("kind", this.model.spec)) || AssistantUtils.optStringOrEmpty("render", (JSONObject) ((List) this.model.seriesList).get(index)).equals("bar"))) {
                    h6.add(next3);
                }
            }
            // Pixel y of zero on this series' axis; bars grow up or down from here.
            float yForValue = yForValue(BigDecimal.ZERO, i7);
            int i8 = 0;
            Number number = null;
            for (Object value : (Iterable) this.model.valuesPerSeries.get(i7)) {
                int i9 = i8;
                i8++;
                if (i9 < 0) {
                    E0.o_2.Y();
                    throw null;
                }
                BigDecimal bigDecimal5 = (BigDecimal) value;
                // A null value clears the previous point, so the line breaks instead of bridging
                // the gap.
                if (bigDecimal5 == null) {
                    number = null;
                } else {
                    float yForValue2 = yForValue(bigDecimal5, i7);
                    if (z2) {
                        // Each category slot is split evenly among the bar series on this axis.
                        // Each bar takes 72% of its share as its pitch and is drawn 86% of the
                        // pitch wide, and the group is centered on the slot. Example: plotWidth
                        // 800, 4 labels and 2 bars give a share of 100 and a pitch of 72. The
                        // group spans center - 72 to center + 72, and the second bar starts at the
                        // center and is 61.92 px wide.
                        float plotWidth = (plotWidth() / ((float) Math.max(1, ((List) this.model.labels).size()))) / ((float) Math.max(1, h6.size()));
                        float xForIndex4 = plotWidth * 0.72F;
                        float xForIndex5 = xForIndex(i9) - (((float) h6.size()) * xForIndex4) / 2;
                        float f2 = xForIndex5 + (xForIndex4 * ((float) h6.indexOf(i7)));
                        // min and max put the top edge at whichever of the value and zero is
                        // higher on screen, so negative values hang below the zero line. The extra
                        // pixel keeps a zero-height bar visible.
                        canvas.drawRoundRect(f2, Math.min(yForValue2, yForValue), f2 + (xForIndex4 * 0.86F), Math.max(yForValue2, yForValue) + 1, this.style.dp(2), this.style.dp(2), this.paint);
                    } else {
                        // Connects the last non-null point of this series to the current one.
                        if (number != null) {
                            int a = number.intValue();
                            float previousX = xForIndex(a);
                            Object previous = ((List) this.model.valuesPerSeries.get(i7)).get(a);
                            Intrinsics.checkNotNull(previous);
                            canvas.drawLine(previousX, yForValue((BigDecimal) previous, i7), xForIndex(i9), yForValue2, this.paint);
                        }
                        number = Integer.valueOf(i9);
                        // The dot radius is 5 dp at the selected index and 3 dp elsewhere; bars
                        // have no selection marker.
                        canvas.drawCircle(xForIndex(i9), yForValue2, this.style.dp(i9 == this.selectedIndex ? 5 : 3), this.paint);
                    }
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(int i, Bundle bundle) {
        // 4096 and 8192 are ACTION_SCROLL_FORWARD and ACTION_SCROLL_BACKWARD, offered in
        // onInitializeAccessibilityNodeInfo. Each moves one label and notifies the listener.
        if (i == 4096) {
            this.select(this.selectedIndex + 1, true);
            return true;
        }
        if (i == 8192) {
            this.select(this.selectedIndex - 1, true);
            return true;
        }
        return super.performAccessibilityAction(i, bundle);
    }

    @Override
    public final boolean performClick() {
        // Returns true whatever the base call returns, so a click always counts as handled.
        super.performClick();
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // Without labels it returns false, so no further events of the gesture arrive here.
        if (((List) this.model.labels).isEmpty()) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            // 0 is ACTION_DOWN. Records the start and returns true to claim the gesture; otherwise
            // no later events arrive.
            case 0:
                this.touchStartX = motionEvent.getX();
                this.touchStartY = motionEvent.getY();
                this.dragging = false;
                return true;
            // 1 is ACTION_UP. Releases the parent, selects the label under the finger and fires
            // the click for accessibility.
            case 1:
                getParent().requestDisallowInterceptTouchEvent(false);
                this.selectNearest(motionEvent.getX());
                super.performClick();
                return true;
            // 2 is ACTION_MOVE.
            case 2:
                float abs = Math.abs(motionEvent.getX() - this.touchStartX);
                float abs2 = Math.abs(motionEvent.getY() - this.touchStartY);
                // Mostly vertical movement: let the parent scroll
                if (!this.dragging && abs2 > this.touchSlop && abs2 > abs) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                // Horizontal travel past the slop starts a drag, for example dx 12 and dy 4 with a
                // slop of 8. The drag stops the parent from intercepting, so a scrolling container
                // does not take the gesture.
                if (abs > this.touchSlop && abs >= abs2) {
                    this.dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // While dragging, every move reselects and notifies the listener.
                if (this.dragging) {
                    this.selectNearest(motionEvent.getX());
                    return true;
                }
                return true;
            // 3 is ACTION_CANCEL, which gives interception back to the parent.
            case 3:
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            default:
                return true;
        }
    }
}
