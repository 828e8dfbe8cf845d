package style;

import android.content.Context;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.design.DesignTokens;
import app.style.TextStyler;
import app.theme.ThemeTokens;
import design.ViewStyler;
import saveAttachments.StyleApplier;
import theme.Typography;

/**
 * The design-token store that ThemedUiFactory holds as its styler (kind 0), under the many names
 * the screens give its calls: they all apply a named text style or read a token of colors.json.
 * The build merged one more role into this class: kind 7 is the inline-parser context of the
 * markdown parser, holding its delimiter processors and link reference definitions.
 */
public class RecordingStore extends ThemeProvider
        implements StyleApplier, TextStyler, ThemeTokens, Typography, DesignTokens, ViewStyler {
    public final int kind;
    public final List delimiterProcessors;
    public final Map linkReferenceDefinitions;

    public RecordingStore(Context context) {
        super(context);
        this.kind = 0;
        this.delimiterProcessors = null;
        this.linkReferenceDefinitions = null;
    }

    public RecordingStore(List delimiterProcessors, int kind, Map linkReferenceDefinitions) {
        this.kind = kind;
        this.delimiterProcessors = delimiterProcessors;
        this.linkReferenceDefinitions = linkReferenceDefinitions;
    }

    /** A design text size as given to TextView.setTextSize; design sizes are sp already. */
    public static float toSp(float size) {
        return size;
    }

    @Override
    public void apply(TextView view, String style, boolean strong) {
        applyStyle(view, style, strong);
    }

    @Override
    public void applyTo(TextView view, String style, boolean strong) {
        applyStyle(view, style, strong);
    }

    @Override
    public void applyText(TextView view, String style, boolean strong) {
        applyStyle(view, style, strong);
    }

    @Override
    public void applyTextStyle(TextView view, String style, boolean strong) {
        applyStyle(view, style, strong);
    }

    @Override
    public void setTextAppearanceFromStyle(TextView view, String style, boolean strong) {
        applyStyle(view, style, strong);
    }

    public void styleView(TextView view, String style, boolean strong) {
        applyStyle(view, style, strong);
    }

    public void record(TextView view, String style, boolean strong) {
        applyStyle(view, style, strong);
    }

    public void applyFont(TextView view, String style, boolean strong) {
        applyStyle(view, style, strong);
    }

    public void e(TextView view, String style, boolean strong) {
        applyStyle(view, style, strong);
    }

    @Override
    public float lookup(String group, String key) {
        return dimension(group, key);
    }

    public float lookupToken(String group, String key) {
        return dimension(group, key);
    }

    public float styleValue(String group, String key) {
        return dimension(group, key);
    }

    @Override
    public float resolveToken(String group, String key) {
        return dimension(group, key);
    }

    @Override
    public float number(String group, String key) {
        return dimension(group, key);
    }

    @Override
    public float read(String group, String key) {
        return dimension(group, key);
    }

    @Override
    public float readFloat(String group, String key) {
        return dimension(group, key);
    }

    public float getFloat(String group, String key) {
        return dimension(group, key);
    }

    public float size(String group, String key) {
        return dimension(group, key);
    }

    /** A token of a group, as the markdown renderer reads it (e.g. "layout", "paragraphGap"). */
    public float B(String group, String key) {
        return dimension(group, key);
    }

    /** A property of a text style, as the markdown renderer reads it (e.g. "table", "size"). */
    public float S(String style, String property) {
        return dimension(style, property);
    }

    /** dp to pixels, unrounded, as the markdown renderer converts. */
    public float P(float dp) {
        return toPx(dp);
    }

    /** A dp token in pixels, unrounded. */
    public float toFloat(float dp) {
        return toPx(dp);
    }

    @Override
    public int toPixels(float dp) {
        return (int) toPx(dp);
    }

    @Override
    public int dimensionPixel(float dp) {
        return (int) toPx(dp);
    }

    /** The "radius" token of that name, in pixels. */
    public float cornerRadius(String name) {
        return toPx(dimension("radius", name));
    }

    public float radius(String name) {
        return cornerRadius(name);
    }

    /** A text of the "wording" group, e.g. "closureNotice". */
    public String wording(String key) {
        return configString("wording", key);
    }

    /** The address of a link token of the "urls" group, e.g. "privacyURL". */
    public String resolveUrl(String token) {
        return configString("urls", token);
    }

    private String configString(String group, String key) {
        try {
            return ((JSONObject) this.config).getJSONObject(group).getString(key);
        } catch (JSONException e) {
            throw ThemeProvider.<RuntimeException>sneakyThrow(e);
        }
    }
}
