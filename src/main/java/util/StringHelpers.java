package util;

/** Outlined string and hashCode steps (R8), as plain expressions. */
public final class StringHelpers {

    private StringHelpers() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    /** One step of a data-class hashCode: {@code (hash + value.hashCode()) * multiplier}. */
    public static int mixHash(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }
}
