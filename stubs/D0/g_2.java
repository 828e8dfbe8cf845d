// Stand-in for kotlin.Triple under its minified name D0.g_2 (Kotlin runtime).
package D0;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/** Three values that compare as a data class does. */
public class g_2 implements Serializable {
    /** first */
    public final Object a;
    /** second */
    public final Object b;
    /** third */
    public final Object c;

    public g_2(Object first, Object second, Object third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof g_2)) {
            return false;
        }
        g_2 triple = (g_2) other;
        return Intrinsics.areEqual(a, triple.a) && Intrinsics.areEqual(b, triple.b) && Intrinsics.areEqual(c, triple.c);
    }

    @Override
    public int hashCode() {
        return ((a == null ? 0 : a.hashCode()) * 31 + (b == null ? 0 : b.hashCode())) * 31 + (c == null ? 0 : c.hashCode());
    }

    @Override
    public String toString() {
        return new kotlin.Triple(a, b, c).toString();
    }
}
