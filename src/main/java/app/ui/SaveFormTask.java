/*
 * Stores the chosen value in session.b, then rebuilds the item list through
 * ReportPanelView.refreshItemList with the same container, input, label, flag, hint, items and
 * dialog. The assignment comes first because the same session object is passed to the refresh,
 * which therefore receives the new value.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class SaveFormTask implements Q0.a_2 {
    public final R0.m_2 session;
    public final String value;
    public final LinearLayout container;
    public final EditText input;
    public final ReportPanelView saver;
    public final TextView label;
    public final boolean flag;
    public final String hint;
    public final ArrayList items;
    public final AlertDialog dialog;

    public SaveFormTask(final R0.m_2 session, final String value, final LinearLayout container, final EditText input, final ReportPanelView saver, final TextView label, final boolean flag, final String hint, final ArrayList items, final AlertDialog dialog) {
        this.session = session;
        this.value = value;
        this.container = container;
        this.input = input;
        this.saver = saver;
        this.label = label;
        this.flag = flag;
        this.hint = hint;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public final Object b() {
        this.session.b = this.value;
        ReportPanelView.refreshItemList(this.container, this.input, this.saver, this.label, this.flag, this.hint, this.items, this.session, this.dialog);
        return D0.i_2.a;
    }
}
