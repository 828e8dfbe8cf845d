package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;

/**
 * A line chart of every series of a ChartModel over its points, scaled to the smallest and largest
 * value (zero always included). A missing value breaks the line. The selected point is marked
 * with a guide line and dots; a tap selects the nearest point and tells the listener.
 */
public final class LineChartView extends View {
    public final ChartModel model;
    public final SelectionListener listener;
    public final ThemedUiFactory theme;
    public final Paint paint;
    public int selected = -1;

    public LineChartView(Context context, ChartModel model, SelectionListener listener) {
        super(context);
        this.model = model;
        this.listener = listener;
        this.theme = new ThemedUiFactory(context, model.chart);
        // 1 is Paint.ANTI_ALIAS_FLAG.
        this.paint = new Paint(1);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Selects point index; notify tells the listener, as a tap does. */
    public final void select(int index, boolean notify) {
        int count = this.model.points.size();
        if (count == 0) {
            return;
        }
        int clamped = Math.max(0, Math.min(index, count - 1));
        this.selected = clamped;
        setContentDescription(this.model.describePoint(clamped));
        invalidate();
        if (notify) {
            this.listener.onSelected(clamped);
        }
    }

    // X of point index: points are spread evenly between the insets, a single point sits centred.
    private final float xOf(int index, int count, float inset) {
        if (count <= 1) {
            return getWidth() / 2.0f;
        }
        return inset + index * (getWidth() - 2 * inset) / (count - 1);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int count = this.model.points.size();
        if (count == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            float inset = this.theme.dp(8);
            int nearest = 0;
            for (int i = 1; i < count; i++) {
                if (Math.abs(xOf(i, count, inset) - event.getX()) < Math.abs(xOf(nearest, count, inset) - event.getX())) {
                    nearest = i;
                }
            }
            if (nearest != this.selected) {
                select(nearest, true);
            }
            return true;
        }
        return event.getActionMasked() == MotionEvent.ACTION_UP;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        ChartModel model = this.model;
        int count = model.points.size();
        int seriesCount = model.series.size();
        if (count == 0 || seriesCount == 0) {
            return;
        }
        double min = 0.0;
        double max = 0.0;
        for (int s = 0; s < seriesCount; s++) {
            for (int i = 0; i < count; i++) {
                Double value = model.valueAt(s, i);
                if (value != null) {
                    min = Math.min(min, value);
                    max = Math.max(max, value);
                }
            }
        }
        // An empty span falls back to 1, which keeps an all-zero chart from dividing by zero.
        double span = max - min > 0.0 ? max - min : 1.0;
        float inset = this.theme.dp(8);
        float top = inset;
        float height = getHeight() - 2 * inset;
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.theme.dp(1));
        paint.setColor(this.theme.resolveColor("line"));
        float zeroY = (float) (top + (max - 0.0) * height / span);
        canvas.drawLine(inset, zeroY, getWidth() - inset, zeroY, paint);
        if (this.selected >= 0 && this.selected < count) {
            float x = xOf(this.selected, count, inset);
            canvas.drawLine(x, top, x, top + height, paint);
        }
        for (int s = 0; s < seriesCount; s++) {
            // A series' own colour comes first, then the chart's palette by series index.
            Integer own = ThemedUiFactory.parseHexColor(((JSONObject) model.series.get(s)).optString("color"));
            paint.setColor(own != null ? own.intValue() : this.theme.resolveChartColor(s, "accent", model.chart));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.theme.dp(2));
            Path path = new Path();
            boolean drawing = false;
            for (int i = 0; i < count; i++) {
                Double value = model.valueAt(s, i);
                if (value == null) {
                    drawing = false;
                    continue;
                }
                float x = xOf(i, count, inset);
                float y = (float) (top + (max - value) * height / span);
                if (drawing) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    drawing = true;
                }
            }
            canvas.drawPath(path, paint);
            Double value = this.selected >= 0 && this.selected < count ? model.valueAt(s, this.selected) : null;
            if (value != null) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(xOf(this.selected, count, inset), (float) (top + (max - value) * height / span), this.theme.dp(4), paint);
            }
        }
    }
}
