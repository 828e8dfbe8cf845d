/*
 * ViewModel that owns a SparseList. When cleared, it nulls the first size slots so the stored
 * values can be collected, then resets size to 0 and keeps the array's capacity.
 */
package lifecycle.provider;

import androidx.lifecycle.ViewModel;

import common.DefaultHandler;

import sparse.SparseList;

public class ListViewModel extends ViewModel {
    public static final DefaultHandler sizedFactory = new DefaultHandler(5);
    public final SparseList entries = new SparseList();

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        SparseList entries = this.entries;
        int sizedCount = entries.size;
        Object[] values = entries.values;
        for (int i = 0; i < sizedCount; i++) {
            values[i] = null;
        }
        entries.size = 0;
    }
}
