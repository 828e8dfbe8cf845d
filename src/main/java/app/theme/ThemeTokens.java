package app.theme;

import android.widget.TextView;

/** The design-token store (style.RecordingStore) as a reader of tokens. */
public interface ThemeTokens {

    float lookup(String group, String key);

    float resolveToken(String group, String key);

    /** dp to whole pixels. */
    int toPixels(float dp);

    void applyTextStyle(TextView view, String style, boolean strong);
}
