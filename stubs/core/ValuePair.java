// Stands in for kotlin.Pair under an invented name; a Unit.Pair, as callers hand one to the other.
package core;

import Unit.Pair;

/** Two values. */
public class ValuePair extends Pair {
    public ValuePair(Object first, Object second) {
        super(first, second);
    }
}
