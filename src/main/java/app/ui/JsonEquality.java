/*
 * Compares two values taken from org.json trees by structure. Objects are equal when they have the
 * same key set and each key's values are equal. Arrays must have the same length and equal
 * elements at each position. Java null and JSONObject.NULL count as the same value. Numbers
 * compare by their text. Any other pair must share a class and be equal by equals.
 */
package app.ui;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** Structural JSON equality: numbers are compared by their text, object keys ignore order. */
public abstract class JsonEquality {
    public static final int ZERO = 0;
    // Compiled when the class loads; the comparison below does not use it.
    private static final Pattern NUMBER = Pattern.compile("[+-]?(?:[0-9]+(?:\\.[0-9]+)?|\\.[0-9]+)");

    /**
     * Recursion follows the nesting depth of the input, so a very deep tree can overflow the
     * stack.
     */
    public static boolean jsonEquals(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject left = (JSONObject) a;
            JSONObject right = (JSONObject) b;
            Set<String> leftNames = new LinkedHashSet<>();
            Iterator<String> leftKeys = left.keys();
            while (leftKeys.hasNext()) {
                leftNames.add(leftKeys.next());
            }
            Set<String> rightNames = new LinkedHashSet<>();
            Iterator<String> rightKeys = right.keys();
            while (rightKeys.hasNext()) {
                rightNames.add(rightKeys.next());
            }
            // The keys are compared as sets, so their order does not matter. With equal sets it is
            // enough to walk the left keys.
            if (leftNames.equals(rightNames)) {
                Iterator<String> it = left.keys();
                while (it.hasNext()) {
                    String name = it.next();
                    if (!jsonEquals(left.opt(name), right.opt(name))) {
                        return false;
                    }
                }
                return true;
            }

            return false;
        }

        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray leftArray = (JSONArray) a;
            JSONArray rightArray = (JSONArray) b;
            // Array elements are compared in order, so [1,2] and [2,1] differ.
            if (leftArray.length() != rightArray.length()) {
                return false;
            }

            int length = leftArray.length();
            for (int i = 0; i < length; i++) {
                if (!jsonEquals(leftArray.opt(i), rightArray.opt(i))) {
                    return false;
                }
            }

            return true;
        }

        // Null on either side is equal only to null or JSONObject.NULL. A non-null a against a
        // null b falls through to the class check below and gives false.
        if (a == null || a == JSONObject.NULL) {
            if (b == null || b == JSONObject.NULL) {
                return true;
            }

            return false;
        }

        if (a instanceof Number && b instanceof Number) {
            // Integer 1 and Long 1 both print "1" and are equal. Integer 1 and Double 1.0 print
            // "1" and "1.0" and differ.
            return Objects.equals(((Number) a).toString(), ((Number) b).toString());
        }

        // Values of different classes never match, so the String "1" and the Integer 1 differ, and
        // so do an object and an array.
        return Objects.equals(a.getClass(), b == null ? null : b.getClass()) && a.equals(b);
    }
}
