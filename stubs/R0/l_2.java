// Stand-in for kotlin.jvm.internal.Ref.IntRef under its minified name R0.l_2 (Kotlin runtime).
package R0;

import java.io.Serializable;

public final class l_2 implements Serializable {
    /** element */
    public int a;
}
