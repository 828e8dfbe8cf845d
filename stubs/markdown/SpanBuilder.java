// Stand-in for Markwon's SpannableBuilder (io.noties.markwon), under the name the code uses; u0.k is the same class under its minified name.
package markdown;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/** Text being built, with the spans to put on it once it is done. */
public class SpanBuilder {
    public final StringBuilder builder = new StringBuilder();
    public final List<Object[]> spans = new ArrayList<>();

    public SpanBuilder append(char c) {
        builder.append(c);
        return this;
    }

    /** spans is one span object or an array of them; each covers start..end. */
    public static void setSpans(SpanBuilder target, Object spans, int start, int end) {
        if (spans == null) {
            return;
        }
        if (spans instanceof Object[]) {
            for (Object span : (Object[]) spans) {
                setSpans(target, span, start, end);
            }
            return;
        }
        target.spans.add(new Object[] {spans, start, end});
    }

    public Spanned spannableStringBuilder() {
        SpannableStringBuilder text = new SpannableStringBuilder(builder);
        for (Object[] span : spans) {
            text.setSpan(span[0], (Integer) span[1], (Integer) span[2], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
