// Stand-in for kotlin.jvm.internal.Ref.BooleanRef under its minified name R0.j_2 (Kotlin runtime).
package R0;

import java.io.Serializable;

public final class j_2 implements Serializable {
    /** element */
    public boolean a;
}
