/*
 * When a PopupMenu closes and state.a is false, the holder's cacheKey function is called with
 * false. If state.a is already true, the dismissal passes without a call.
 */
package app.ui;

import android.widget.PopupMenu;

public final class PopupDismissListener implements PopupMenu.OnDismissListener {
    public final R0.j_2 state;
    public final Outbox holder;

    public PopupDismissListener(final R0.j_2 state, final Outbox holder) {
        this.state = state;
        this.holder = holder;
    }

    @Override
    public final void onDismiss(final PopupMenu popupMenu) {
        if (this.state.a) {
            return;
        }
        ((Q0.l_2) (R0.e_2) this.holder.tertiary).f(Boolean.FALSE);
    }
}
