// Stand-in for kotlin.collections.ArrayDeque under its minified name E0.k (Kotlin runtime).
package E0;

import java.util.AbstractList;
import java.util.NoSuchElementException;

/**
 * A resizable circular buffer. The callers read its fields directly: a is the index of the first
 * element in b, and c the number of elements.
 */
public class k extends AbstractList {
    /** head */
    public int a;
    /** elementData */
    public Object[] b = new Object[0];
    /** size */
    public int c;

    @Override
    public Object get(int index) {
        if (index < 0 || index >= c) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + c);
        }
        return b[(a + index) % b.length];
    }

    @Override
    public int size() {
        return c;
    }

    @Override
    public boolean isEmpty() {
        return c == 0;
    }

    public void addLast(Object element) {
        if (c == b.length) {
            Object[] grown = new Object[Math.max(10, b.length + (b.length >> 1))];
            for (int i = 0; i < c; i++) {
                grown[i] = b[(a + i) % b.length];
            }
            b = grown;
            a = 0;
        }
        b[(a + c) % b.length] = element;
        c++;
        modCount++;
    }

    public Object removeFirst() {
        if (c == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        Object first = b[a];
        b[a] = null;
        a = (a + 1) % b.length;
        c--;
        modCount++;
        return first;
    }

    @Override
    public void clear() {
        for (int i = 0; i < c; i++) {
            b[(a + i) % b.length] = null;
        }
        a = 0;
        c = 0;
        modCount++;
    }
}
