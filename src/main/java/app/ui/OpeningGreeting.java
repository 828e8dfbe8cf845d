/*
 * Holds an opening greeting as an id, text and category, with two fixed presets that both have an
 * empty category, and converts it to a JSONObject under the same three keys. Equality, hashing and
 * toString all cover the three fields, so two greetings match only when id, text and category all
 * match.
 */
package app.ui;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class OpeningGreeting {

    public static final OpeningGreeting INTRO = new OpeningGreeting("intro", "你好，我是小账本", "");

    public static final OpeningGreeting FALLBACK = new OpeningGreeting("fallback", "你好，很高兴见到你", "");
    public final String id;

    public final String text;
    public final String category;

    public OpeningGreeting(String id, String text, String category) {
        this.id = id;
        this.text = text;
        this.category = category;
    }

    public final JSONObject toJson() {
        try {
            return new JSONObject().put("id", this.id).put("text", this.text).put("category", this.category);
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword satisfies the compiler. The
            // original exception, such as a JSONException from put, reaches the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof OpeningGreeting)) {
            return false;
        }
        OpeningGreeting openingGreeting = (OpeningGreeting) other;
        if (!Intrinsics.areEqual(this.id, openingGreeting.id) || !Intrinsics.areEqual(this.text, openingGreeting.text) || !Intrinsics.areEqual(this.category, openingGreeting.category)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // All three fields feed the hash, matching the fields that equals compares.
        return this.category.hashCode() + E0.d_2.a(this.id.hashCode() * 31, 31, this.text);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("OpeningGreeting(id=");
        sb.append(this.id);
        sb.append(", text=");
        sb.append(this.text);
        sb.append(", category=");
        return E0.d_2.g(sb, this.category, ")");
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
