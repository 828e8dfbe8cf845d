// Stand-in for kotlin.collections.builders.ListBuilder (buildList {}) under its minified name F0.c_2 (Kotlin runtime).
package F0;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

/** A list filled while it is built; its list iterator is an F0.a_2. */
public final class c_2 extends AbstractList implements RandomAccess {
    private final ArrayList elements = new ArrayList();

    @Override
    public Object get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, Object element) {
        elements.add(index, element);
        modCount++;
    }

    @Override
    public a_2 listIterator(int index) {
        return new a_2(super.listIterator(index));
    }
}
