// Stand-in for kotlin.sequences.FlatteningSequence under its minified name X0.d_2 (Kotlin runtime).
package X0;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** The elements of each inner iterator, in order: iterator(transformer(element)) for each element. */
public final class d_2 implements f_2 {
    private final Sequence flattened;

    public d_2(Sequence sequence, Function1 transformer, Function1 iterator) {
        Function1 toSequence = element -> SequencesKt.asSequence((Iterator) iterator.invoke(transformer.invoke(element)));
        this.flattened = SequencesKt.flatten(SequencesKt.map(sequence, toSequence));
    }

    @Override
    public Iterator iterator() {
        return flattened.iterator();
    }
}
