/*
 * Acts as a two-argument callback with two unrelated behaviours, chosen by the constructor used.
 * The ProjectManager form (kind 0) ends a project request: it clears busy, notifies onRefresh, and
 * passes any error to a caller callback or to an alert. The MainActivity form (kind 1) receives an
 * id and a name. If the same conversation and message are still open and nothing for that message
 * is waiting to send, it stores the id in the message's cached material-reference entry. It then
 * prefills the input with a correction line and posts follow-up work to the input view.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.dorvovel.mobile.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackAction implements Q0.p_2 {
    public final int kind;
    public final Object owner;
    public final String text;
    public final Object extra;

    /**
     * Kind 0: text is reported to onRefresh on success. callback may be null, and then errors are
     * shown in a dialog instead.
     */
    public CallbackAction(ProjectManager projectManager, String text, Q0.l_2 callback) {
        this.kind = 0;
        this.owner = projectManager;
        this.text = text;
        this.extra = callback;
    }

    /**
     * Kind 1: text is the message id the action belongs to. Both conversation and text are
     * compared with the activity's current state when the callback fires.
     */
    public CallbackAction(MainActivity mainActivity, LedgerScope conversation, String text) {
        this.kind = 1;
        this.owner = mainActivity;
        this.extra = conversation;
        this.text = text;
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        try {
            switch (this.kind) {
                case 0:
                    // The result object is not used after this cast; only the error decides what
                    // happens.
                    JSONObject result = (JSONObject) obj;
                    Throwable error = (Throwable) obj2;
                    ProjectManager projectManager = (ProjectManager) this.owner;
                    // Busy is cleared first so the error path also frees the manager. onRefresh
                    // receives the text only on success and null on error.
                    projectManager.busy = false;
                    projectManager.onRefresh.f(error == null ? this.text : null);
                    // A caller callback takes over error handling completely and is called even on
                    // success with a null error. The alert appears only when there is no callback
                    // and the request failed.
                    Q0.l_2 callback = (Q0.l_2) this.extra;
                    if (callback != null) {
                        callback.f(error);
                    } else if (error != null) {
                        String message = ProjectManager.errorMessage(error);
                        new AlertDialog.Builder(projectManager.activity).setMessage(message).setPositiveButton("好", null).show();
                    }
                    return D0.i_2.a;
                default:
                    String id = (String) obj;
                    String name = (String) obj2;
                    int initMarker = MainActivity.initMarker;
                    Intrinsics.checkNotNullParameter(id, "id");
                    Intrinsics.checkNotNullParameter(name, "name");
                    MainActivity mainActivity = (MainActivity) this.owner;
                    LedgerScope current = mainActivity.currentConversation;
                    LedgerScope conversation = (LedgerScope) this.extra;
                    // The call is ignored when the user has since moved to another conversation or
                    // message, so a late reply cannot touch a different draft.
                    if (Intrinsics.areEqual(current, conversation) && Intrinsics.areEqual(mainActivity.currentMessageId, this.text)) {
                        Outbox outbox = mainActivity.outbox;
                        // outbox, store and input follow Kotlin lateinit rules: reading one before
                        // it is set throws instead of yielding null.
                        if (outbox == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("outbox");
                            throw null;
                        }
                        // A message still waiting in the outbox blocks the correction: the user is
                        // told to finish the current send first, and nothing else changes.
                        if (outbox.getOutbox(conversation, this.text) != null) {
                            mainActivity.showMessage("请先完成当前发送，再更正资料。");
                        } else {
                            Dialog dialog = mainActivity.openDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ConversationRepository store = mainActivity.store;
                            if (store == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            // The cache key is material-reference: plus the message id. A missing
                            // ids array is treated as empty, so the first correction starts from
                            // no ids.
                            JSONArray ids = store.getCachedJson(conversation, "material-reference:".concat(this.text)).optJSONArray("ids");
                            if (ids == null) {
                                ids = new JSONArray();
                            }
                            // Copies the cached ids into a list of strings, reading them with
                            // optString so non-string entries become their string form.
                            V0.a_2 range = C0.a_2.R(0, ids.length());
                            ArrayList arrayList = new ArrayList(E0.p_2.Z(range));
                            Iterator it = range.iterator();
                            while (((V0.b_2) it).c) {
                                arrayList.add(ids.optString(((V0.b_2) it).a()));
                            }
                            // The list returned by E0.n_2.q0 for the old ids and the chosen id is
                            // written back as a new JSON array under the same key.
                            ArrayList updatedIds = E0.n_2.q0(arrayList, id);
                            ConversationRepository updatedStore = mainActivity.store;
                            if (updatedStore == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("store");
                                throw null;
                            }
                            String key = "material-reference:".concat(this.text);
                            JSONObject payload = new JSONObject().put("ids", new JSONArray(E0.n_2.c0(updatedIds)));
                            Intrinsics.checkNotNullExpressionValue(payload, "put(...)");
                            updatedStore.storeCachedJson(conversation, key, payload);
                            VoiceComposer voiceComposer = mainActivity.actionPanel;
                            if (voiceComposer != null) {
                                voiceComposer.refreshUi();
                            }
                            EditText editText = mainActivity.input;
                            if (editText == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                throw null;
                            }
                            // The current draft and a correction line naming the chosen item are
                            // kept only when non-empty, then passed with a blank-line separator to
                            // E0.n_2.j0. With an empty draft, only the correction line remains.
                            Iterable parts = E0.l_2.T(new String[]{editText.getText().toString(), E0.d_2.j("我想更正《", name, "》：")});
                            ArrayList arrayList2 = new ArrayList();
                            for (Object part : parts) {
                                if (((String) part).length() > 0) {
                                    arrayList2.add(part);
                                }
                            }
                            editText.setText(E0.n_2.j0(arrayList2, "\n\n", null, 62));
                            EditText editText2 = mainActivity.input;
                            if (editText2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                throw null;
                            }
                            // Puts the cursor at the end so typing continues after the inserted
                            // line.
                            editText2.setSelection(editText2.getText().length());
                            // Hides the panel and refreshes the input before footerHolder is set
                            // to a D0.c_2 built from this conversation and message id.
                            mainActivity.setPanelVisible(false);
                            mainActivity.refreshInput();
                            mainActivity.footerHolder = new D0.c_2(conversation, this.text);
                            EditText editText3 = mainActivity.input;
                            if (editText3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("input");
                                throw null;
                            }
                            // View.post queues ActivityRunnable kind 5 on the UI thread's message
                            // queue, so it runs after this callback has returned.
                            editText3.post(new ActivityRunnable(mainActivity, 5));
                        }
                    }
                    return D0.i_2.a;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
