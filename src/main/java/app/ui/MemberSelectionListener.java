/*
 * Keeps a set of chosen member ids in step with a multi-choice dialog. The tapped row index picks
 * the member JSON in items, and that member's id is added when checked and removed when unchecked.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorvovel.mobile.ShareMembersActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public final class MemberSelectionListener implements DialogInterface.OnMultiChoiceClickListener {
    public final LinkedHashSet selected;
    public final ArrayList items;

    public MemberSelectionListener(LinkedHashSet selected, ArrayList items) {
        this.selected = selected;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which, boolean checked) {
        int initMarker = ShareMembersActivity.defaultIndex;
        Set selectedIds = this.selected;
        String memberId = AssistantUtils.optStringOrEmpty("id", (JSONObject) this.items.get(which));
        // Because the set is a LinkedHashSet, re-adding an id or removing an absent one changes
        // nothing, and ids keep the order in which they were first added.
        if (checked) {
            selectedIds.add(memberId);
        } else {
            selectedIds.remove(memberId);
        }
    }
}
