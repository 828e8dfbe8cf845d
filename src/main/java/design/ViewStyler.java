package design;

/** The design-token store (style.RecordingStore) as a reader of view dimensions. */
public interface ViewStyler {

    float dimension(String group, String key);

    /** dp to whole pixels. */
    int dimensionPixel(float dp);
}
