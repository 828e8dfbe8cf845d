package app.text;

/** Outlined string concatenation (R8). */
public final class TextJoin {

    private TextJoin() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
