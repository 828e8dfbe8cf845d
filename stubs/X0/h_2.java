// Stand-in for kotlin.sequences.SequencesKt under its minified name X0.h_2 (Kotlin runtime).
package X0;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class h_2 {
    private h_2() {
    }

    /** asSequence(iterator): can be walked once. */
    public static f_2 T(Iterator iterator) {
        Sequence sequence = SequencesKt.asSequence(iterator);
        return sequence::iterator;
    }

    /** toList() */
    public static List V(Sequence sequence) {
        return SequencesKt.toList(sequence);
    }

    /** toSet() */
    public static Set W(Sequence sequence) {
        return SequencesKt.toSet(sequence);
    }
}
