// Stand-in for androidx.appcompat.view.ActionMode.Callback (minified b_2).
package androidx.appcompat.view;

import android.view.Menu;
import android.view.MenuItem;

public interface b_2 {
    boolean onCreateActionMode(c_2 mode, Menu menu);

    boolean onPrepareActionMode(c_2 mode, Menu menu);

    boolean onActionItemClicked(c_2 mode, MenuItem item);

    void onDestroyActionMode(c_2 mode);
}
