// Stands in for kotlin.Triple under an invented name (Kotlin's getters read here as fields).
package lang;

import java.io.Serializable;

/** Three values. */
public final class PreviewViews implements Serializable {
    public final Object first;
    public final Object second;
    public final Object third;

    public PreviewViews(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PreviewViews && toKotlin().equals(((PreviewViews) other).toKotlin());
    }

    @Override
    public int hashCode() {
        return toKotlin().hashCode();
    }

    @Override
    public String toString() {
        return toKotlin().toString();
    }

    private kotlin.Triple<Object, Object, Object> toKotlin() {
        return new kotlin.Triple<>(first, second, third);
    }
}
