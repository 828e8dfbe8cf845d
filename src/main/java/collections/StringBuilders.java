package collections;

/** Outlined string building (R8): appends two parts and returns the text. */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static String build(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
