// Stand-in for a minified class merging Markwon's MarkwonSpansFactoryImpl (selector 14) and a zxing-android-embedded holder of a BarcodeView.
package C;

import java.util.Map;

/** b holds the selector's object: the node-class-to-span-factory map (14), or the BarcodeView. */
public final class j_2 {
    public final int a;
    public final Object b;

    public j_2(int selector, Object value) {
        this.a = selector;
        this.b = value;
    }

    /** Selector 14: the span factory for a node class, or null. */
    public Object get(Class<?> nodeType) {
        return ((Map<?, ?>) b).get(nodeType);
    }
}
