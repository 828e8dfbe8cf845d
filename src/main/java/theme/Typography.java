package theme;

import android.widget.TextView;

/** The design-token store (style.RecordingStore) as the typography of a screen. */
public interface Typography {

    void apply(TextView view, String style, boolean strong);
}
