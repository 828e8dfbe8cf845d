/*
 * Runs one of several deferred steps chosen by kind. The fields target, first and second hold a
 * payload whose types depend on that kind, and i holds a generation counter, a revision or a flag.
 * Kind 0 and the default branch make a request and then post the result to a task with
 * runOnUiThread. Kinds 1 to 5 act directly on an activity and drop their work when it is destroyed
 * or the value they captured no longer matches. A kind paired with the wrong payload fails with
 * ClassCastException, which run rethrows unchanged.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import app.dispatch.DispatchTask;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportActivity;
import com.dorvovel.mobile.SourceConnectionActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class BackgroundAction implements Runnable {
    /**
     * Selects the branch in run: values 0 to 5 each have a case, and any other value takes the
     * default branch.
     */
    public final int kind;
    /**
     * Kinds 1, 2 and 4 compare this with MainActivity.destroyCount, kind 5 with the artifact
     * revision, and kind 3 tests it for -1. Kind 0 and the default branch pass it on to the task
     * they post.
     */
    public final int i;
    /**
     * These payload slots are cast back in run according to kind: kind 0 expects a LedgerScreen
     * here, and the default branch expects the connection name string.
     */
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * The int value comes first and the kind last, and target is always the MainActivity.
     */
    public BackgroundAction(int i, MainActivity mainActivity, Object obj, Object obj2, int i2) {
        this.kind = i2;
        this.i = i;
        this.target = mainActivity;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Fixes kind 5: i is the report revision the action was built for, and str goes to the quote
     * button of the dialog.
     */
    public BackgroundAction(ReportActivity reportActivity, int i, Object obj, String str) {
        this.kind = 5;
        this.target = reportActivity;
        this.i = i;
        this.first = obj;
        this.second = str;
    }

    /**
     * Fills the same fields in a different argument order: payload first, then the int value, then
     * the kind. Here second must be Serializable.
     */
    public BackgroundAction(Object obj, Object obj2, Serializable serializable, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.first = obj2;
        this.second = serializable;
        this.i = i;
    }

    @Override
    public final void run() {
        try {
            switch (this.kind) {
                case 0: {
                    LedgerScreen screen = (LedgerScreen) this.target;
                    LedgerScope workspace = (LedgerScope) this.first;
                    D0.c_2 row = (D0.c_2) this.second;
                    Object result;
                    // A failure is caught and stored as the result instead of being thrown, so the
                    // UI task posted below always runs and gets either the response or the wrapped
                    // throwable.
                    try {
                        result = ApiRequests.postJsonDefault((ApiClient) screen.fetchBook(workspace).client, (String) row.a,
                                null, workspace.workspace, 2);
                    } catch (Throwable failure) {
                        result = new D0.d_2(failure);
                    }
                    // Only the follow-up moves to the UI thread; the request above runs on
                    // whatever thread runs this action.
                    screen.activity.runOnUiThread(new DeferredTask(screen, this.i, result, workspace, row, 0));
                    return;
                }
                case 1: {
                    MainActivity activity = (MainActivity) this.target;
                    // Drops the call when destroyCount has changed since this action was built or
                    // the activity is gone. Otherwise second goes to the callback unchanged.
                    if (this.i == activity.destroyCount && !activity.isDestroyed()) {
                        ((Q0.l_2) this.first).f(this.second);
                    }
                    return;
                }
                case 2: {
                    MainActivity activity = (MainActivity) this.target;
                    if (this.i == activity.destroyCount && !activity.isDestroyed()) {
                        Q0.l_2 callback = (Q0.l_2) this.first;
                        // A null callback falls back to a handler bound to the activity's
                        // handleError, so the exception is still reported.
                        if (callback == null) {
                            callback = new MainActivityHandler(1, activity, MainActivity.class, "handleError",
                                    "handleError(Ljava/lang/Exception;)V", 5);
                        }
                        callback.f((Exception) this.second);
                    }
                    return;
                }
                case 3: {
                    MainActivity activity = (MainActivity) this.target;
                    // This is cleared before any check, so the flag resets even when the activity
                    // is destroyed or the session has changed.
                    activity.awaitingResult = false;
                    if (!activity.isDestroyed()) {
                        UserSession userSession = activity.chatUiState;
                        // The result is applied only while the current session id equals the one
                        // captured in first. A missing session compares as a null id and never
                        // matches a non-null one.
                        if (Intrinsics.areEqual(userSession != null ? userSession.id : null, (String) this.first)) {
                            Object recordOrNull = this.second;
                            // A wrapped failure becomes null here, so it can never equal the
                            // workspace/conversation pair below.
                            if (recordOrNull instanceof D0.d_2) {
                                recordOrNull = null;
                            }
                            // Text mode is left only when the result equals the current workspace
                            // and conversation and i is -1. Any other i keeps the composer as it
                            // is.
                            if (Intrinsics.areEqual(recordOrNull, new D0.c_2(activity.currentWorkspace, activity.conversationId))
                                    && this.i == -1) {
                                VoiceComposer voiceComposer = activity.actionPanel;
                                if (voiceComposer != null) {
                                    voiceComposer.exitTextMode();
                                }
                            }
                            // Once the session matches, these refreshes run for both successes and
                            // failures.
                            activity.renderAttachments();
                            activity.updateFlowFooter();
                            Throwable exceptionOrNull = D0.e_2.a(this.second);
                            if (exceptionOrNull != null) {
                                String message = exceptionOrNull.getMessage();
                                // A failure whose message is null shows the fixed notice instead.
                                activity.showNotice(message == null ? "附件暂时无法读取，请重新选择。" : message);
                            }
                        }
                    }
                    return;
                }
                case 4: {
                    MainActivity activity = (MainActivity) this.target;
                    // Stale actions are dropped as in kind 1. In addition, both the workspace in
                    // first and the conversation in second must still be the current ones.
                    if (this.i == activity.destroyCount && !activity.isDestroyed()) {
                        LedgerScope workspace = activity.currentWorkspace;
                        LedgerScope requested = (LedgerScope) this.first;
                        if (Intrinsics.areEqual(workspace, requested)) {
                            String conversation = (String) this.second;
                            if (Intrinsics.areEqual(activity.conversationId, conversation)) {
                                Outbox outbox = activity.outbox;
                                if (outbox == null) {
                                    // throwUninitializedPropertyAccessException throws, so the
                                    // throw null after it is never reached.
                                    Intrinsics.throwUninitializedPropertyAccessException("outbox");
                                    throw null;
                                }
                                JSONObject outboxForRun = outbox.getOutbox(requested, conversation);
                                // The input is cleared only for an outbox entry whose stage is not
                                // save and that does not set preserve_text_draft. The field must
                                // also still hold exactly the queued text: composer_text "hi" with
                                // the field showing "hi!" leaves the field alone.
                                if (outboxForRun != null
                                        && !AssistantUtils.optStringOrEmpty("stage", outboxForRun).equals("save")
                                        && !outboxForRun.optBoolean("preserve_text_draft")) {
                                    EditText editText = activity.inputField;
                                    if (editText == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("input");
                                        throw null;
                                    }
                                    // composer_text is compared when present; otherwise the
                                    // entry's text value is used.
                                    if (Intrinsics.areEqual(editText.getText().toString(), outboxForRun.optString("composer_text",
                                            AssistantUtils.optStringOrEmpty("text", outboxForRun)))) {
                                        TextView textView = activity.inputField;
                                        if (textView == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("input");
                                            throw null;
                                        }
                                        textView.setText("");
                                    }
                                }
                                // This runs whenever workspace and conversation match, even when
                                // there is no outbox entry.
                                activity.refreshChatFlow(false);
                            }
                        }
                    }
                    return;
                }
                case 5: {
                    ReportActivity activity = (ReportActivity) this.target;
                    // Applied only while the report screen is alive, resumed and still on the
                    // requested revision. Once the artifact has moved to another revision, this
                    // result is discarded.
                    if (!activity.isDestroyed() && activity.resumed && activity.artifact.optInt("revision") == this.i) {
                        Object result = this.first;
                        // A successful result must be a JSONObject. Its sources array, or an empty
                        // list when that key is missing, gives one line per source.
                        if (!(result instanceof D0.d_2)) {
                            JSONObject report = (JSONObject) result;
                            JSONArray optJSONArray = report.optJSONArray("sources");
                            Iterable jsonObjectList = optJSONArray != null
                                    ? AssistantUtils.toJsonObjectList(optJSONArray) : E0.v_2.a;
                            ArrayList arrayList = new ArrayList(E0.p_2.Z(jsonObjectList));
                            Iterator it = jsonObjectList.iterator();
                            while (it.hasNext()) {
                                JSONObject source = (JSONObject) it.next();
                                // Each line is the title, a separator and the revision, plus the
                                // calculation on its own line when non-empty. For example, title
                                // Revenue, revision 3 and no calculation gives "Revenue · 版本 3".
                                StringBuilder sb = new StringBuilder();
                                sb.append(AssistantUtils.optStringOrEmpty("title", source));
                                sb.append(" · 版本 ");
                                sb.append(source.optInt("revision"));
                                String optStringOrEmpty = AssistantUtils.optStringOrEmpty("calculation", source);
                                sb.append(optStringOrEmpty.length() == 0 ? "" : "\n".concat(optStringOrEmpty));
                                arrayList.add(sb.toString());
                            }
                            // The source lines and the report's note make up the message. The
                            // positive button gets the string passed in at construction.
                            new AlertDialog.Builder(activity).setTitle("数据依据")
                                    .setMessage(E0.n_2.j0(E0.n_2.q0(arrayList,
                                            AssistantUtils.optStringOrEmpty("note", report)), "\n\n", null, 62))
                                    .setNegativeButton("关闭", null)
                                    .setPositiveButton("引用到对话",
                                            new DialogActionListener2(activity, 3, (String) this.second))
                                    .show();
                        }
                        // When this returns a throwable, the status text shows its message, or the
                        // fixed notice when that message is null.
                        Throwable exceptionOrNull = D0.e_2.a(result);
                        if (exceptionOrNull != null) {
                            TextView status = activity.statusText;
                            if (status == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("status");
                                throw null;
                            }
                            String message = exceptionOrNull.getMessage();
                            status.setText(message == null ? "暂时无法查看数据依据。" : message);
                        }
                    }
                    return;
                }
                default: {
                    // Builds [name, connection id, error] and hands it back to the activity on the UI thread.
                    SourceConnectionActivity activity = (SourceConnectionActivity) this.first;
                    String request = (String) this.second;
                    Object none = JSONObject.NULL;
                    // Slots 1 and 2 start as JSONObject.NULL, so the array always has three
                    // entries even when the request fails.
                    JSONArray reply = new JSONArray().put((String) this.target).put(none).put(none);
                    try {
                        SourceConnector connector = SourceConnector.INSTANCE;
                        LedgerScope scope = activity.session;
                        if (scope == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scope");
                            throw null;
                        }
                        // On success only slot 1 is filled, with the id string of the returned
                        // object, and slot 2 stays JSONObject.NULL.
                        reply.put(1, AssistantUtils.optStringOrEmpty("id",
                                connector.createConnection(activity, scope.workspace, request)));
                    } catch (Exception failure) {
                        String message = null;
                        // Only ApiErrorException messages reach the user. Any other exception, or a
                        // null message, shows the fixed notice.
                        if (failure instanceof ApiErrorException) {
                            message = failure.getMessage();
                        }
                        if (message == null) {
                            message = "手机暂未准备好，请检查登录和网络后重试。";
                        }
                        reply.put(2, message);
                    }
                    // The reply is posted back with i whether or not the request failed, so the
                    // activity always gets an answer.
                    activity.runOnUiThread(new DispatchTask(activity, this.i, reply, 6));
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable from a branch, including a ClassCastException from a mismatched
            // payload, leaves run as it is; rethrow only lets checked types pass without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
