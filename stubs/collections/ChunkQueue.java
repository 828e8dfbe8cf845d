// Stands in for kotlin.collections.ArrayDeque under an invented name.
package collections;

import kotlin.collections.ArrayDeque;

/** A first-in, first-out queue. */
public final class ChunkQueue {
    private final ArrayDeque<Object> deque = new ArrayDeque<>();

    public void addLast(Object item) {
        deque.addLast(item);
    }

    public Object removeFirst() {
        return deque.removeFirst();
    }

    public boolean isEmpty() {
        return deque.isEmpty();
    }

    public void clear() {
        deque.clear();
    }
}
