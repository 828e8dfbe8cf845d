// Stands in for kotlin.collections.AbstractList (Kotlin's read-only list base) under an invented name.
package collections;

import kotlin.collections.AbstractList;

/** A read-only list whose subclass gives its size and items. */
public abstract class AbstractReadOnlyList extends AbstractList<Object> {
    /** The argument is unused (R8 left it in the subclass's super call). */
    protected AbstractReadOnlyList(int unused) {
    }
}
