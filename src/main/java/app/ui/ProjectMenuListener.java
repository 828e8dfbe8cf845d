/*
 * Handles a pick from a popup menu of role options. The item id is used as an index into the items
 * list, and that entry supplies both the role string stored on the ChatClient and the label shown
 * on the button. Item ids must therefore equal list positions, or get throws
 * IndexOutOfBoundsException.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.Button;
import android.widget.PopupMenu;

import java.util.ArrayList;

public final class ProjectMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final Button button;
    public final ArrayList items;
    public final ChatClient owner;

    public ProjectMenuListener(ChatClient teamMembersDialog, ArrayList arrayList, Button button) {
        this.owner = teamMembersDialog;
        this.items = arrayList;
        this.button = button;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        ChatClient teamMembersDialog = this.owner;
        ArrayList arrayList = this.items;
        teamMembersDialog.role = (String) ((D0.c_2) arrayList.get(menuItem.getItemId())).a;
        this.button.setText((CharSequence) ((D0.c_2) arrayList.get(menuItem.getItemId())).b);
        return true;
    }
}
