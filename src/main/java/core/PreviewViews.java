package core;

/** A chart point as its comparators see it: value is the point's id. */
public class PreviewViews {
    public final Object value;

    public PreviewViews(Object value) {
        this.value = value;
    }
}
