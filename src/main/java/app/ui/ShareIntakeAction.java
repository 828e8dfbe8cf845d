/*
 * Carries out one of three share-intake actions on a ShareIntakeActivity, chosen by the mode fixed
 * at construction: cancelling a draft, picking a target conversation, or sending the item. invoke
 * reads the activity's JSON record in data, chiefly its state, id and task keys, and does nothing
 * at all while the activity's busy flag is set. Cancel removes the draft's stored attachments and
 * cache entries and finishes; pick opens a searchable conversation dialog; send either opens
 * MainActivity for a sent item or queues the item through ShareIntakeManager. Errors inside the
 * send path are shown in the activity's status view instead of propagating.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.check.Intrinsics.Checks;
import app.core.Done;
import currentAccount.AssistantStore;
import text.TextUtil;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ShareIntakeActivity;

import java.util.Collections;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single action object bound to one activity and one mode; invoke may run more than once, and
 * each run re-reads the activity's current fields.
 */
public final class ShareIntakeAction implements AssistantStore {
    /**
     * 0 selects cancel, 1 selects the conversation picker, and any other value selects send or
     * open.
     */
    public final int mode;
    /**
     * Source of every piece of shared state: busy, data, scope, store, files, api, ui, note,
     * status and conversations.
     */
    public final ShareIntakeActivity activity;

    public ShareIntakeAction(ShareIntakeActivity shareIntakeActivity, int type) {
        this.mode = type;
        this.activity = shareIntakeActivity;
    }

