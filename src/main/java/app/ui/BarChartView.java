/*
 * Draws one bar per entry of the "values" array in its JSON data. onDraw parses each value to a
 * number and scales every bar so that zero, the lowest value and the highest value all fit the
 * view height. Each bar grows from the zero line. The ChartModel constructor also takes a
 * listener, which turns on tap selection through onTouchEvent and select. The selected index,
 * shared by select and onDraw, decides which bar keeps the full accent colour.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import collections.CollectionSizes;
import collections.CollectionUtil;
import collections.ListChunker;
import ranges.IndexRange;
import ranges.IndexRangeIterator;
import util.MathUtils;
import text.NumberParser;

public final class BarChartView extends View {
    public final JSONObject data;

    public final Paint paint;
    public final ThemedUiFactory theme;
    public final SelectionListener listener;
    public int selected = -1;

    public BarChartView(final Context context, final JSONObject data, final JSONObject jsonObject) throws JSONException {
        super(context);
        this.data = data;
        // With no listener, onTouchEvent passes every event to the default View handling, so a
        // chart built from raw JSON cannot be tapped.
        this.listener = null;
        this.paint = new Paint(1);
        this.theme = new ThemedUiFactory(context, jsonObject);
        final JSONArray jsonArray = data.getJSONArray("labels");
        final JSONArray jsonArray2 = data.getJSONArray("values");
        // getJSONArray throws unless both arrays exist; the description joins one entry per label
        // index, produced by TaskContinuation from both arrays.
        this.setContentDescription(ListChunker.joinToString(MathUtils.range(0, jsonArray.length()), "\uff1b", new TaskContinuation(jsonArray, jsonArray2, this, 3), 30));
    }

    /**
     * A report chart's first series as bars, 240dp high per height unit, as a line chart is. A tap
     * selects the bar under it and tells the listener; the other bars are then drawn in the soft
     * accent.
     */
    public BarChartView(Context context, ChartModel model, SelectionListener listener) {
        super(context);
        this.data = model;
        this.paint = new Paint(1);
        this.theme = new ThemedUiFactory(context, model.chart);
        this.listener = listener;
        // For example, heightUnits 2 gives a minimum height of 480dp.
        setMinimumHeight(this.theme.dp(model.heightUnits * 240));
    }

    /** Selects bar index; notify tells the listener, as a tap does. */
    public final void select(int index, boolean notify) {
        int count = ((ChartModel) this.data).points.size();
        if (count == 0) {
            return;
        }
        // Out-of-range indices clamp to the ends: with 4 points, 9 becomes 3 and -2 becomes 0. An
        // empty chart returns early, so count - 1 is never -1 here.
        this.selected = Math.max(0, Math.min(index, count - 1));
        setContentDescription(((ChartModel) this.data).describePoint(this.selected));
        invalidate();
        if (notify) {
            this.listener.onSelected(this.selected);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        JSONArray values = this.data.optJSONArray("values");
        if (this.listener == null || values == null || values.length() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The tap's x maps to a bar slot: width 300 with 3 values puts x 250 at 2.5, which
            // truncates to bar 2, and select clamps taps past either edge.
            select((int) (event.getX() / getWidth() * values.length()), true);
        }
        // Returning true also for ACTION_DOWN is what makes the view receive the later ACTION_UP.
        return true;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        try {
            final JSONArray optJSONArray = this.data.getJSONArray("values");
            final IndexRange range = MathUtils.range(0, optJSONArray.length());
            final List<Double> mutableList = new ArrayList<>(CollectionSizes.sizeOrDefault(range));
            final Iterator iterator = range.iterator();
            while (((IndexRangeIterator) iterator).hasNext) {
                final Object opt = optJSONArray.opt(((IndexRangeIterator) iterator).nextIndex());
                Object value = null;
                if (opt != null) {
                    final String string = opt.toString();
                    if (string == null) {
                        value = null;
                    }
                    else {
                        // Entries that are not numeric stay null; they keep their slot and colour
                        // index but draw no bar.
                        value = NumberParser.toDoubleOrNull(string);
                    }
                }
                mutableList.add((Double) value);
            }
            final Double minOrNull = ListChunker.minOrNull(ListChunker.filterNotNull(mutableList));
            // Taking 0 into both min and max keeps the zero line inside the view. The span is at
            // least 1, so the scale never divides by zero.
            final double min = Math.min(0.0, (minOrNull != null) ? minOrNull : 0.0);
            final Double maxOrNull = ListChunker.maxOrNull(ListChunker.filterNotNull(mutableList));
            final double max = Math.max(0.0, (maxOrNull != null) ? maxOrNull : 0.0);
            final double max2 = Math.max(1.0, max - min);
            final float n2 = super.getWidth() / (float) Math.max(1, mutableList.size());
            final View view = this;
            // n3 is the y of value zero. For values [2, -1] at height 300, min -1 and span 3 put
            // it at 300 - 100 = 200.
            final float n3 = (float) (view.getHeight() - -min * view.getHeight() / max2);
            int i = 0;
            for (final Double n4 : mutableList) {
                // With no selection every bar is accent; otherwise only the selected bar is.
                this.paint.setColor(this.theme.resolveColor(this.selected < 0 || this.selected == i ? "accent" : "accent-soft"));
                int n5 = i + 1;
                if (i < 0) {
                    CollectionUtil.throwIndexOverflow();
                    throw null;
                }
                final Double n6 = n4;
                if (n6 != null) {
                    final double n7 = view.getHeight() - (n6 - min) * view.getHeight() / max2;
                    // A bar runs from its value's y to the zero line and is at least 1px tall,
                    // with a 1px left gap and a 2px right gap. In the example, 2 draws from 0 to
                    // 200 and -1 from 200 to 300.
                    canvas.drawRoundRect(i * n2 + 1, Math.min((float) n7, n3), n5 * n2 - 2, Math.max(Math.max((float) n7, n3), Math.min((float) n7, n3) + 1), 2.0f, 2.0f, this.paint);
                }
                i = n5;
            }
        } catch (final Throwable thrown) {
            // Any failure, including a JSONException when "values" is absent, leaves onDraw
            // unchecked.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
