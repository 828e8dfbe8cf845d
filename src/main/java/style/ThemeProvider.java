package style;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The design tokens of the colors.json asset: named text styles under "typography" (size in sp,
 * lineHeight in dp, weight and strongWeight), and numeric tokens grouped by component ("radius",
 * "space", "layout", "audioPlayer", ...), all in dp unless the key says otherwise. A missing
 * group or key throws, unchecked, like a missing colour role.
 */
public class ThemeProvider {
    public final Context context;
    /** The whole colors.json object; other parts (e.g. "topicIcons") are read from it directly. */
    public final Object config;

    public ThemeProvider(Context context) {
        this.context = context;
        try (InputStream stream = context.getAssets().open("colors.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) > 0) {
                bytes.write(buffer, 0, count);
            }
            this.config = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw ThemeProvider.<RuntimeException>sneakyThrow(e);
        }
    }

    /** For the roles of the merged class that hold no tokens. */
    protected ThemeProvider() {
        this.context = null;
        this.config = null;
    }

    /**
     * A numeric token. group is a token group such as "radius" (then key is e.g. "control"), or
     * a text style name such as "note" (then key is one of its properties, e.g. "size").
     */
    public float dimension(String group, String key) {
        try {
            JSONObject tokens = ((JSONObject) this.config).optJSONObject(group);
            if (tokens == null) {
                tokens = textStyle(group);
            }
            return (float) tokens.getDouble(key);
        } catch (JSONException e) {
            throw ThemeProvider.<RuntimeException>sneakyThrow(e);
        }
    }

    /**
     * The named style under "typography". A name it does not hold, such as a blank one or a
     * report block's own text_style, gets the "ui" style.
     */
    public final JSONObject textStyle(String name) throws JSONException {
        JSONObject typography = ((JSONObject) this.config).getJSONObject("typography");
        JSONObject style = typography.optJSONObject(name);
        return style != null ? style : typography.getJSONObject("ui");
    }

    /** dp to pixels, unrounded. */
    public float toPx(float dp) {
        return dp * this.context.getResources().getDisplayMetrics().density;
    }

    /** A design text size as given to TextView.setTextSize; design sizes are sp already. */
    public float scaledFontSize(float size) {
        return size;
    }

    /**
     * Applies a named text style: its size, its weight (strongWeight when strong, e.g. a header
     * cell or a value) and the extra line spacing that brings each line to its lineHeight, never
     * below the font's own height.
     */
    public void applyStyle(TextView view, String style, boolean strong) {
        try {
            JSONObject spec = textStyle(style);
            float size = scaledFontSize((float) spec.getDouble("size"));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            view.setIncludeFontPadding(false);
            int weight = spec.getInt("weight");
            if (strong) {
                weight = spec.optInt("strongWeight", Math.max(weight, 600));
            }
            view.setTypeface(Typeface.create(Typeface.DEFAULT, weight, false));
            Paint.FontMetricsInt metrics = view.getPaint().getFontMetricsInt();
            // The line height shrinks by as much as the font was scaled down.
            float lineHeight = (float) spec.getDouble("lineHeight") - ((float) spec.getDouble("size") - size);
            float spacing = toPx(lineHeight) - (metrics.descent - metrics.ascent);
            view.setLineSpacing(spacing < 0.0f ? 0.0f : spacing, 1.0f);
        } catch (JSONException e) {
            throw ThemeProvider.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
