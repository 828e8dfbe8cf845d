/*
 * Plots records as dots along one horizontal axis, one dot for each record with a numeric value
 * under valueKey. onMeasure maps each value to an x position between minValue and maxValue, and
 * pushes dots that would overlap earlier ones above or below the axis. It then sizes the view to
 * fit them and stores the result in points. onDraw only paints points, so nothing appears until a
 * measure pass has filled that list; all positions are in dp.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.check.Intrinsics.Checks;
import base.Parts;
import collections.CollectionUtils2;
import collections.ListChunker;
import text.NumberParser;

public final class ChartView2 extends View {
    public final ArrayList records;
    public final String valueKey;
    public final String selectedId;
    public final double minValue;
    public final double maxValue;
    public final int dotColor;
    public final ThemedUiFactory palette;
    public final Paint paint;
    public final ArrayList points;
    public final float density;

    public ChartView2(Context context, ArrayList records, String valueKey, String selectedId, double minValue,
            double maxValue, int dotColor, JSONObject root) {
        super(context);
        this.records = records;
        this.valueKey = valueKey;
        this.selectedId = selectedId;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.dotColor = dotColor;
        this.palette = new ThemedUiFactory(context, root);
        // Flag value 1 turns on antialiasing for the dots and the axis line.
        this.paint = new Paint(1);
        this.points = new ArrayList();
        this.density = getResources().getDisplayMetrics().density;
    }

    @Override
    public final void onDraw(Canvas c) {
        Checks.checkNotNullParameter("c", c);
        super.onDraw(c);
        c.save();
        float f = this.density;
        // Scaling once lets every coordinate below stay in dp, matching the dp values that
        // onMeasure stores; restore at the end undoes it.
        c.scale(f, f);
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        ThemedUiFactory themedUiFactory = this.palette;
        paint.setColor(themedUiFactory.resolveColor("line"));
        float height = (getHeight() / f) / 2;
        float width = getWidth() / f;
        float f2 = 10;
        // The axis runs at mid-height from 10 dp to 10 dp short of the right edge, the same
        // margins onMeasure uses when it maps values to x.
        c.drawLine(f2, height, width - f2, (getHeight() / f) / 2, paint);
        Iterator it = ListChunker.filter(this.points,
                new ItemComparator(this, 0)).iterator();
        while (it.hasNext()) {
            Parts point = (Parts) it.next();
            boolean areEqual = Checks.areEqual(point.id, this.selectedId);
            paint.setStyle(Paint.Style.FILL);
            float floatValue = ((Number) point.y).floatValue();
            float floatValue2 = ((Number) point.x).floatValue();
            // The selected record first gets a faint accent halo, radius 10 at alpha 38, under its
            // dot.
            if (areEqual) {
                paint.setColor(themedUiFactory.resolveColor("accent"));
                paint.setAlpha(38);
                c.drawCircle(floatValue2, floatValue, 10.0f, paint);
            }
            // setColor also sets the alpha, so the alpha is set after it: the selected dot is
            // opaque accent at radius 5.5, and the others use dotColor at alpha 97 and radius 4.5.
            paint.setColor(areEqual ? themedUiFactory.resolveColor("accent") : this.dotColor);
            paint.setAlpha(areEqual ? 255 : 97);
            c.drawCircle(floatValue2, floatValue, areEqual ? 5.5f : 4.5f, paint);
        }
        paint.setAlpha(255);
        c.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            float max;
            float min2;
            float f = View.MeasureSpec.getSize(widthMeasureSpec) / this.density;
            ArrayList<Parts> arrayList = new ArrayList();
            Iterator it = ListChunker.filter(this.records,
                    new ItemComparator(this, 1)).iterator();
            while (it.hasNext()) {
                JSONObject record = (JSONObject) it.next();
                // A record without a "values" object throws JSONException, which is rethrown at
                // the end; a record whose value is missing or doesn't parse to a number gets no
                // dot.
                Object opt = record.getJSONObject("values").opt(this.valueKey);
                if (opt != null) {
                    String obj = opt.toString();
                    if (obj != null) {
                        Double parsed = NumberParser.toDoubleOrNull(obj);
                        if (parsed != null) {
                            double doubleValue = parsed.doubleValue();
                            double d = this.minValue;
                            // Linear map onto the width minus 10 dp margins: with a 300 dp width,
                            // minValue 0, maxValue 100 and a value of 50, x = 50 * 280 / 100 + 10
                            // = 150.
                            float f2 = (float) ((doubleValue - d) * (f - 20) / (this.maxValue - d) + 10);
                            int i = 0;
                            float offset = 0.0f;
                            // Moves the dot alternately down and up in steps of 11 until it overlaps no placed dot.
                            loop1: while (true) {
                                for (Parts parts : arrayList) {
                                    if ((float) Math.hypot(((Number) parts.x).floatValue() - f2,
                                            ((Number) parts.y).floatValue() - offset) < 11.0f) {
                                        i++;
                                        // Successive moves give offsets 11, -11, 22, -22 and so
                                        // on, because (i + 1) / 2 is integer division; after each
                                        // move the scan starts again over every placed dot.
                                        offset = (((i + 1) / 2) * 11) * (i % 2 == 1 ? 1 : -1);
                                        continue loop1;
                                    }
                                }
                                break;
                            }
                            arrayList.add(new Parts(Float.valueOf(f2), Float.valueOf(offset),
                                    AssistantUtils.optStringOrEmpty("id", record)));
                        }
                    }
                }
            }
            Iterator it2 = arrayList.iterator();
            if (!it2.hasNext()) {
                max = 0.0f;
            } else {
                float floatValue = ((Number) ((Parts) it2.next()).y).floatValue();
                while (it2.hasNext()) {
                    floatValue = Math.max(floatValue,
                            ((Number) ((Parts) it2.next()).y).floatValue());
                }
                max = floatValue;
            }
            float max3 = Math.max(0.0f, max);
            Iterator it3 = arrayList.iterator();
            if (!it3.hasNext()) {
                min2 = 0.0f;
            } else {
                float floatValue2 = ((Number) ((Parts) it3.next()).y).floatValue();
                while (it3.hasNext()) {
                    floatValue2 = Math.min(floatValue2,
                            ((Number) ((Parts) it3.next()).y).floatValue());
                }
                min2 = floatValue2;
            }
            // The height spans from the lowest offset (or 0) to the highest (or 0), plus 11 dp
            // above and below, and is never under 48 dp.
            float max4 = Math.max(48.0f, (max3 - Math.min(0.0f, min2)) + 22);
            // Shift that turns offsets from the axis into top-down y values and centers the dots
            // at mid-height. For offsets 11, 0 and -11, the height is max(48, 22 + 22) = 48 and
            // the shift is (48 - 11 + 11) / 2 = 24, giving y values 35, 24 and 13.
            float min3 = (max4 - max3 - Math.min(0.0f, min2)) / 2;
            ArrayList arrayList2 = this.points;
            // Points are rebuilt on every measure pass, replacing the previous layout.
            arrayList2.clear();
            ArrayList arrayList3 = new ArrayList(CollectionUtils2.sizeOrDefault(arrayList));
            for (Parts parts2 : arrayList) {
                arrayList3.add(new Parts(parts2.x,
                        Float.valueOf(((Number) parts2.y).floatValue() + min3), parts2.id));
            }
            arrayList2.addAll(arrayList3);
            // The measured height goes back to pixels by multiplying by density.
            setMeasuredDimension(
                    View.MeasureSpec.getSize(widthMeasureSpec), (int) (max4 * this.density));
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
