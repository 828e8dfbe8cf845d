// Stand-in for kotlin.jvm.internal.Ref.FloatRef under its minified name R0.k (Kotlin runtime).
package R0;

import java.io.Serializable;

public final class k implements Serializable {
    /** element */
    public float a;
}
