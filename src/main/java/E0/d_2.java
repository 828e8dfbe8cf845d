package E0;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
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
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * The JSON objects of the array under key in object; entries that are not objects are skipped.
     * A missing key throws the JSONException of getJSONArray, unchecked.
     */
    public static ArrayList h(String key, String expression, JSONObject object) {
        JSONArray array;
        try {
            array = object.getJSONArray(key);
        } catch (JSONException e) {
            throw d_2.<RuntimeException>sneakyThrow(e);
        }
        if (array == null) {
            throw new NullPointerException(expression + " must not be null");
        }
        ArrayList<JSONObject> list = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            JSONObject item = array.optJSONObject(index);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static String i(String first, String second) {
        return first + second;
    }

    public static String j(String first, String second, String third) {
        return first + second + third;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
