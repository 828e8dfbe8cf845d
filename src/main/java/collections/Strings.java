package collections;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String-building and hashCode steps that the build moved out of many methods (R8 outlines),
 * each the plain expression it stands for.
 */
public final class Strings {

    private Strings() {
    }

    /** One step of a data-class hashCode: {@code (hash + value.hashCode()) * multiplier}. */
    public static int combine(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    /** The same step as {@link #combine}. */
    public static int hashCombine(int hash, int multiplier, String value) {
        return (hash + value.hashCode()) * multiplier;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Kotlin's {@code text.startsWith(prefix)} (kotlin.text.StringsKt), which a caller reaches under this name. */
    public static boolean startsWith(String text, String prefix) {
        return kotlin.text.StringsKt.startsWith(text, prefix, false);
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String append(String first, String second) {
        return first + second;
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    public static String join(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String finishWith(StringBuilder builder, String value, String suffix) {
        return join(builder, value, suffix);
    }

    public static String appendLast(StringBuilder builder, String value, String suffix) {
        return join(builder, value, suffix);
    }

    /** {@code prefix + count + suffix}, e.g. ("已选择 ", " 项") around a count. */
    public static String formatCount(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }

    public static String wrapCount(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }

    /** {@code first + i + second + j}, e.g. "index: " + index + ", size: " + size. */
    public static String format(String first, String second, int i, int j) {
        return first + i + second + j;
    }

    /**
     * The JSON objects of the array under key in object; entries that are not objects are skipped.
     * A missing key throws the JSONException of getJSONArray, unchecked.
     */
    public static ArrayList<JSONObject> getObjectList(String key, String expression, JSONObject object) {
        JSONArray array;
        try {
            array = object.getJSONArray(key);
        } catch (JSONException e) {
            throw Strings.<RuntimeException>sneakyThrow(e);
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

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
