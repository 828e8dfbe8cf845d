/*
 * Wraps one deferred project or topic action as an AssistantStore whose run method dispatches on
 * kind. Kinds 0 to 3 act on a ProjectManager: they send an archive request with an expected
 * revision, ask for confirmation before removal, or post navigation payloads that clear the
 * project or archive it. The default kind loads topic suggestions for a TopicSuggestionView. Any
 * exception thrown inside run, including checked ones from JSONObject.put, is rethrown unchanged
 * through sneakyThrow.
 */
package app.ui;

import android.app.AlertDialog;

import app.core.Unit;
import currentAccount.AssistantStore;

import org.json.JSONObject;

public final class ProjectTask implements AssistantStore {
    public final int kind;
    public final Object target;
    public final String argument;
    /**
     * Sent as expectedRevision in kind 0 and passed on as a number to the removal listener,
     * navigation and topic calls.
     */
    public final int id;

    public ProjectTask(ProjectManager manager, String projectId, int index, int kind) {
        this.kind = kind;
        this.target = manager;
        this.argument = projectId;
        this.id = index;
    }

    /**
     * Takes an untyped target for kinds whose target is not a ProjectManager, such as the topic
     * view in the default branch.
     */
    public ProjectTask(String projectId, Object target, int index, int kind) {
        this.kind = kind;
        this.argument = projectId;
        this.target = target;
        this.id = index;
    }

    @Override
    public final Object run() {
        try {
            switch (kind) {
                case 0:
                    {
                        String path = "/v1/projects/".concat(argument);
                        JSONObject base = new JSONObject();
                        ProjectManager manager = (ProjectManager) target;
                        // A fresh requestId is generated on every run, so running the same task
                        // twice sends two distinct requests.
                        JSONObject archived = base.put("requestId", ProjectManager.newRequestId())
                                .put("expectedRevision", id)
                                .put("archived", true);
                        ProjectManager.sendRequest(manager, path, archived, null, null, 28);
                        return Unit.INSTANCE;
                    }
                case 1:
                    {
                        ProjectManager manager = (ProjectManager) target;
                        new AlertDialog.Builder(manager.activity)
                                .setTitle("移除项目？")
                                .setMessage("对话和已有成果会保留。")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("移除", new RemoveProjectListener(manager, argument, id))
                                .show();
                        return Unit.INSTANCE;
                    }
                case 2:
                    {
                        JSONObject payload = new JSONObject().put("projectId", JSONObject.NULL);
                        ProjectManager.postNavigation((ProjectManager) target, argument, id, payload, null);
                        return Unit.INSTANCE;
                    }
                case 3:
                    {
                        JSONObject payload = new JSONObject().put("archived", true);
                        ProjectManager manager = (ProjectManager) target;
                        String requestId = argument;
                        ProjectManager.postNavigation(manager, requestId, id, payload, requestId);
                        return Unit.INSTANCE;
                    }
                default:
                    {
                        TopicSuggestionView owner = (TopicSuggestionView) target;
                        // A null argument reloads the topic list for id; otherwise the named
                        // suggestion is requested and its result goes to ResultCallback3.
                        if (argument == null) {
                            owner.fetchTopics(id);
                        } else {
                            owner.api.a("/v1/topic-suggestions/".concat(argument), null, new ResultCallback3(id, owner));
                        }
                        return Unit.INSTANCE;
                    }
            }
        } catch (Throwable thrown) {
            // No wrapping is added, so callers see the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
