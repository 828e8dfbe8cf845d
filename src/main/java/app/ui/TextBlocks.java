package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.theme.ThemeTokens;

/**
 * A report's text as paragraphs in one of the design's text styles. The text is a string or a
 * (nested) array of strings, one paragraph each; parts, when given, take its place, each a string
 * or an object with "text". {{name}} placeholders are filled from the bindings where one of that
 * name exists, as the renderer does for other text.
 */
public final class TextBlocks {
    public static LinearLayout buildText(ThemedUiFactory styler, Object text, JSONArray parts, String textStyle,
                                         JSONObject bindings) {
        LinearLayout layout = styler.createRow();
        ArrayList paragraphs = new ArrayList();
        if (parts != null) {
            for (int i = 0; i < parts.length(); i++) {
                Object part = parts.opt(i);
                paragraphs.addAll(ReportRenderer.textList(part instanceof JSONObject ? ((JSONObject) part).opt("text") : part));
            }
        } else {
            paragraphs.addAll(ReportRenderer.textList(text));
        }
        ThemeTokens tokens = (ThemeTokens) styler.fourth;
        for (Object item : paragraphs) {
            String paragraph = bindings != null
                    ? new R0.m_2("\\{\\{([^{}]+)\\}\\}").e((String) item, new JsonFilterCallback(0, bindings)) : (String) item;
            if (paragraph.trim().isEmpty()) {
                continue;
            }
            TextView view = styler.createStyledText(paragraph, 17.0F, false);
            tokens.applyTextStyle(view, textStyle, false);
            // -1 is MATCH_PARENT and -2 WRAP_CONTENT; paragraphs after the first get the report's paragraph gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            if (layout.getChildCount() > 0) {
                params.topMargin = styler.dp((int) tokens.resolveToken("layout", "reportParagraphGap"));
            }
            layout.addView(view, params);
        }
        return layout;
    }

    /** buildText with its defaults: mask bit 4 leaves out the parts; the style is body, with no bindings. */
    public static LinearLayout buildParagraph$default(ThemedUiFactory styler, Object text, JSONArray parts, int mask) {
        return buildText(styler, text, (mask & 4) != 0 ? null : parts, "body", null);
    }
}
