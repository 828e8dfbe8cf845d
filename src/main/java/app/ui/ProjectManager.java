package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.json.JSONObject;

/**
 * The drawer's projects: creating, renaming, pinning and archiving projects, and moving, renaming,
 * pinning and archiving conversations. Every change goes out through api (an ApiCall bound to the
 * current workspace) and, once answered, clears busy and runs onRefresh, which reloads the drawer.
 * Only one change runs at a time: busy is set when one is sent, and the menus disable their
 * choices while it is set. MainActivity makes one per workspace.
 */
public final class ProjectManager {
    public final Activity activity;
    public final ThemedUiFactory style;
    public final ApiCall api;
    /** The drawer's last directory ({projects[], ...}), for the "move to project" menu. */
    public final Supplier<JSONObject> cache;
    /**
     * Runs after each change with the id of the conversation it was made for, or null: the drawer
     * reloads, and MainActivity leaves an open conversation that was archived.
     */
    public final Q0.l_2 onRefresh;
    /** "在团队继续": continues the conversation with the given id in a team workspace. */
    public final Q0.l_2 pinnedSection;
    public boolean busy;

    public ProjectManager(Activity activity, ThemedUiFactory style, ApiCall api, Supplier<JSONObject> cache, Q0.l_2 onRefresh, Q0.l_2 pinnedSection) {
        this.activity = activity;
        this.style = style;
        this.api = api;
        this.cache = cache;
        this.onRefresh = onRefresh;
        this.pinnedSection = pinnedSection;
    }

    /** A fresh id that lets the server recognise a retried request. */
    public static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    /** The server's message for a refused request, or a general one for any other failure. */
    public static String errorMessage(Throwable error) {
        String message = error instanceof ApiErrorException ? error.getMessage() : null;
        return message == null || message.length() == 0 ? "操作暂未完成，请稍后重试。" : message;
    }

    /**
     * Sends one change. A null method is picked from the path: POST for ".../remove", PATCH for
     * the rest. callback, when given, gets the error or null and replaces the error dialog.
     * defaults is the Kotlin default-argument mask: null arguments already stand for the defaults.
     */
    public static void sendRequest(ProjectManager manager, String path, JSONObject body, String method, Q0.l_2 callback, int defaults) {
        send(manager, path, body, method, null, callback);
    }

