/*
 * Compares JSON objects, or string keys for kind 2, in a way chosen by kind. Kinds 0 and 3 and the
 * default wrap another comparator held in arg and only break its ties. Kind 0 and the default
 * break ties on the id strings, and kind 3 on whether each category is "festival". Kind 1 compares
 * by whether each category equals the string in arg.
 */
package app.ui;

import java.util.Comparator;

import org.json.JSONObject;

public final class JsonSortComparator implements Comparator {
    /**
     * 0, 1, 2 and 3 have their own cases; any other value behaves exactly like 0.
     */
    public final int kind;
    /**
     * Holds another Comparator for kinds 0 and 3 and the default, a category string for kind 1,
     * and a JSONObject of numeric values for kind 2.
     */
    public final Object arg;

    public JsonSortComparator(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (kind) {
            case 0: {
                // Only a tie from the wrapped comparator falls through to the id comparison, so
                // the wrapped order is kept and equal entries get a repeatable order.
                int result = ((Comparator) arg).compare(left, right);
                if (result == 0) {
                    String leftId = AssistantUtils.optStringOrEmpty("id", (JSONObject) left);
                    String rightId = AssistantUtils.optStringOrEmpty("id", (JSONObject) right);
                    return C0.a_2.o(leftId, rightId);
                }
                return result;
            }
            case 1: {
                String category = (String) arg;
                return C0.a_2.o(
                        AssistantUtils.optStringOrEmpty("category", (JSONObject) left).equals(category),
                        AssistantUtils.optStringOrEmpty("category", (JSONObject) right).equals(category));
            }
            // The arguments are swapped compared with the other cases. A key missing from arg
            // reads as NaN through optDouble.
            case 2: {
                // Keys are ordered by their numeric value in arg, highest first.
                return C0.a_2.o(
                        ((JSONObject) arg).optDouble((String) right),
                        ((JSONObject) arg).optDouble((String) left));
            }
            case 3: {
                int result = ((Comparator) arg).compare(left, right);
                if (result == 0) {
                    return C0.a_2.o(
                            Boolean.valueOf(!AssistantUtils.optStringOrEmpty("category", (JSONObject) left).equals("festival")),
                            Boolean.valueOf(!AssistantUtils.optStringOrEmpty("category", (JSONObject) right).equals("festival")));
                }
                return result;
            }
            default: {
                int result = ((Comparator) arg).compare(left, right);
                if (result == 0) {
                    String leftId = AssistantUtils.optStringOrEmpty("id", (JSONObject) left);
                    String rightId = AssistantUtils.optStringOrEmpty("id", (JSONObject) right);
                    return C0.a_2.o(leftId, rightId);
                }
                return result;
            }
        }
    }

}
