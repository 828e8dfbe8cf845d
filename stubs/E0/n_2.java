// Stand-in for kotlin.collections.CollectionsKt (the ___CollectionsKt extensions) under its minified name E0.n_2 (Kotlin runtime).
package E0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** Member names follow the Kotlin names in alphabetical order. */
public final class n_2 {
    private n_2() {
    }

    /** chunked(size) */
    public static ArrayList b0(Iterable iterable, int size) {
        return new ArrayList(CollectionsKt.chunked(iterable, size));
    }

    /** distinct() */
    public static List c0(Iterable iterable) {
        return CollectionsKt.distinct(iterable);
    }

    /** filterNotNull() */
    public static ArrayList e0(Iterable iterable) {
        return (ArrayList) CollectionsKt.filterNotNullTo(iterable, new ArrayList());
    }

    /** first(List) */
    public static Object g0(List list) {
        return CollectionsKt.first(list);
    }

    /** firstOrNull(List) */
    public static Object h0(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** getOrNull(index) */
    public static Object i0(List list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    /**
     * joinToString(separator, transform); the prefix, postfix and limit the callers leave out keep
     * their defaults, and the mask that told which were given is not needed.
     */
    public static String j0(Iterable iterable, CharSequence separator, Function1 transform, int mask) {
        return CollectionsKt.joinToString(iterable, separator, "", "", -1, "...", transform);
    }

    /** last(List) */
    public static Object k0(List list) {
        return CollectionsKt.last(list);
    }

    /** lastOrNull(List) */
    public static Object l0(List list) {
        return CollectionsKt.lastOrNull(list);
    }

    /** maxOrNull() of Doubles */
    public static Double n0(Iterable<Double> iterable) {
        Iterator<Double> it = iterable.iterator();
        if (!it.hasNext()) {
            return null;
        }
        double max = it.next();
        while (it.hasNext()) {
            max = Math.max(max, it.next());
        }
        return max;
    }

    /** minOrNull() of Doubles */
    public static Double p0(Iterable<Double> iterable) {
        Iterator<Double> it = iterable.iterator();
        if (!it.hasNext()) {
            return null;
        }
        double min = it.next();
        while (it.hasNext()) {
            min = Math.min(min, it.next());
        }
        return min;
    }

    /** plus(element) */
    public static ArrayList q0(Collection collection, Object element) {
        return new ArrayList(CollectionsKt.plus(collection, element));
    }

    /** plus(elements) */
    public static ArrayList r0(Iterable iterable, Iterable elements) {
        return new ArrayList(CollectionsKt.plus(iterable, elements));
    }

    /** singleOrNull(List) */
    public static Object t0(List list) {
        return CollectionsKt.singleOrNull(list);
    }

    /** sorted() */
    public static List u0(Iterable iterable) {
        return CollectionsKt.sorted(iterable);
    }

    /** sortedWith(comparator) */
    public static List v0(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** sum() of Doubles */
    public static double w0(Iterable<Double> iterable) {
        return CollectionsKt.sumOfDouble(iterable);
    }

    /** take(n) */
    public static List x0(Iterable iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    /** toFloatArray() */
    public static float[] z0(Collection<Float> collection) {
        return CollectionsKt.toFloatArray(collection);
    }

    /** toList() */
    public static List A0(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** toMutableList() */
    public static ArrayList B0(Collection collection) {
        return (ArrayList) CollectionsKt.toMutableList(collection);
    }

    /** toSet() */
    public static Set C0(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }
}
