package E0;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The app build's outlined code sequences (R8 outlines): string concatenations, one step of a
 * data-class hashCode and the JSON-object list of an array field. Each is the plain expression.
 */
public final class d_2 {

    private d_2() {
    }

    /** One step of a data-class hashCode: {@code (hash + value.hashCode()) * multiplier}. */
    public static int a(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    /** {@code prefix + count + suffix}. */
    public static String c(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }

    public static String d(String first, String second) {
        return first + second;
    }

    public static String f(String first, String second, String third) {
        return first + second + third;
    }

    public static String g(StringBuilder builder, String value, String suffix) {
        return collections.Strings.join(builder, value, suffix);
    }

    /**
     * The JSON objects of the array under key in object; entries that are not objects are skipped.
     * A missing key throws the JSONException of getJSONArray, unchecked.
     */
    public static ArrayList h(String key, String expression, JSONObject object) {
        return collections.Strings.getObjectList(key, expression, object);
    }

    public static String i(String first, String second) {
        return first + second;
    }

    public static String j(String first, String second, String third) {
        return first + second + third;
    }
}
