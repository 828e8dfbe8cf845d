package app.ui;

import android.content.Context;
import android.view.View;

/** Long-press opens a small menu with "数据依据" (only when a handler is set)
 *  and "引用到对话"; each passes the label on to its handler. */
public final class LongPressMenuListener implements View.OnLongClickListener {
    public final ReportRenderer owner; public final String label;
    public LongPressMenuListener(ReportRenderer owner, String label) {
        this.owner = owner; this.label = label;
    }
    @Override public boolean onLongClick(View v) {
        android.widget.PopupMenu menu = new android.widget.PopupMenu((Context) owner.styler.first, v);
        String shorten = label;
        Q0.l_2 citeCb = owner.fallbackCallback;
        if (citeCb != null) menu.getMenu().add("数据依据").setOnMenuItemClickListener(
                new MenuItemClickListener(citeCb, shorten, 0));
        // This entry goes through owner's onAction (kind 1), while the first one calls fallbackCallback
        // directly (kind 0).
        menu.getMenu().add("引用到对话").setOnMenuItemClickListener(
                new MenuItemClickListener(owner, shorten, 1));
        menu.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
