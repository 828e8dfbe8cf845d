/*
 * Draws a small chart in one of several layouts chosen by `chartType`. "composition" draws
 * coloured segments laid end to end, "pair" draws two vertical bars about a zero line, and "bar"
 * draws one horizontal bar from zero. Any other type, including "comparison", places dots on a
 * horizontal scale with value labels. `onDraw` reparses `values` into Doubles on every pass,
 * scales the canvas by `density`, and does all geometry in dp. The static helpers `drawBar`,
 * `drawLine` and `valueToX` share the view's single `paint` and the `minValue`/`range` mapping.
 * `onMeasure` picks a height per type.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import style.ThemeProvider;
import kotlin.jvm.internal.Intrinsics;

public final class ChartView3 extends View {
    public final String chartType;
    public final float density;
    public final double maxValue;
    public final double minValue;
    /**
     * A single paint is shared by every draw step. Each helper sets its colour before use, so no
     * step can rely on colour left over from an earlier step.
     */
    public final Paint paint = new Paint(1);
    public final String label;
    public final boolean signed;
    public final ThemedUiFactory theme;
    /**
     * Items stay raw here. `onDraw` converts them for geometry, but the point labels format these
     * original items.
     */
    public final List values;

    public ChartView3(
            Context context,
            String chartType,
            List values,
            String label,
            double minValue,
            double maxValue,
            boolean signed,
            JSONObject config
    ) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.chartType = chartType;
        this.values = values;
        this.label = label;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.signed = signed;
        this.theme = new ThemedUiFactory(context, config);
        this.density = getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        ArrayList<Double> values;
        float compositionEnd;
        float slice;
        String text;
        float width;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        float viewWidth = ((float) getWidth()) / this.density;
        float viewHeight = ((float) getHeight()) / this.density;
        // The lower limit keeps the divisions below finite when `maxValue` equals `minValue`. For
        // example, min = max = 5 gives a range of 1e-12, and a value of 5 then maps to fraction 0.
        double valueRange = Math.max(this.maxValue - this.minValue, 1.0E-12d);
        List values2 = this.values;
        ArrayList doubleValues = new ArrayList(E0.p_2.Z(values2));
        ArrayList arrayList = doubleValues;
        // Each item is converted from its string form by `Y0.p_2.V`. Null items stay null, and the
        // chart branches skip them as gaps.
        for (Object item : values2) {
            Double value = null;
            String candidate = item != null ? item.toString() : null;
            arrayList.add(candidate == null ? value : Y0.p_2.V(candidate));
        }
        ArrayList points = doubleValues;
        canvas.save();
        // After scaling, one canvas unit is one dp. That is why `viewWidth` and `viewHeight` were
        // divided by `density` and why sizes below are literal dp numbers.
        canvas.scale(this.density, this.density);
        String str = this.chartType;
        int i = 0;
        if (Intrinsics.areEqual(str, "composition")) {
            values = points;
            List segmentColors = E0.l_2.T(new String[]{"accent", "report-slate", "report-ochre", "report-teal", "report-purple", "report-rose"});
            compositionEnd = 0.0f;
            int segmentIndex = 0;
            for (Object value : values) {
                int currentIndex = segmentIndex + 1;
                if (segmentIndex < 0) {
                    E0.o_2.Y();
                    throw null;
                }
                Double segmentValue = (Double) value;
                if (segmentValue != null) {
                    // The value goes through `C0.a_2.j` with bounds 0 and 100 and is then taken as
                    // a percent of the width. For example, a value of 25 that comes back unchanged
                    // gives a 50 dp slice in a 200 dp view.
                    slice = (float) (C0.a_2.j(segmentValue, 0.0d, 100.0d) * viewWidth / 100);
                    // Each segment is drawn 2 dp narrower than its slice, never below zero, which
                    // leaves a gap. Colours cycle through six keys by position. A null value still
                    // uses up its index, so each position keeps its colour.
                    drawBar(this, canvas, compositionEnd, 0.0f, Math.max(0.0f, slice - 2), viewHeight, (String) segmentColors.get(segmentIndex % 6));
                    // The start advances by the full slice rather than the drawn width, so the
                    // gaps do not add up and shift later segments.
                    compositionEnd += slice;
                }
                segmentIndex = currentIndex;
            }
        } else if (Intrinsics.areEqual(str, "pair")) {
            // This is the y of value 0. For example, min -10, max 10 and height 76 give a range of
            // 20 and zeroY = 76 - 0.5 * 76 = 38.
            float zeroY = (float) (((double) viewHeight) - ((((double) 0.0f) - this.minValue) / valueRange) * ((double) viewHeight));
            drawLine(this, canvas, 0.0f, zeroY, viewWidth, zeroY, "line");
            values = points;
            int pairIndex = 0;
            for (Object value2 : values) {
                int currentIndex2 = pairIndex + 1;
                if (pairIndex < 0) {
                    E0.o_2.Y();
                    throw null;
                }
                Double pointValue = (Double) value2;
                if (pointValue != null) {
                    float y = (float) (((double) viewHeight) - ((pointValue.doubleValue() - this.minValue) / valueRange) * ((double) viewHeight));
                    // Each point gets half the width, starting at index * width / 2, so only
                    // indexes 0 and 1 land inside the view. The top is the smaller of y and zeroY,
                    // so negative values hang below the zero line. The first bar uses
                    // "line-strong" and the rest use "accent".
                    drawBar(this, canvas, (((float) pairIndex) * viewWidth) / ((float) 2), Math.min(y, zeroY), Math.max(1.0f, (viewWidth / ((float) 2)) - 8), Math.abs(y - zeroY), pairIndex == 0 ? "line-strong" : "accent");
                }
                pairIndex = currentIndex2;
            }
        } else {
            // Only "comparison" reserves 24 dp on each side; `valueToX` subtracts twice this
            // padding from the usable width.
            float offset = Intrinsics.areEqual(str, "comparison") ? 24.0f : 0.0f;
            values = points;
            float zeroX = valueToX(offset, this, valueRange, viewWidth, 0.0d);
            drawLine(this, canvas, zeroX, 0.0f, zeroX, viewHeight, "line");
            String label = "accent";
            if (Intrinsics.areEqual(this.chartType, "bar")) {
                // The bar uses the element `E0.n_2.h0` returns for the list. It spans from the
                // zero line to that value's x, sits 5 dp from the top, is 14 dp tall, and turns
                // slate when negative.
                Double barValue = (Double) E0.n_2.h0(values);
                if (barValue != null) {
                    double barDouble = barValue.doubleValue();
                    drawBar(this, canvas, Math.min(zeroX, valueToX(offset, this, valueRange, viewWidth, barDouble)), 5.0f, Math.abs(valueToX(offset, this, valueRange, viewWidth, barDouble) - zeroX), 14.0f, barDouble < ((double) 0) ? "report-slate" : "accent");
                }
            } else {
                int startIndex = 0;
                // A connecting line at mid-height is drawn only when there are exactly two points
                // and neither is null.
                if (values.size() == 2) {
                    boolean valid = true;
                    if (!values.isEmpty() && values.size() != 0) {
                        for (Double point : values) {
                            if (point == null) {
                                valid = false;
                                break;
                            }
                        }
                    }
                    if (valid) {
                        Object first = values.get(0);
                        float startX = valueToX(offset, this, valueRange, viewWidth, ((Number) first).doubleValue());
                        float centerY = viewHeight / ((float) 2);
                        Object second = values.get(1);
                        drawLine(this, canvas, startX, centerY, valueToX(offset, this, valueRange, viewWidth, ((Number) second).doubleValue()), centerY, "line-strong");
                    }
                }
                // The label text size and typeface come from a themed TextView styled as "note".
                // Its pixel size is divided by `density` because the canvas is already scaled.
                ThemedUiFactory theme = this.theme;
                TextView valueLabel = ThemedUiFactory.createTextWithDefaults(theme, "", 0.0f, 6);
                ((ThemeProvider) theme.fourth).applyStyle(valueLabel, "note", true);
                this.paint.setTextSize(valueLabel.getTextSize() / this.density);
                this.paint.setTypeface(valueLabel.getTypeface());
                for (Object value3 : values) {
                    int pointIndex = startIndex + 1;
                    if (startIndex < 0) {
                        E0.o_2.Y();
                        throw null;
                    }
                    Double pointValue2 = (Double) value3;
                    // The first point is drawn in ochre and every later point in accent.
                    this.paint.setColor(this.theme.resolveColor(startIndex == 0 ? "report-ochre" : label));
                    if (pointValue2 != null) {
                        canvas.drawCircle(valueToX(offset, this, valueRange, viewWidth, pointValue2.doubleValue()), viewHeight / ((float) 2), 4.0f, this.paint);
                    }
                    // When `signed` is set, positive values get a "+". A null value counts as 0
                    // and gets no prefix.
                    String prefix = this.signed && (pointValue2 != null ? pointValue2.doubleValue() : 0.0d) > ((double) 0) ? "+" : "";
                    // The label formats the raw item at the same index in `this.values` with the
                    // chart's unit label. The prefix is combined with it through `E0.d_2.d`.
                    String text2 = E0.d_2.d(prefix, CardFormat.formatWithUnit((Object) this.values.get(startIndex), (String) this.label, null));
                    if (pointValue2 != null) {
                        text = text2;
                        width = valueToX(offset, this, valueRange, viewWidth, pointValue2.doubleValue());
                    } else {
                        text = text2;
                        width = viewWidth / ((float) 2);
                    }
                    // The text is centred on its point's x, or on the view's centre for a null
                    // value. It then passes through `C0.a_2.k` with bounds 0 and the last x at
                    // which the whole text still fits.
                    float textX = C0.a_2.k(width - (this.paint.measureText((String) text) / ((float) 2)), 0.0f, Math.max(0.0f, viewWidth - this.paint.measureText((String) text)));
                    Paint.FontMetrics textMetrics = this.paint.getFontMetrics();
                    int finalStartIndex = startIndex;
                    // The first label's baseline is at -top, so its ascent touches the top edge.
                    // Every other label sits on the bottom edge, keeping the labels clear of the
                    // dots at mid-height.
                    canvas.drawText(text, textX, finalStartIndex == 0 ? -textMetrics.top : viewHeight - textMetrics.bottom, this.paint);
                    startIndex = pointIndex;
                }
            }
        }
        // Undoes the density scaling started by `save()` above, so later drawing by the framework
        // is not scaled.
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        int desiredHeight;
        int width = View.MeasureSpec.getSize(widthSpec);
        int defaultHeight = getMinimumHeight();
        String str = this.chartType;
        int heightDp = 24;
        // The switch goes on the string hash and then confirms with `equals`, so a colliding
        // string keeps the 24 dp default. "comparison" gets 56 dp, "composition" 18 dp and "pair"
        // 76 dp; "bar" and any other type get 24 dp.
        switch (str.hashCode()) {
            case -844436471:
            if (str.equals("comparison")) {
                heightDp = 56;
                break;
            }
            break;
            case -838923862:
            if (str.equals("composition")) {
                heightDp = 18;
                break;
            }
            break;
            case 3433178:
            if (str.equals("pair")) {
                heightDp = 76;
                break;
            }
            break;
        }
        desiredHeight = this.theme.dp(heightDp);
        // The height is at least the view's minimum height and is then resolved against the
        // parent's spec. The width always takes the spec's size.
        setMeasuredDimension(width, View.resolveSize(Math.max(defaultHeight, desiredHeight), heightSpec));
    }

    public static final void drawBar(
            ChartView3 chartView,
            Canvas canvas,
            float left,
            float top,
            float width,
            float height,
            String paletteKey
    ) {
        chartView.paint.setColor(chartView.theme.resolveColor(paletteKey));
        // The corner radius is 3 canvas units, which is 3 dp under the scaling applied in
        // `onDraw`.
        canvas.drawRoundRect(left, top, left + width, top + height, 3.0f, 3.0f, chartView.paint);
    }

    public static final void drawLine(ChartView3 chartView, Canvas canvas, float startX, float startY, float endX, float endY, String paletteKey) {
        chartView.paint.setColor(chartView.theme.resolveColor(paletteKey));
        // The stroke width is 1 dp under the scaled canvas. The width stays set on the shared
        // paint after this call.
        chartView.paint.setStrokeWidth(1.0f);
        canvas.drawLine(startX, startY, endX, endY, chartView.paint);
    }

    /**
     * Maps a value linearly into the width minus padding on both sides, with the usable span never
     * below 1. For example, min 0, range 100, width 200, padding 24 and value 50 give 24 + 0.5 *
     * 152 = 100.
     */
    public static final float valueToX(float padding, ChartView3 chartView, double valueRange, float width, double value) {
        return (float) (padding + ((value - chartView.minValue) / valueRange) * Math.max(1.0f, width - (padding * ((float) 2))));
    }
}
