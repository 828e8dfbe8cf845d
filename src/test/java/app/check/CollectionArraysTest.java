package app.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import org.junit.Test;

public class CollectionArraysTest {
    /** A collection whose size() says one thing and whose iterator yields another. */
    private static Collection<Object> lying(int claimed, Object... items) {
        List<Object> list = Arrays.asList(items);
        return new AbstractCollection<Object>() {
            @Override public Iterator<Object> iterator() { return list.iterator(); }
            @Override public int size() { return claimed; }
        };
    }

    @Test
    public void arrayFollowsTheIteratorNotTheSize() {
        assertArrayEquals(new Object[]{1, 2, 3, 4, 5}, CollectionArraysKt.toArray(lying(2, 1, 2, 3, 4, 5)));
        assertArrayEquals(new Object[]{1, 2}, CollectionArraysKt.toArray(lying(6, 1, 2)));
    }

    @Test
    public void givenArrayIsFilledOrReplaced() {
        Object[] roomy = new Object[]{"x", "x", "x", "x"};
        CollectionArraysKt.toArray(lying(0), roomy);
        assertArrayEquals(new Object[]{null, "x", "x", "x"}, roomy);
        String[] small = new String[1];
        Object[] out = CollectionArraysKt.toArray(lying(3, "a", "b", "c"), small);
        assertArrayEquals(new Object[]{"a", "b", "c"}, out);
        assertEquals(String[].class, out.getClass());
    }
}
