/*
 * Custom view that draws recent level samples as a row of rounded bars in the theme's accent
 * colour, and in its danger colour while cancelling is set. onDraw left-pads the sample buffer
 * with zeros up to 42 values, spaces the bars at a step of width/44 and scales each bar's height
 * from its value. setCancelling recolours the paint and calls invalidate so the change is redrawn.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import collections.ListChunker;
import collections.CollectionUtil;
import app.check.Intrinsics;

public final class WaveformView extends View {
    public boolean cancelling;
    public final ThemedUiFactory theme;
    public final Paint barPaint;
    public final AppRegistry.SampleBuffer samples;

    public WaveformView(Activity activity, ThemedUiFactory ui) {
        super(activity);
        this.theme = ui;
        Paint barPaint = new Paint(1);
        barPaint.setColor(ui.resolveColor("accent"));
        this.barPaint = barPaint;
        this.samples = new AppRegistry.SampleBuffer();
    }

    public final boolean getCancelling() {
        return this.cancelling;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.Checks.checkNotNullParameter("canvas", canvas);
        super.onDraw(canvas);
        AppRegistry.SampleBuffer sampleBuffer = this.samples;
        // With 42 or more samples the difference is clamped to 0, so no padding is added.
        int startIndex = 42 - sampleBuffer.size;
        int startCapacity = startIndex < 0 ? 0 : startIndex;
        // Pad with silent bars so that the newest samples are drawn on the right
        ArrayList values = new ArrayList(startCapacity);
        for (int i = 0; i < startCapacity; i++) {
            values.add(Float.valueOf(0.0f));
        }
        ArrayList combined = ListChunker.plus(values, ListChunker.asList(sampleBuffer));
        float barStep = getWidth() / 44.0f;
        ThemedUiFactory ui = this.theme;
        float width = ui.dp(2);
        if (width < 2.0f) {
            width = 2.0f;
        }
        int index = 0;
        for (Object obj : combined) {
            int next = index + 1;
            if (index < 0) {
                CollectionUtil.throwIndexOverflow();
                throw null;
            }
            float value = ((Number) obj).floatValue();
            float minHeight = ui.dp(2);
            float barHeight = ui.dp(6);
            // A power of 0.7 lifts quiet values between 0 and 1. The result is then scaled into
            // the height left after dp(6) and offset by dp(2), so a silent bar still shows. Value
            // 0 gives a dp(2) bar, and value 1 a bar dp(4) shorter than the view.
            float height = (float) Math.pow(value, 0.7d);
            float totalHeight = height * (getHeight() - barHeight) + minHeight;
            // Bars start at step 1, not 0. In a 440 px view each step is 10 px, so the first bar
            // begins at x = 10.
            float left = (float) next * barStep;
            float top = (getHeight() - totalHeight) / 2;
            float bottom = (getHeight() + totalHeight) / 2;
            canvas.drawRoundRect(left, top, left + width, bottom, width / 2, width / 2, this.barPaint);
            index = next;
        }
    }

    public final void setCancelling(boolean z) {
        this.cancelling = z;
        this.barPaint.setColor(this.theme.resolveColor(z ? "danger" : "accent"));
        invalidate();
    }
}
