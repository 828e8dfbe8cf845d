// Stand-in for the merged anonymous kotlin.sequences.Sequence objects (Array.asSequence, Iterable.asSequence) under the minified name E0.m_2 (Kotlin runtime).
package E0;

import java.util.Iterator;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Selector 0: a sequence over an array; selector 1: a sequence over an Iterable. */
public final class m_2 implements X0.f_2 {
    public final int selector;
    public final Object source;

    public m_2(int selector, Object source) {
        this.selector = selector;
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        switch (this.selector) {
            case 0:
                return ArraysKt.asSequence((Object[]) this.source).iterator();
            default:
                return CollectionsKt.asSequence((Iterable) this.source).iterator();
        }
    }
}
