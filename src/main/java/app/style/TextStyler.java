package app.style;

import android.widget.TextView;

/** The design-token store (style.RecordingStore) as a text styler. */
public interface TextStyler {

    void apply(TextView view, String style, boolean strong);

    void applyStyle(TextView view, String style, boolean strong);
}
