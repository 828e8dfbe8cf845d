package collections;

/** Outlined string concatenations (R8), as plain expressions. */
public final class Concat {

    private Concat() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String prefix(String prefix, String value) {
        return prefix + value;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    /** {@code prefix + number + suffix}, e.g. " [" + n + "]". */
    public static String numbered(int number, String prefix, String suffix) {
        return prefix + number + suffix;
    }
}
