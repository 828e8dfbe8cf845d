// Stand-in for kotlin.sequences.FilteringSequence under its minified name X0.c_2 (Kotlin runtime).
package X0;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/** The elements of a sequence for which the predicate gives sendWhen. */
public final class c_2 implements f_2 {
    private final Sequence filtered;

    public c_2(Sequence sequence, boolean sendWhen, Function1 predicate) {
        this.filtered = sendWhen ? SequencesKt.filter(sequence, predicate) : SequencesKt.filterNot(sequence, predicate);
    }

    @Override
    public Iterator iterator() {
        return filtered.iterator();
    }
}
