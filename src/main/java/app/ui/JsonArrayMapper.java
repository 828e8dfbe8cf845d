/*
 * Maps an Integer index to an element of a fixed JSON array: kind 0 returns it as a String, and
 * any other kind returns a float narrowed from its double value.
 */
package app.ui;

import com.dorvovel.mobile.ShareIntakeActivity;

import org.json.JSONArray;

public final class JsonArrayMapper implements functions.Callback {
    public final JSONArray items;
    public final int kind;

    public JsonArrayMapper(int kind, JSONArray items) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final Object apply(Object obj) {
        try {
            switch (this.kind) {
                case 0:
                    int defaultIndex = ShareIntakeActivity.defaultIndex;
                    String value = this.items.getString(((Integer) obj).intValue());
                    return value;
                default:
                    // The double is narrowed to float, so precision beyond about seven significant
                    // digits is lost.
                    return (float) this.items.getDouble(((Integer) obj).intValue());
            }
        } catch (Throwable thrown) {
            // JSONArray getters throw the checked JSONException for a missing index or an
            // unconvertible value; it is rethrown unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