    /**
     * Changes a conversation's place in the drawer (project, title, pin, archive) with the
     * revision it was listed with. changedId is handed to onRefresh once the change is made.
     */
    public static void postNavigation(ProjectManager manager, String conversationId, int revision, JSONObject body, String changedId) {
        try {
            body.put("requestId", newRequestId()).put("expectedRevision", revision);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        send(manager, "/v1/conversations/" + conversationId + "/navigation", body, "PATCH", changedId, null);
    }

    /**
     * Pins or unpins a project. Sending the state it already has moves it to the top of its
     * group, as the server dates the change.
     */
    public static void moveProject(ProjectManager manager, String projectId, boolean pinned) {
        try {
            JSONObject body = new JSONObject().put("requestId", newRequestId()).put("pinned", pinned);
            send(manager, "/v1/projects/" + projectId, body, "PATCH", null, null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void send(ProjectManager manager, String path, JSONObject body, String method, String changedId, Q0.l_2 callback) {
        if (manager.busy) {
            if (callback != null) {
                callback.f(new IllegalStateException("请等待当前操作完成。"));
            }
            return;
        }
        manager.busy = true;
        String verb = method != null ? method : path.endsWith("/remove") ? "POST" : "PATCH";
        manager.api.requestWithMethod(path, body, verb, new CallbackAction(manager, changedId, callback));
    }

    /**
     * Asks for a project name and creates the project; a conversation given here is then moved
     * into it (ProjectTaskCallback).
     */
    public final void createProject(JSONObject conversation) {
        showNameDialog("新建项目", "", 60, new CreateProjectTask(this, new R0.m_2(), new R0.m_2(), conversation));
    }

    /**
     * A dialog with one name field. Its confirm button checks the name (1 to maxLength
     * characters) and hands it with a request id to submit, which reports back through a
     * MultiStepCallback: the dialog closes on success and shows the error otherwise. The request
     * id stays the same while the name does, so a retry is recognised.
     */
    public final void showNameDialog(String title, String initial, int maxLength, Q0.q_2 submit) {
        EditText input = new EditText(this.activity);
        input.setSingleLine(true);
        input.setText(initial);
        input.setSelection(input.getText().length());
        // Leaves room for characters outside the BMP, which count once but take two units.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength * 2)});
        LinearLayout frame = new LinearLayout(this.activity);
        frame.setPadding(this.style.dp(20), this.style.dp(8), this.style.dp(20), 0);
        frame.addView(input, new LinearLayout.LayoutParams(-1, -2));
        AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle(title).setView(frame)
                .setNegativeButton("取消", null).setPositiveButton("确定", null).create();
        dialog.setOnShowListener(new DialogShowListener(maxLength, submit, new R0.m_2(), new R0.m_2(), this, dialog, input));
        dialog.show();
    }

    /** A popup menu of the choices at anchor; a disabled choice is shown greyed out. */
    public final void showContextMenu(View anchor, List choices) {
        PopupMenu menu = new PopupMenu(this.activity, anchor);
        Menu items = menu.getMenu();
        ArrayList<Choice> list = new ArrayList<>((List<Choice>) choices);
        for (int i = 0; i < list.size(); i++) {
            Choice choice = list.get(i);
            MenuItem item = items.add(Menu.NONE, i, i, choice.title);
            item.setEnabled(choice.enabled);
            item.setIcon(new IconDrawable(choice.icon, this.style.resolveColor(choice.enabled ? "ink" : "muted"), this.style.dp(18), 0.0f, 8));
        }
        menu.setForceShowIcon(true);
        menu.setOnMenuItemClickListener(item -> {
            list.get(item.getItemId()).action.b();
            return true;
        });
        menu.show();
    }

    /**
     * The archive dialog (the drawer's "归档" entry): archived projects, then archived
     * conversations, each with a button that restores it.
     */
    public final void showArchive() {
        LinearLayout container = new LinearLayout(this.activity);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(this.style.dp(20), this.style.dp(8), this.style.dp(20), this.style.dp(8));
        container.addView(ThemedUiFactory.createTextWithDefaults(this.style, "正在读取…", 14.0f, 4));
        android.widget.ScrollView scroll = new android.widget.ScrollView(this.activity);
        scroll.addView(container);
        AlertDialog dialog = new AlertDialog.Builder(this.activity).setTitle("归档").setView(scroll)
                .setPositiveButton("关闭", null).show();
        showArchive(this, dialog, new R0.l_2(), container);
    }

    /**
     * Reads the archive into the dialog's list under a new load number: the archived projects
     * first, then (ArchivedProjectsCallback) the pages of archived conversations.
     */
    public static void showArchive(ProjectManager manager, AlertDialog dialog, R0.l_2 state, LinearLayout container) {
        int requestId = ++state.a;
        manager.api.requestWithMethod("/v1/directory/archive", null, "GET",
                new ArchivedProjectsCallback(dialog, requestId, state, container, manager));
    }

    /**
     * Loads one page of archived conversations (before is the cursor, null for the first) into
     * activeItems; ArchiveLoadCallback asks for the next page until the last one and then lists
     * archivedProjects and activeItems in container. Each load takes a new state.a, so a page of
     * an older load is dropped.
     */
    public static void loadArchivedPage(ProjectManager manager, AlertDialog dialog, int requestId, R0.l_2 state, LinearLayout container, ArrayList activeItems, List archivedProjects, String before) {
        String path = "/v1/directory/conversations?group=archived&before=" + (before == null ? "" : android.net.Uri.encode(before));
        manager.api.requestWithMethod(path, null, "GET",
                new ArchiveLoadCallback(dialog, requestId, state, container, manager, activeItems, archivedProjects));
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
