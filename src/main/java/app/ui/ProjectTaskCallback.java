/*
 * A two-argument callback whose behaviour is picked by kind; the untyped owner, target, extra and
 * callback fields are cast differently in each branch. Kind 0 finishes a project change for
 * ProjectManager and, when a conversation is given, sends a PATCH that moves it into the project.
 * Kind 1 queues an image load on MainActivity's executor. Any other kind restores a
 * ChatClient after a submit and passes the result on. Every path returns D0.i_2.a, and any
 * exception raised inside, including JSONException, is rethrown unchanged.
 */
package app.ui;

import android.widget.Button;

import com.dorvovel.mobile.MainActivity;

import java.io.Serializable;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public final class ProjectTaskCallback implements Q0.p_2 {
    public final int kind;
    public final Object owner;
    public final Object target;
    public final Object extra;
    public final Object callback;

    public ProjectTaskCallback(final Object owner, final Object callback, final Object target, final Serializable extra, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.callback = callback;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Fixes kind to 2 and types the fields for the dialog branch: target is the button to relabel
     * and extra is the text to put back on it.
     */
    public ProjectTaskCallback(final ChatClient owner, final Button target, final CharSequence extra, final Q0.l_2 callback) {
        this.kind = 2;
        this.owner = owner;
        this.target = target;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final Object e(final Object o, final Object o2) {
        try {
            switch (this.kind) {
                case 0: {
                    final JSONObject project = (JSONObject) o;
                    final Throwable t = (Throwable) o2;
                    final Q0.l_2 callback = (Q0.l_2) this.callback;
                    final ProjectManager projectManager = (ProjectManager) this.owner;
                    // Counts as success only when there is no error and the project object is
                    // present. Otherwise busy is cleared and the callback gets the error, or a new
                    // IllegalStateException when both values are null.
                    if (t == null && project != null) {
                        final JSONObject jsonObject = (JSONObject) this.target;
                        // With no conversation to move, the flow ends here: busy is cleared,
                        // onRefresh runs with null, and the callback gets null.
                        if (jsonObject == null) {
                            projectManager.busy = false;
                            projectManager.onRefresh.f(null);
                            callback.f(null);
                        } else {
                            // busy stays set while the PATCH is in flight, and completion goes to
                            // an ActionCallback built with the same callback. expectedRevision
                            // comes from getInt, which throws JSONException if the conversation
                            // has no revision.
                            projectManager.api.requestWithMethod(E0.d_2.j("/v1/conversations/", AssistantUtils.optStringOrEmpty("id", jsonObject), "/navigation"),
                                    new JSONObject().put("requestId", ((R0.m_2) this.extra).b)
                                    .put("expectedRevision", jsonObject.getInt("revision"))
                                    .put("projectId", AssistantUtils.optStringOrEmpty("id", project)), "PATCH", new ActionCallback(projectManager, 0, callback));
                        }
                    } else {
                        projectManager.busy = false;
                        callback.f((t != null) ? t : new IllegalStateException("\u9879\u76ee\u56de\u6267\u6682\u672a\u786e\u8ba4\u3002"));
                    }
                    return D0.i_2.a;
                }
                case 1: {
                    // o is the success continuation and o2 the failure one; they are wrapped in
                    // MultiStepCallback and ResultHandler before the task is queued.
                    final Q0.l_2 done = (Q0.l_2) o;
                    final Q0.l_2 failed = (Q0.l_2) o2;
                    final MainActivity mainActivity = (MainActivity) this.owner;
                    final LedgerScope ledgerScope = (LedgerScope) this.target;
                    final ActionTask5 task = new ActionTask5(mainActivity, (ReportEntry) this.callback, ledgerScope, 10);
                    final MultiStepCallback onDone = new MultiStepCallback(mainActivity, ledgerScope, (String) this.extra, done, 4);
                    final ResultHandler onFailed = new ResultHandler(mainActivity, ledgerScope, failed, 7);
                    final Executor executor = mainActivity.imageExecutor;
                    // The generation is read now, on the calling thread, and handed to the
                    // DeferredTask (mode 2) together with the work and both handlers.
                    final int generation = mainActivity.loadGeneration;
                    executor.execute(new DeferredTask(generation, task, onDone, onFailed, mainActivity));
                    return D0.i_2.a;
                }
                default: {
                    final JSONObject jsonObject2 = (JSONObject) o;
                    final String s2 = (String) o2;
                    final ChatClient teamMembersDialog = (ChatClient) this.owner;
                    // A dismissed dialog is left alone, so a late result changes nothing.
                    if (!teamMembersDialog.isShowing()) {
                        return D0.i_2.a;
                    }
                    // The form is re-enabled and the button text restored before either outcome is
                    // reported, so the user can retry after an error.
                    teamMembersDialog.submitting = false;
                    teamMembersDialog.setCancelable(true);
                    ChatClient.setEnabledRecursive(teamMembersDialog.rootLayout, true);
                    final Button button = (Button) this.target;
                    if (button != null) {
                        button.setText((CharSequence) this.extra);
                    }
                    // A null result means failure. The message in o2 is shown, or a default one
                    // when it is null, and the callback is not called.
                    if (jsonObject2 == null) {
                        teamMembersDialog.showError((s2 != null) ? s2 : "\u6682\u672a\u5b8c\u6210\uff0c\u8bf7\u91cd\u8bd5\u3002");
                        return D0.i_2.a;
                    }
                    ((Q0.l_2) this.callback).f(jsonObject2);
                    return D0.i_2.a;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
