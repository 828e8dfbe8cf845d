package app.design;

/** The design-token store (style.RecordingStore) as a reader of numeric tokens. */
public interface DesignTokens {

    float readFloat(String group, String key);

    /** dp to pixels, unrounded. */
    float toPx(float dp);

    /** A design text size as given to TextView.setTextSize; design sizes are sp already. */
    static float scaleTextSize(float size) {
        return size;
    }
}
