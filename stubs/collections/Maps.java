// Stands in for kotlin.collections.MapsKt.mapCapacity under an invented name.
package collections;

import kotlin.collections.MapsKt;

/** The capacity Kotlin gives a hash map that is to hold {@code expectedSize} entries. */
public final class Maps {
    private Maps() {
    }

    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}
