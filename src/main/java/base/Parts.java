package base;

/** A chart point: its x and y (null where the data has none) and the id of its record. */
public final class Parts extends core.PreviewViews {
    public final Float x;
    public final Float y;
    public final Object id;

    public Parts(Float x, Float y, Object id) {
        super(id);
        this.x = x;
        this.y = y;
        this.id = id;
    }
}
