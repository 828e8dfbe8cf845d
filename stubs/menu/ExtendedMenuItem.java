// Stand-in for androidx.core.internal.view.SupportMenuItem, under the name the code uses.
package menu;

import android.view.MenuItem;

public interface ExtendedMenuItem extends MenuItem {
}
