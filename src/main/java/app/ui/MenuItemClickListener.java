/*
 * Passes the stored text to a handler when its menu item is tapped. Kind 0 calls the target as a
 * one-argument function, and any other kind calls the target renderer's onAction. Both return
 * true, so the click counts as handled.
 */
package app.ui;

import android.view.MenuItem;
import kotlin.jvm.internal.Intrinsics;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final int kind;
    public final Object target;
    public final String text;

    /**
     * The target's type must match kind because onMenuItemClick casts it without checking.
     */
    public MenuItemClickListener(Object obj, String str, int i) {
        this.kind = i;
        this.target = obj;
        this.text = str;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(menuItem, "it");
                ((Q0.l_2) this.target).f(this.text);
                return true;
            default:
                Intrinsics.checkNotNullParameter(menuItem, "it");
                ((ReportRenderer) this.target).onAction.f(this.text);
                return true;
        }
    }
}
