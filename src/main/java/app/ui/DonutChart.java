/*
 * Draws a ring chart from the shares array of a JSON object. The constructor reads each shares
 * entry once into values and decides validity up front. onDraw always paints a full background
 * ring. Only when valid is true does it also paint one arc per share, clockwise from the top. Arc
 * colours come from ThemedUiFactory, keyed by share index, the PALETTE names and the same JSON
 * object.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class DonutChart extends View {
    /**
     * Colour keys cycle by index: with six names, share index 6 wraps back to chart-1.
     */
    public static final List PALETTE = E0.l_2.T(new String[]{"chart-1", "report-teal", "report-ochre", "report-purple", "report-rose", "report-slate"});
    public final JSONObject data;
    public final Paint paint;
    public final ThemedUiFactory theme;
    public final boolean valid;
    public final ArrayList values;

    public DonutChart(Context context, JSONObject jSONObject) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // A missing shares key or a null jSONObject throws here, and the catch passes it on
        // unchanged through rethrow.
        try {
            this.data = jSONObject;
            this.theme = new ThemedUiFactory(context, (JSONObject) null);
            this.paint = new Paint(1);
            JSONArray jSONArray = jSONObject.getJSONArray("shares");
            V0.a_2 until = C0.a_2.R(0, jSONArray.length());
            ArrayList arrayList = new ArrayList(E0.p_2.Z(until));
            V0.b_2 it = (V0.b_2) until.iterator();
            while (it.c) {
                int nextInt = it.a();
                Double d = null;
                // A JSON null stays null in values; any other entry is turned into a Double from
                // its string form by Y0.p_2.V.
                if (!jSONArray.isNull(nextInt)) {
                    String optString = jSONArray.optString(nextInt);
                    Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                    d = Y0.p_2.V(optString);
                }
                arrayList.add(d);
            }
            this.values = arrayList;
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                Double d = (Double) it2.next();
                // One null, negative, NaN or infinite entry makes the chart invalid and ends the
                // constructor early. The range test is false for NaN and for both infinities, so
                // 12.5 passes while -1 or NaN fails.
                if (d == null || !(-Double.MAX_VALUE <= d.doubleValue() && d.doubleValue() <= Double.MAX_VALUE && d.doubleValue() >= 0.0d)) {
                    this.valid = false;
                    return;
                }
            }
            // Shares are only drawn when they add up to 100 percent
            this.valid = this.values.isEmpty() ^ true ? Math.abs(E0.n_2.w0(E0.n_2.e0(this.values)) - 100) < 0.1d : false;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // The radius is half the smaller side minus 16dp. The 26dp stroke straddles that circle by
        // 13dp each way, so the ring stays 3dp inside the view. For example, a 400x300 view with
        // dp(16)=16 gives radius 134.
        float min = Math.min(this.getWidth(), this.getHeight()) / 2.0f;
        float dp = min - this.theme.dp(16);
        RectF rectF = new RectF((this.getWidth() / 2.0f) - dp, (this.getHeight() / 2.0f) - dp, (this.getWidth() / 2.0f) + dp, (this.getHeight() / 2.0f) + dp);
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.theme.dp(26));
        // The track ring is painted even when the data is invalid, so bad data shows an empty ring
        // rather than a blank view.
        paint.setColor(this.theme.resolveColor("line"));
        canvas.drawOval(rectF, paint);
        if (this.valid) {
            // drawArc measures angles from 3 o'clock, so -90 starts at 12 o'clock. A share of p
            // percent sweeps p*3.6 degrees: 25 sweeps 90 degrees, and the next arc starts where it
            // ends.
            float f = -90.0f;
            int i = 0;
            for (Object obj : this.values) {
                int i2 = i + 1;
                if (i < 0) {
                    E0.o_2.Y();
                    throw null;
                }
                Double d = (Double) obj;
                float doubleValue = (float) ((d != null ? d.doubleValue() : 0.0d) * 3.6d);
                paint.setColor(this.theme.resolveChartColor(i, (String) PALETTE.get(i % PALETTE.size()), this.data));
                canvas.drawArc(rectF, f, doubleValue, false, paint);
                f += doubleValue;
                i = i2;
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable propagates as its own type; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
