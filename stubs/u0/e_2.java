// Stand-in for two merged Markwon builders (minified u0.e_2): MarkwonSpansFactory.Builder (selector 0) and MarkwonVisitor.Builder (selector 1).
package u0;

import java.util.HashMap;
import java.util.Map;

/** a maps a node class to its span factory (0) or its node visitor (1). */
public final class e_2 {
    public final int kind;
    public final Map<Class<?>, Object> a = new HashMap<>();

    public e_2(int kind) {
        this.kind = kind;
    }

    /** on: the visitor for one node class (null removes it). */
    public e_2 a(Class<?> node, Object nodeVisitor) {
        if (nodeVisitor == null) {
            a.remove(node);
        } else {
            a.put(node, nodeVisitor);
        }
        return this;
    }

    /** setFactory: the span factory for one node class (null removes it). */
    public e_2 b(Class<?> node, Object spanFactory) {
        return a(node, spanFactory);
    }
}
