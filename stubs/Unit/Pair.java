// Stands in for kotlin.Pair under an invented name (Kotlin's getters read here as the fields first and second); a D0.c_2 (Pair's minified name), as callers hand one as the other.
package Unit;

/** Two values; {@code first} and {@code second} are D0.c_2's {@code a} and {@code b} under Kotlin's names. */
public class Pair extends D0.c_2 {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        super(first, second);
        this.first = first;
        this.second = second;
    }

    /** The same two values as Kotlin's own pair, for the stdlib. */
    public final kotlin.Pair<Object, Object> toKotlin() {
        return new kotlin.Pair<>(first, second);
    }
}
