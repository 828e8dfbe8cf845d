/*
 * Draws a line chart of a card's trend values. The constructor reads `trend.values` into Doubles;
 * JSON nulls, unparseable entries and non-finite numbers become null. It picks the line colour
 * from the card's hex "color" or the theme's "chart-1", and builds an accessibility description
 * from the card label and per-point text. `onDraw` spaces points evenly across the width, scales
 * them vertically between the smallest and largest present values, marks each point with a dot,
 * and breaks the line at null entries.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class TrendChartView extends View {
    public final ArrayList points;
    public final Paint paint;
    public final ThemedUiFactory theme;
    public final JSONObject trend;

    public TrendChartView(Context context, JSONObject jSONObject) throws JSONException {
        super(context);
        Double valueOf;
        Intrinsics.checkNotNullParameter(jSONObject, "card");
        this.theme = new ThemedUiFactory(context, (JSONObject) null);
        // `getJSONObject` and `getJSONArray` throw `JSONException` when "trend" or its "values" is
        // missing, which is why the constructor declares that exception.
        JSONObject jSONObject2 = jSONObject.getJSONObject("trend");
        this.trend = jSONObject2;
        JSONArray jSONArray = jSONObject2.getJSONArray("values");
        V0.a_2 range = C0.a_2.R(0, jSONArray.length());
        ArrayList<Double> arrayList = new ArrayList<>(E0.p_2.Z(range));
        Iterator it = range.iterator();
        // The loop walks every index of the JSON array, so `points` has exactly one entry per
        // element, null included, and indexes stay aligned with "labels".
        while (((V0.b_2) it).c) {
            int nextInt = ((V0.b_2) it).a();
            if (jSONArray.isNull(nextInt)) {
                valueOf = null;
            } else {
                String optString = jSONArray.optString(nextInt);
                Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                Double valueOf2 = Y0.p_2.V(optString);
                boolean finite = true;
                // The test `abs <= Double.MAX_VALUE` is false for NaN and both infinities, so
                // those parse results are stored as null.
                if (valueOf2 == null || !(Math.abs(valueOf2.doubleValue()) <= Double.MAX_VALUE)) {
                    finite = false;
                }
                valueOf = finite ? valueOf2 : null;
            }
            arrayList.add(valueOf);
        }
        this.points = arrayList;
        Paint apply = new Paint(1);
        Integer parseHexColor = ThemedUiFactory.parseHexColor(jSONObject.optString("color"));
        // A "color" that `parseHexColor` rejects falls back to the theme colour "chart-1".
        apply.setColor(parseHexColor != null ? parseHexColor.intValue() : this.theme.resolveColor("chart-1"));
        apply.setStrokeWidth((float) this.theme.dp(2));
        apply.setStrokeJoin(Paint.Join.ROUND);
        this.paint = apply;
        // The description is the card label and a fixed suffix, followed by one `LabelFormatter`
        // text per index joined with "；". The formatter reads both "labels" and "values", so a
        // missing "labels" array also throws here.
        setContentDescription(AssistantUtils.optStringOrEmpty("label", jSONObject) + "趋势。" + E0.n_2.j0(C0.a_2.R(0, jSONArray.length()), "；", new LabelFormatter(this.trend.getJSONArray("labels"), this.trend.getJSONArray("values"), jSONObject, 7), 30));
        setImportantForAccessibility(1);
    }

    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        ArrayList arrayList = this.points;
        ArrayList present = E0.n_2.e0(arrayList);
        Double min = E0.n_2.p0(present);
        // Nothing is drawn when `E0.n_2.p0` or `n0` yields null for the present values.
        if (min != null) {
            double low = min.doubleValue();
            Double max = E0.n_2.n0(present);
            if (max != null) {
                double high = max.doubleValue();
                Path path = new Path();
                Iterator it = arrayList.iterator();
                int index = 0;
                boolean hasPath = false;
                while (true) {
                    if (!it.hasNext()) {
                        this.paint.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(path, this.paint);
                        return;
                    }
                    Object next = it.next();
                    int currentIndex = index + 1;
                    if (index < 0) {
                        E0.o_2.Y();
                        throw null;
                    }
                    Double point = (Double) next;
                    if (point == null) {
                        // A null point ends the current run, so the next present point starts a
                        // new subpath with `moveTo` and the line shows a gap.
                        hasPath = false;
                    } else {
                        // The x position has a 2 dp inset on each side. For example, with density
                        // 2, a width of 300 px and 5 points, index 2 gives 4 + 292 * 2 / 4 = 150.
                        // With one point, `max(1, ...)` avoids dividing by zero.
                        float x = ((float) this.theme.dp(2)) + ((((float) (getWidth() - this.theme.dp(4))) * ((float) index)) / ((float) Math.max(1, arrayList.size() - 1)));
                        // A flat series is drawn at mid-height. Otherwise the highest value sits 3
                        // dp from the top and the lowest 3 dp from the bottom; for low 0 and high
                        // 10, a value of 10 gives y = dp(3).
                        float y = high == low ? ((float) getHeight()) / ((float) 2) : ((float) this.theme.dp(3)) + (((float) (getHeight() - this.theme.dp(6))) * ((float) (1 - ((point.doubleValue() - low) / (high - low)))));
                        if (!hasPath) {
                            path.moveTo(x, y);
                        } else {
                            path.lineTo(x, y);
                        }
                        // Dots are filled as they are placed. The style switches to STROKE only
                        // after the loop, so the path is drawn last, over the dots.
                        this.paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(x, y, (float) this.theme.dp(2), this.paint);
                        hasPath = true;
                    }
                    index = currentIndex;
                }
            }
        }
    }
}
