// Stand-in for androidx.collection.SparseArrayCompat (an AAR), under the name the code uses: its size and values.
package sparse;

public class SparseList {
    public int[] keys = new int[10];
    public Object[] values = new Object[10];
    public int size;
}
