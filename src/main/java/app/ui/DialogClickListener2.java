/*
 * Handles a dialog item click in one of two ways, chosen by kind. Kind 0 switches the main
 * screen's organization and then runs a notification action. Any other kind sets or removes one
 * member's share permission and re-renders the member list.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.dorvovel.mobile.MainActivity;
import common.AvatarOption;
import app.check.Intrinsics.Checks;

import java.util.ArrayList;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object owner;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DialogClickListener2(Object owner, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                MainActivity main = (MainActivity) this.owner;
                UserSession activeUser = main.chatUiState;
                // Acts only if the active user still has the id captured with this listener; a
                // null active user never matches a non-null id.
                if (Checks.areEqual(activeUser != null ? activeUser.id : null, ((UserSession) this.second).id)) {
                    main.applyOrganization((Organization) this.third);
                    main.handleAction((NotificationLink) this.fourth);
                }
                return;
            }
            default: {
                ArrayList data = (ArrayList)this.owner;
                // The which index points into the same list the dialog labels came from. An empty
                // permission removes the key, and any other value is stored for it.
                Object permission = ((AvatarOption) data.get(which)).second;
                int length = ((CharSequence)permission).length();
                ShareSettingsDialog builder = (ShareSettingsDialog)this.second;
                String key = (String)this.third;
                if (length == 0) {
                    builder.permissions.remove(key);
                } else {
                    builder.permissions.put(key, ((AvatarOption)data.get(which)).second);
                }
                ShareSettingsDialog.renderMembers((LinearLayout)this.fourth, builder);
                return;
            }
        }
    }
}
