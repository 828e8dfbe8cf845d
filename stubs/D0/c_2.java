// Stand-in for kotlin.Pair under its minified name D0.c_2 (Kotlin runtime).
package D0;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/** A pair of values that compares as a data class does; open, so that the same pair under another name can extend it. */
public class c_2 implements Serializable {
    /** first */
    public final Object a;
    /** second */
    public final Object b;

    public c_2(Object first, Object second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof c_2)) {
            return false;
        }
        c_2 pair = (c_2) other;
        return Intrinsics.areEqual(a, pair.a) && Intrinsics.areEqual(b, pair.b);
    }

    @Override
    public int hashCode() {
        return (a == null ? 0 : a.hashCode()) * 31 + (b == null ? 0 : b.hashCode());
    }

    @Override
    public String toString() {
        return new kotlin.Pair(a, b).toString();
    }
}
