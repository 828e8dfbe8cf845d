/*
 * Opens a popup menu on a long press, with a copy item (id 1) and a select-text item (id 2), each
 * given an icon in the theme's ink colour. Before the menu shows, messageOutbox.tertiary is called
 * with TRUE. Item clicks go to SelectTextMenuListener with the source text and the showEdit flag,
 * and dismissal goes to PopupDismissListener.
 */
package app.ui;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;
import kotlin.jvm.internal.Intrinsics;

public final class CopyMenuLongClickListener implements View.OnLongClickListener {
    public final Outbox host;
    public final String source;
    public final boolean showEdit;

    public CopyMenuLongClickListener(Outbox messageOutbox, String source, boolean showEdit) {
        this.host = messageOutbox;
        this.source = source;
        this.showEdit = showEdit;
    }

    @Override
    public final boolean onLongClick(View view) {
        Intrinsics.checkNotNull(view);
        Outbox messageOutbox = this.host;
        messageOutbox.getClass();
        String str = this.source;
        Intrinsics.checkNotNullParameter(str, "source");
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper((Context) messageOutbox.primary, 2131689635), view, 8388611, 0, 2131689636);
        popupMenu.setForceShowIcon(true);
        ThemedUiFactory themedUiFactory = (ThemedUiFactory) messageOutbox.secondary;
        popupMenu.getMenu().add(0, 1, 0, "复制").setIcon(new IconDrawable("copy", themedUiFactory.resolveColor("ink"), themedUiFactory.dp(18), 0.0f, 56));
        popupMenu.getMenu().add(0, 2, 1, "选择文本").setIcon(new IconDrawable("text-select", themedUiFactory.resolveColor("ink"), themedUiFactory.dp(18), 0.0f, 56));
        // One R0.j_2 instance is shared by the click listener and the dismiss listener built
        // below.
        R0.j_2 booleanRef = new R0.j_2();
        ((Q0.l_2) (R0.e_2) messageOutbox.tertiary).f(Boolean.TRUE);
        popupMenu.setOnMenuItemClickListener(new SelectTextMenuListener(messageOutbox, str, booleanRef, this.showEdit));
        popupMenu.setOnDismissListener(new PopupDismissListener(booleanRef, messageOutbox));
        popupMenu.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
