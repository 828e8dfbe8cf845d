/*
 * Defers one of four project or conversation actions as a Q0.a_2 task, with the mode deciding how
 * payload and target are read. Mode 0 posts a navigation for the project id taken from a JSON
 * record. Modes 1 and 2 open a rename dialog for a conversation title or a project name. Mode 3
 * posts a BackgroundAction to MainActivity's main handler. Failures inside b are rethrown
 * unchanged.
 */
package app.ui;

import android.os.Handler;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ProjectTask2 implements Q0.a_2 {
    public final int mode;
    /**
     * This is a JSONObject in modes 0 to 2 and the MainActivity in mode 3.
     */
    public final Object payload;
    public final int position;
    /**
     * This is the ProjectManager in modes 0 to 2 and the LedgerScope in mode 3.
     */
    public final Object target;
    public final String text;

    /**
     * Here the caller supplies the mode, while the JSON-first constructor fixes mode 0 and the
     * MainActivity constructor fixes mode 3.
     */
    public ProjectTask2(ProjectManager projectManager, JSONObject json, String text, int position, int mode) {
        this.mode = mode;
        this.target = projectManager;
        this.payload = json;
        this.text = text;
        this.position = position;
    }

    public ProjectTask2(MainActivity mainActivity, LedgerScope ledgerScope, String text, int position) {
        this.mode = 3;
        this.payload = mainActivity;
        this.position = position;
        this.target = ledgerScope;
        this.text = text;
    }

    public ProjectTask2(JSONObject json, ProjectManager projectManager, String text, int position) {
        this.mode = 0;
        this.payload = json;
        this.target = projectManager;
        this.text = text;
        this.position = position;
    }

    @Override
    public final Object b() {
        switch (this.mode) {
            case 0:
                ProjectManager projectManager = (ProjectManager) this.target;
                try {
                    JSONObject json = (JSONObject) this.payload;
                    // The record's "id" value is sent under the key "projectId".
                    JSONObject put = new JSONObject().put("projectId", AssistantUtils.optStringOrEmpty("id", json));
                    Intrinsics.checkNotNullExpressionValue(put, "put(...)");
                    ProjectManager.postNavigation(projectManager, this.text, this.position, put, null);
                    return D0.i_2.a;
                } catch (Throwable th) {
                    throw sneakyThrow(th);
                }
            case 1:
                try {
                    String optStringOrEmpty = AssistantUtils.optStringOrEmpty("title", (JSONObject) this.payload);
                    ProjectManager projectManager2 = (ProjectManager) this.target;
                    // Conversation titles pass a limit of 200 and use ConversationUpdateRequest
                    // variant 1; project names below pass 60 and use variant 0. In both cases the
                    // current value prefills the dialog.
                    projectManager2.showNameDialog("重命名对话", optStringOrEmpty, 200, new ConversationUpdateRequest(projectManager2, this.text, this.position, 1));
                    return D0.i_2.a;
                } catch (Throwable th2) {
                    throw sneakyThrow(th2);
                }
            case 2:
                try {
                    String optStringOrEmpty2 = AssistantUtils.optStringOrEmpty("name", (JSONObject) this.payload);
                    String str = this.text;
                    int i = this.position;
                    ProjectManager projectManager3 = (ProjectManager) this.target;
                    projectManager3.showNameDialog("重命名项目", optStringOrEmpty2, 60, new ConversationUpdateRequest(projectManager3, str, i, 0));
                    return D0.i_2.a;
                } catch (Throwable th3) {
                    throw sneakyThrow(th3);
                }
            default:
                MainActivity mainActivity = (MainActivity) this.payload;
                try {
                    Handler handler = mainActivity.mainHandler;
                    LedgerScope ledgerScope = (LedgerScope) this.target;
                    String str2 = this.text;
                    // Posting to mainHandler queues the action on that handler's thread, so b
                    // returns before the BackgroundAction has run.
                    handler.post(new BackgroundAction(this.position, mainActivity, ledgerScope, str2, 4));
                    return D0.i_2.a;
                } catch (Throwable th4) {
                    throw sneakyThrow(th4);
                }
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
