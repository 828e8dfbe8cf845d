package colors;

/** Colour blending constants of the design tokens. */
public final class ColorBlend {
    /** The blend of no colour: fully transparent. */
    public static final int DEFAULT = 0;

    private ColorBlend() {
    }
}