    /**
     * Every late-initialized activity field is checked right before each use; when one is null the
     * branch calls Checks.uninitialized and ends in a throw, so no later step in that branch runs.
     * Each branch returns Done.INSTANCE when it completes normally.
     */
    @Override
    public final Object invoke() {
        // Wraps the whole dispatch so checked exceptions, such as JSONException from data.put in
        // the cancel branch, can leave invoke without being declared.
        try {
            switch (this.mode) {
                // Cancel: cleanup runs only for a draft with a known scope, but the activity is
                // finished whenever it is not busy.
                case 0:
                    ShareIntakeActivity shareIntakeActivity = this.activity;
                    if (!shareIntakeActivity.busy) {
                        // Items in any other state, or a draft whose scope is still null, skip the
                        // cleanup and go straight to finish.
                        if (AssistantUtils.optStringOrEmpty("state", shareIntakeActivity.data).equals("draft") && shareIntakeActivity.scope != null) {
                            // The id builds the cache keys; for id "42" they are "attachments:42"
                            // and "share:42".
                            String optStringOrEmpty = AssistantUtils.optStringOrEmpty("id", shareIntakeActivity.data);
                            ConversationRepository store = shareIntakeActivity.store;
                            LedgerScope scope = shareIntakeActivity.scope;
                            if (store == null) {
                                Checks.uninitialized("store");
                                throw null;
                            } else if (scope != null) {
                                // The attachments entry holds an object whose items array lists
                                // one JSON object per stored file.
                                JSONArray items = store.getCachedJson(scope, "attachments:" + optStringOrEmpty).optJSONArray("items");
                                // A missing or non-array items value skips the deletions but still
                                // clears both cache keys.
                                if (items != null) {
                                    for (Object item : AssistantUtils.toJsonObjectList(items)) {
                                        JSONObject jSONObject = (JSONObject) item;
                                        // files and scope are re-read for every item, so each
                                        // deletion sees the activity's current values.
                                        AttachmentStore files = shareIntakeActivity.files;
                                        if (files == null) {
                                            Checks.uninitialized("files");
                                            throw null;
                                        }
                                        LedgerScope itemScope = shareIntakeActivity.scope;
                                        if (itemScope != null) {
                                            // Each file is deleted by its own id in the same
                                            // scope; an item without an id passes the value
                                            // optStringOrEmpty returns for it.
                                            files.delete(itemScope, AssistantUtils.optStringOrEmpty("id", jSONObject));
                                        } else {
                                            Checks.uninitialized("scope");
                                            throw null;
                                        }
                                    }
                                }
                                // Runs after the per-file deletions so the attachment list is
                                // still readable while they happen.
                                ConversationRepository store2 = shareIntakeActivity.store;
                                LedgerScope scope2 = shareIntakeActivity.scope;
                                if (store2 == null) {
                                    Checks.uninitialized("store");
                                    throw null;
                                } else if (scope2 != null) {
                                    // Drops the attachment list itself once its files are gone.
                                    store2.removeCachedJson(scope2, "attachments:" + optStringOrEmpty);
                                    ConversationRepository store3 = shareIntakeActivity.store;
                                    LedgerScope scope3 = shareIntakeActivity.scope;
                                    if (store3 == null) {
                                        Checks.uninitialized("store");
                                        throw null;
                                    } else if (scope3 != null) {
                                        // Drops the cached share record under the same id.
                                        store3.removeCachedJson(scope3, "share:" + optStringOrEmpty);
                                        // Marks the in-memory record cancelled before finish
                                        // closes the screen.
                                        shareIntakeActivity.data.put("state", "cancelled");
                                    } else {
                                        Checks.uninitialized("scope");
                                        throw null;
                                    }
                                } else {
                                    Checks.uninitialized("scope");
                                    throw null;
                                }
                            } else {
                                Checks.uninitialized("scope");
                                throw null;
                            }
                        }
                        // Reached after cleanup or when no cleanup applies; a busy activity is
                        // never finished here.
                        shareIntakeActivity.finish();
                    }
                    return Done.INSTANCE;
                // Picker: only a draft may have its target conversation changed.
                case 1:
                    ShareIntakeActivity shareIntakeActivity2 = this.activity;
                    if (!shareIntakeActivity2.busy) {
                        // A one-element set of allowed states, checked with contains against the
                        // record's state.
                        Set<String> states = Collections.singleton("draft");
                        if (states.contains(AssistantUtils.optStringOrEmpty("state", shareIntakeActivity2.data))) {
                            ThemedUiFactory ui = shareIntakeActivity2.ui;
                            if (ui == null) {
                                Checks.uninitialized("ui");
                                throw null;
                            }
                            // The row from the ui factory is the dialog's content, holding the
                            // search field above the list.
                            ViewGroup row = ui.createRow();
                            // Single-line search field whose text and hint colors come from the ui
                            // factory's "ink" and "muted" keys.
                            EditText search = new EditText(shareIntakeActivity2);
                            search.setHint("查找对话");
                            search.setSingleLine(true);
                            ThemedUiFactory ui2 = shareIntakeActivity2.ui;
                            if (ui2 == null) {
                                Checks.uninitialized("ui");
                                throw null;
                            }
                            search.setTextColor(ui2.resolveColor("ink"));
                            ThemedUiFactory ui3 = shareIntakeActivity2.ui;
                            if (ui3 == null) {
                                Checks.uninitialized("ui");
                                throw null;
                            }
                            search.setHintTextColor(ui3.resolveColor("muted"));
                            row.addView(search);
                            ListView listView = new ListView(shareIntakeActivity2);
                            ThemedUiFactory ui4 = shareIntakeActivity2.ui;
                            if (ui4 == null) {
                                Checks.uninitialized("ui");
                                throw null;
                            }
                            // The list fills the row's width and is 330 dp tall as converted by
                            // ui.dp.
                            row.addView(listView, new LinearLayout.LayoutParams(-1, ui4.dp(330)));
                            // objectRef.b starts as the activity's conversations; the same
                            // objectRef goes to the click listener, the text watcher and
                            // filterConversations, so all three work on one shared value.
                            R0.m_2 objectRef = new R0.m_2();
                            objectRef.b = shareIntakeActivity2.conversations;
                            // The dialog is created before the item listener, which needs it. The
                            // list is filled by filterConversations before show, so the first frame
                            // is already populated.
                            AlertDialog alertDialog = new AlertDialog.Builder(shareIntakeActivity2).setTitle("发送到哪个对话？").setView(row).setNegativeButton("取消", (DialogInterface.OnClickListener) null).create();
                            // The click listener gets the dialog so a choice can act on it.
                            listView.setOnItemClickListener(new ShareTargetClickListener(shareIntakeActivity2, objectRef, alertDialog));
                            // Typing in the search field reaches the watcher, which is built with
                            // the same list, field and objectRef as the first fill below.
                            search.addTextChangedListener(new InputWatcher(objectRef, shareIntakeActivity2, listView, search, 1));
                            ShareIntakeActivity.filterConversations(objectRef, shareIntakeActivity2, listView, search);
                            alertDialog.show();
                        }
                    }
                    return Done.INSTANCE;
                // Send or open, for every mode other than 0 and 1.
                default:
                    ShareIntakeActivity shareIntakeActivity3 = this.activity;
                    if (!shareIntakeActivity3.busy) {
                        // A sent item is not sent again; the user is taken to the main screen with
                        // the item's context.
                        if (AssistantUtils.optStringOrEmpty("state", shareIntakeActivity3.data).equals("sent")) {
                            // MainActivity receives the task from data, then the user and
                            // workspace from scope, as three string extras.
                            Intent intent = new Intent(shareIntakeActivity3, MainActivity.class).putExtra("shared_task", AssistantUtils.optStringOrEmpty("task", shareIntakeActivity3.data));
                            LedgerScope scope4 = shareIntakeActivity3.scope;
                            if (scope4 == null) {
                                Checks.uninitialized("scope");
                                throw null;
                            }
                            Intent putExtra = intent.putExtra("shared_user", scope4.user);
                            LedgerScope scope5 = shareIntakeActivity3.scope;
                            if (scope5 != null) {
                                // Flags are added to the intent before it starts, and this screen
                                // finishes right after.
                                shareIntakeActivity3.startActivity(putExtra.putExtra("shared_workspace", scope5.workspace).addFlags(603979776));
                                shareIntakeActivity3.finish();
                            } else {
                                Checks.uninitialized("scope");
                                throw null;
                            }
                        } else {
                            // Every failure from here on, including the validation below, ends as
                            // text in the status view.
                            try {
                                // getString throws JSONException when the record has no id, which
                                // the catch below shows as status text.
                                String string = shareIntakeActivity3.data.getString("id");
                                // Only drafts are validated and written to the outbox; items in
                                // other states skip straight to the reset below.
                                if (AssistantUtils.optStringOrEmpty("state", shareIntakeActivity3.data).equals("draft")) {
                                    ConversationRepository store4 = shareIntakeActivity3.store;
                                    LedgerScope scope6 = shareIntakeActivity3.scope;
                                    if (store4 == null) {
                                        Checks.uninitialized("store");
                                        throw null;
                                    } else if (scope6 != null) {
                                        // A missing items array becomes an empty one, so the
                                        // attachment count below is 0 rather than a failure.
                                        JSONArray items = store4.getCachedJson(scope6, "attachments:" + string).optJSONArray("items");
                                        JSONArray attachments = items == null ? new JSONArray() : items;
                                        EditText note = shareIntakeActivity3.note;
                                        if (note == null) {
                                            Checks.uninitialized("note");
                                            throw null;
                                        }
                                        // Surrounding whitespace is removed, so a note of only
                                        // spaces counts as empty.
                                        String trim = TextUtil.trim(note.getText().toString()).toString();
                                        // Example: an empty note with 0 attachments throws; an
                                        // empty note with 1 attachment continues; "  hi " becomes
                                        // "hi" and continues.
                                        if (trim.length() > 0 || attachments.length() > 0) {
                                            // The trimmed note, possibly empty, is written into
                                            // the record before it is queued.
                                            shareIntakeActivity3.data.put("text", trim);
                                            ConversationRepository api = shareIntakeActivity3.api;
                                            if (api != null) {
                                                ConversationRepository store5 = shareIntakeActivity3.store;
                                                if (store5 != null) {
                                                    AttachmentStore files = shareIntakeActivity3.files;
                                                    if (files != null) {
                                                        // The Outbox gets api and store plus a function
                                                        // built from files and the name and signature of its
                                                        // upload method.
                                                        Outbox outbox = new Outbox(api, store5, new DelegatingFunction(2, files, AttachmentStore.class, "upload", "upload(Lcom/dorvovel/mobile/Scope;Lorg/json/JSONObject;)Lcom/dorvovel/mobile/UploadPart;", 8));
                                                        LedgerScope scope7 = shareIntakeActivity3.scope;
                                                        if (scope7 != null) {
                                                            // An empty note is replaced by a fixed default
                                                            // message, so the outbox entry always carries text;
                                                            // the attachments and the record's task go along
                                                            // with the id.
                                                            Outbox.saveToOutbox(outbox, scope7, string, trim.length() == 0 ? "请接收这些资料。" : trim, null, null, true, null, attachments, null, AssistantUtils.optStringOrEmpty("task", shareIntakeActivity3.data), null, 1368);
                                                        } else {
                                                            Checks.uninitialized("scope");
                                                            throw null;
                                                        }
                                                    } else {
                                                        Checks.uninitialized("files");
                                                        throw null;
                                                    }
                                                } else {
                                                    Checks.uninitialized("store");
                                                    throw null;
                                                }
                                            } else {
                                                Checks.uninitialized("api");
                                                throw null;
                                            }
                                        } else {
                                            // Its message is what the user sees in the status
                                            // view.
                                            throw new IllegalArgumentException("请选择文件或填写要分享的内容。");
                                        }
                                    } else {
                                        Checks.uninitialized("scope");
                                        throw null;
                                    }
                                }
                                // Any item that is neither sent nor rejected above, a draft just
                                // written to the outbox or an item in another state, is reset to
                                // sending with 0 attempts, waiting false and no error.
                                shareIntakeActivity3.data.put("state", "sending").put("attempts", 0).put("waiting", false).remove("error");
                                ShareIntakeManager shareIntakeManager = ShareIntakeManager.INSTANCE;
                                ConversationRepository store6 = shareIntakeActivity3.store;
                                if (store6 != null) {
                                    LedgerScope scope8 = shareIntakeActivity3.scope;
                                    if (scope8 != null) {
                                        // Saved after the reset so the stored record already
                                        // carries the sending state.
                                        shareIntakeManager.saveItem(store6, scope8, shareIntakeActivity3.data);
                                        // Runs only after the save succeeded, so the scheduled job
                                        // and the start call below operate on the record as just
                                        // saved.
                                        shareIntakeManager.scheduleJob(shareIntakeActivity3, true);
                                        shareIntakeManager.start(shareIntakeActivity3);
                                        // Redraws the screen last so it reflects the updated
                                        // state.
                                        shareIntakeActivity3.render();
                                    } else {
                                        Checks.uninitialized("scope");
                                        throw null;
                                    }
                                } else {
                                    Checks.uninitialized("store");
                                    throw null;
                                }
                            } catch (Exception e) {
                                // The message may be the uninitialized-field failure, a JSON error
                                // or the validation message; the branch then returns normally.
                                TextView status = shareIntakeActivity3.status;
                                if (status != null) {
                                    status.setText(e.getMessage());
                                    return Done.INSTANCE;
                                }
                                Checks.uninitialized("status");
                                throw null;
                            }
                        }
                    }
                    // Also the result when the activity was busy and nothing happened.
                    return Done.INSTANCE;
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked never returns; the throw keyword only satisfies the compiler, and
            // the original throwable propagates unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is unchecked, so the
        // compiler accepts rethrowing any Throwable without a throws clause.
        throw (T) thrown;
    }
}
