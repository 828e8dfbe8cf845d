/*
 * Builds and shows a context menu for moving a conversation between projects. The menu starts with
 * a plus-icon entry, then adds one folder entry per project found in the owner's cached JSON under
 * "projects". A removal entry is appended only when the current project JSON has a non-empty
 * project_id. The list goes to owner.showContextMenu anchored at the stored view, and run() always
 * returns Done.INSTANCE.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import currentAccount.AssistantStore;
import app.core.Done;
import collections.CollectionUtil;
import app.collect.EmptyLists;

public final class ProjectMenuTask implements AssistantStore {
    public final View anchor;
    public final String conversation;
    public final int position;
    public final ProjectManager owner;
    public final JSONObject project;

    public ProjectMenuTask(ProjectManager projectManager, JSONObject jSONObject, View view, String str, int i) {
        this.owner = projectManager;
        this.project = jSONObject;
        this.anchor = view;
        this.conversation = str;
        this.position = i;
    }

    @Override
    public final Object run() {
        Iterable projects;
        Iterable list;
        JSONObject current = this.project;
        // Code passed to the removal task appended below.
        int i = 2;
        ArrayList choices = CollectionUtil.newArrayList(new Choice[]{new Choice("新建项目", "plus", true, new ActionTask3(this.owner, 9, current))});
        // Reads the cached JSON each time the menu opens, so it reflects the latest project list
        // held by the owner.
        JSONArray optJSONArray = ((JSONObject) this.owner.cache.get()).optJSONArray("projects");
        boolean inProject = false;
        if (optJSONArray != null) {
            projects = AssistantUtils.toJsonObjectList(optJSONArray);
        } else {
            projects = null;
        }
        // A missing or non-array "projects" value gives an empty loop, leaving only the leading
        // entry plus a possible removal entry.
        if (projects == null) {
            list = EmptyLists.EMPTY;
        } else {
            list = projects;
        }
        for (Object entry : list) {
            JSONObject item = (JSONObject) entry;
            // The boolean is false only for the project whose id equals the conversation's
            // project_id. For example, with project_id "p1" and projects p1 and p2, the flags are
            // false and true.
            choices.add(new Choice(AssistantUtils.optStringOrEmpty("name", item), "folder-closed", !AssistantUtils.optStringOrEmpty("id", item).equals(AssistantUtils.optStringOrEmpty("project_id", current)), new ProjectTask2(item, this.owner, this.conversation, this.position)));
        }
        // Any non-empty project_id counts as belonging to a project, even if no listed project has
        // that id.
        if (AssistantUtils.optStringOrEmpty("project_id", current).length() > 0) {
            inProject = true;
        }
        if (inProject) {
            choices.add(new Choice("移出项目", "folder-closed", true, new ProjectTask(this.owner, this.conversation, this.position, i)));
        }
        this.owner.showContextMenu(this.anchor, choices);
        return Done.INSTANCE;
    }
}
