/*
 * Span that rewrites the paint's typeface in both the draw and the measure callbacks, so measured
 * widths match drawn text. The constructor turns flag bits into bold and italic. applyFont derives
 * the new typeface from the paint's current one, or from the default typeface if none is set.
 */
package app.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import kotlin.jvm.internal.Intrinsics;

// Applies font weight and italic style to the TextPaint.
public final class WeightSpan extends MetricAffectingSpan {
    public final boolean bold;
    public final boolean italic;

    public WeightSpan(int flags) {
        // A clear bit turns a style on: flags 0 gives bold and italic, 1 italic only, 2 bold only,
        // and 3 neither.
        boolean bold = (flags & 1) == 0;
        boolean italic = (flags & 2) == 0;
        this.bold = bold;
        this.italic = italic;
    }

    public final void applyFont(TextPaint paint) {
        Typeface typeface = paint.getTypeface();
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        // Bold forces weight 600; otherwise the current weight goes through C0.a_2.l with 1 and
        // 1000, the range Typeface.create accepts.
        int weight = bold ? 600 : C0.a_2.l(typeface.getWeight(), 1, 1000);
        boolean italic = this.italic;
        paint.setTypeface(Typeface.create(typeface, weight, italic || typeface.isItalic()));
        // Fake bold is turned off because the weight now comes from the typeface itself.
        paint.setFakeBoldText(false);
        // When the resulting font has no italic face, a -0.25 horizontal skew slants the glyphs
        // instead.
        if (italic && !paint.getTypeface().isItalic()) {
            paint.setTextSkewX(-0.25F);
        }
    }

    @Override
    public final void updateDrawState(TextPaint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        applyFont(paint);
    }

    @Override
    public final void updateMeasureState(TextPaint paint) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        applyFont(paint);
    }
}
