/*
 * Draws a single horizontal stacked bar and then a vertical line at zero. Positive values stack
 * rightward from zero and negative values stack leftward, each segment filled with its own colour.
 * A value maps to a pixel by subtracting offset and scaling by width over total, so offset is the
 * value at the left edge and total is the value span across the view. All drawing happens in
 * onDraw, using fields set once in the constructor.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import collections.CollectionUtil;
import collections.ListChunker;
import collections.ListFactory;
import app.check.Intrinsics.Checks;

public final class BarChartView2 extends View {
    public final double offset;
    public final Paint paint;
    /**
     * Fallback colour names, resolved through theme and cycled by segment index when colors has no
     * entry for that index.
     */
    public final List palette;
    public final ThemedUiFactory theme;
    public final double total;
    public final ArrayList values;
    public final ArrayList colors;

    public BarChartView2(Context context, ArrayList arrayList, double d, double d2, ArrayList arrayList2) {
        super(context);
        Checks.checkNotNullParameter("context", context);
        this.values = arrayList;
        this.offset = d;
        this.total = d2;
        this.colors = arrayList2;
        this.theme = new ThemedUiFactory(context, (JSONObject) null);
        // Flag 1 is ANTI_ALIAS_FLAG. The same paint is recoloured for the background, each segment
        // and the zero line.
        this.paint = new Paint(1);
        this.palette = ListFactory.mutableListOf(new String[]{"accent", "report-teal", "report-ochre", "report-purple", "report-rose", "report-slate"});
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Checks.checkNotNullParameter("canvas", canvas);
        super.onDraw(canvas);
        Paint paint = this.paint;
        ThemedUiFactory themedUiFactory = this.theme;
        paint.setColor(themedUiFactory.resolveColor("surface-subtle"));
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), paint);
        Iterator it = this.values.iterator();
        int i2 = 0;
        // Negative and positive values stack on separate running totals.
        double d = 0.0d;
        double d2 = 0.0d;
        double d3;
        double d4;
        while (true) {
            boolean hasNext = it.hasNext();
            d3 = this.total;
            d4 = this.offset;
            if (!hasNext) {
                break;
            }
            Object next = it.next();
            int i3 = i2 + 1;
            if (i2 < 0) {
                CollectionUtil.getIndex();
                throw null;
            }
            double doubleValue = ((Number) next).doubleValue();
            // A value of zero counts as positive and draws a zero-width segment. Example with
            // offset -10, total 40 and width 400: values 5, -3, 8 give 0..5 at x 100..150, then
            // -3..0 at x 70..100, then 5..13 at x 150..230.
            double start = doubleValue >= 0.0d ? d2 : d;
            double end = start + doubleValue;
            if (doubleValue >= 0.0d) {
                d2 = end;
            } else {
                d = end;
            }
            Integer num = (Integer) ListChunker.getOrNull(this.colors, i2);
            List list = this.palette;
            // An explicit colour at this index wins. Otherwise the palette name at index mod its
            // six entries is resolved, so the seventh segment reuses the first name.
            int intValue = num != null ? num.intValue() : themedUiFactory.resolveColor((String) list.get(i2 % list.size()));
            paint.setColor(intValue);
            canvas.drawRect((float) (((Math.min(start, end) - d4) * getWidth()) / d3), 0.0f, (float) (((Math.max(start, end) - d4) * getWidth()) / d3), getHeight(), paint);
            i2 = i3;
        }
        paint.setColor(themedUiFactory.resolveColor("line-strong"));
        paint.setStrokeWidth(themedUiFactory.dp(1));
        // This is the x of value zero; in the example above it is 400 * 10 / 40 = 100, the
        // boundary between the negative and positive stacks.
        float width = (float) ((getWidth() * (-d4)) / d3);
        canvas.drawLine(width, 0.0f, width, getHeight(), paint);
    }
}
