/*
 * Handles the asynchronous result of an archived-projects fetch shown inside a dialog. onResult
 * drops the response if the dialog is no longer showing or if requestId no longer equals the
 * shared counter's value. Otherwise it either replaces the container's views with a single error
 * or empty-state text, or hands the parsed "archivedProjects" list on to
 * ProjectManager.loadArchivedPage. It passes the same dialog, id and counter along so that the
 * next stage can repeat the same staleness check.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.LinearLayout;

import lang.UnitValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import app.collect.EmptyLists;

public final class ArchivedProjectsCallback implements app.functions.Action2 {
    public final AlertDialog dialog;
    public final int requestId;
    public final R0.l_2 counter;
    public final LinearLayout container;
    public final ProjectManager manager;

    public ArchivedProjectsCallback(AlertDialog alertDialog, int i, R0.l_2 pendingCounter, LinearLayout linearLayout, ProjectManager projectManager) {
        this.dialog = alertDialog;
        this.requestId = i;
        this.counter = pendingCounter;
        this.container = linearLayout;
        this.manager = projectManager;
    }

    @Override
    public final Object onResult(Object obj, Object obj2) {
        JSONObject jSONObject = (JSONObject) obj;
        Throwable th = (Throwable) obj2;
        AlertDialog alertDialog = this.dialog;
        if (alertDialog.isShowing()) {
            R0.l_2 pendingCounter = this.counter;
            int i = this.requestId;
            // Ignore responses to requests that a newer one has replaced
            if (i == pendingCounter.a) {
                LinearLayout linearLayout = this.container;
                ProjectManager projectManager = this.manager;
                // A throwable takes priority over a missing body, so it shows the manager's
                // formatted error message. The fixed empty-archive notice appears only when there
                // is no throwable and the JSON object is null.
                if (th != null || jSONObject == null) {
                    linearLayout.removeAllViews();
                    linearLayout.addView(ThemedUiFactory.createTextWithDefaults(projectManager.style, th != null ? ProjectManager.errorMessage(th) : "暂未读取到归档内容。", 14.0f, 4));
                } else {
                    JSONArray optJSONArray = jSONObject.optJSONArray("archivedProjects");
                    List list = optJSONArray != null ? AssistantUtils.toJsonObjectList(optJSONArray) : null;
                    // A missing or non-array "archivedProjects" key, or a null from the
                    // conversion, falls back to the shared empty list, so loadArchivedPage always
                    // receives a non-null list.
                    if (list == null) {
                        list = EmptyLists.EMPTY;
                    }
                    ProjectManager.loadArchivedPage(projectManager, alertDialog, i, pendingCounter, linearLayout, new ArrayList(), list, null);
                }
            }
        }
        return UnitValue.INSTANCE;
    }
}
