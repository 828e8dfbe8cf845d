// Stands in for kotlin.collections.IndexedValue under an invented name (Kotlin's getters read as fields).
package collections;

/** An item with its index. */
public final class Indexed {
    public final int index;

    public Indexed(int index) {
        this.index = index;
    }
}
