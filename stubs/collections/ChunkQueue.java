// Stands in for kotlin.collections.ArrayDeque under an invented name; an E0.k (ArrayDeque's minified name), as callers hand one as the other.
package collections;

/** A first-in, first-out queue (addLast, removeFirst, isEmpty, clear). */
public final class ChunkQueue extends E0.k {
}
