package collections;

/** Outlined string and hashCode steps (R8), as plain expressions. */
public final class StringExtKt {

    private StringExtKt() {
    }

    /** One step of a data-class hashCode: {@code (hash + value.hashCode()) * multiplier}. */
    public static int mixHash(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendSuffix(String value, String suffix) {
        return value + suffix;
    }
}
