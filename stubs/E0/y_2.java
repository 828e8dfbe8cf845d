// Stand-in for kotlin.collections.IndexedValue under its minified name E0.y_2 (Kotlin runtime).
package E0;

/** A value with its index, as withIndex() yields it. */
public final class y_2 {
    /** index */
    public final int a;
    /** value */
    public final Object b;

    public y_2(int index, Object value) {
        this.a = index;
        this.b = value;
    }
}
