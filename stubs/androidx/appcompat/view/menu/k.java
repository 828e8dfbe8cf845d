// Stand-in for androidx.appcompat.view.menu.ListMenuPresenter (minified k): the fields the code's menu adapter reads.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.view.LayoutInflater;

public class k {
    /** mInflater */
    public final LayoutInflater b;
    /** mMenu */
    public final o_2 c;

    public k(Context context, o_2 menu) {
        this.b = LayoutInflater.from(context);
        this.c = menu;
    }
}
