// Stands in for kotlin.Pair under an invented name; a ValuePair and a Unit.Pair, as callers hand one to the other.
package common;

import core.ValuePair;

/** Two values; {@code client} is another caller's name for {@code first}. */
public final class AvatarOption extends ValuePair {
    public final Object client;

    public AvatarOption(Object first, Object second) {
        super(first, second);
        this.client = first;
    }
}
