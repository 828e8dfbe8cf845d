package saveAttachments;

import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The design-token store (style.RecordingStore) as the screens that apply text styles and read
 * tokens see it. The boolean of the apply methods asks for the style's strong weight.
 */
public interface StyleApplier {

    void apply(TextView view, String style, boolean strong);

    void applyTo(TextView view, String style, boolean strong);

    void applyStyle(TextView view, String style, boolean strong);

    void applyText(TextView view, String style, boolean strong);

    void setTextAppearanceFromStyle(TextView view, String style, boolean strong);

    /** A numeric token, e.g. ("workFeedback", "waitingDotSize"). */
    float number(String group, String key);

    float dimension(String group, String key);

    float read(String group, String key);

    float lookup(String group, String key);

    /** dp to whole pixels. */
    int toPixels(float dp);

    /** A property of one text style object, e.g. ("lineHeight", style); throws when absent. */
    static float dimension(String key, JSONObject style) {
        try {
            return (float) style.getDouble(key);
        } catch (JSONException e) {
            throw StyleApplier.<RuntimeException>sneakyThrow(e);
        }
    }

    /** applyText with its default: the regular weight. */
    static void applyTextDefault(Object typography, Button button, String style) {
        ((StyleApplier) typography).applyText(button, style, false);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
