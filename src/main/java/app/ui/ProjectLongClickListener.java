/*
 * Handles a long click on a project row by passing the project's JSON and the row layout to the
 * drawer's projectActions. In mode 0 the item is a FinanceHistoryGroup, and its project is looked
 * up by projectId in the drawer directory's "projects" array. In any other mode the item must
 * already be the project JSONObject. Both paths return true, so the long click always counts as
 * consumed.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProjectLongClickListener implements View.OnLongClickListener {
    public final Object item;
    public final LinearLayout layout;
    public final int mode;
    public final ConversationDrawer owner;

    public ProjectLongClickListener(ConversationDrawer conversationDrawer, Object obj, LinearLayout linearLayout, int i) {
        this.mode = i;
        this.owner = conversationDrawer;
        this.item = obj;
        this.layout = linearLayout;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object next;
        switch (this.mode) {
            case 0:
                ConversationDrawer conversationDrawer = this.owner;
                JSONArray optJSONArray = conversationDrawer.directory.optJSONArray("projects");
                if (optJSONArray != null) {
                    ArrayList jsonObjectList = AssistantUtils.toJsonObjectList(optJSONArray);
                    Object obj = this.item;
                    Iterator it = jsonObjectList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            next = null;
                            break;
                        }
                        next = it.next();
                        // The first project whose id equals projectId is used. When nothing
                        // matches, or the directory has no projects array, no action runs, but the
                        // click is still consumed.
                        if (AssistantUtils.optStringOrEmpty("id", (JSONObject) next).equals(((FinanceHistoryGroup) obj).projectId)) {
                            break;
                        }
                    }
                    JSONObject jSONObject = (JSONObject) next;
                    if (jSONObject != null) {
                        conversationDrawer.projectActions.invoke(jSONObject, this.layout);
                    }
                }
                return true;
            default:
                // This mode casts item directly, so a listener built with anything other than a
                // JSONObject fails here with ClassCastException.
                this.owner.projectActions.invoke((JSONObject) this.item, this.layout);
                return true;
        }
    }
}
