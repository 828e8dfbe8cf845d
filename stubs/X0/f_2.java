// Stand-in for kotlin.sequences.Sequence under its minified name X0.f_2 (Kotlin runtime).
package X0;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public interface f_2 extends Sequence {
    @Override
    Iterator iterator();
}
