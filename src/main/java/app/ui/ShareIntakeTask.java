/*
 * Runs the two halves of taking in content shared from another app. Mode 0 resolves the signed-in
 * user and workspace and loads the task list. It then either reopens a saved share named by the
 * resume_share extra or builds a new draft from the sent text and files, and saves it through
 * ShareIntakeManager. It ends by posting mode 1 with runOnUiThread, or by posting any error in an
 * ActionRunnable. Mode 1 shows the draft text and refreshes the activity, relying on the scope,
 * conversations and data fields that mode 0 fills.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dorvovel.mobile.ShareIntakeActivity;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.check.Intrinsics.Checks;
import util.MathUtils;
import app.dispatch.ActionRunnable;
import app.collect.EmptyLists;
import collections.ListChunker;

public final class ShareIntakeTask implements Runnable {
    public final int mode;
    public final ShareIntakeActivity activity;

    /**
     * Mode 0 is the loading work; any other value is the screen update.
     */
    public ShareIntakeTask(ShareIntakeActivity shareIntakeActivity, int i) {
        this.mode = i;
        this.activity = shareIntakeActivity;
    }

    @Override
    public final void run() {
        ShareIntakeActivity shareIntakeActivity = this.activity;
        switch (this.mode) {
            case 0:
                try {
                    ConversationRepository conversationRepository = shareIntakeActivity.api;
                    if (conversationRepository == null) {
                        Checks.fail("api");
                        throw null;
                    }
                    // A null session ends the share with an error message.
                    UserSession loadSessionState = conversationRepository.loadSessionState();
                    if (loadSessionState == null) {
                        throw new IllegalStateException("请先登录示例应用，再从原应用分享。");
                    }
                    List list = loadSessionState.organizations;
                    String str2 = loadSessionState.id;
                    JsonCacheStore jsonCacheStore = shareIntakeActivity.secure;
                    if (jsonCacheStore == null) {
                        Checks.fail("secure");
                        throw null;
                    }
                    // The cached share-active-session record supplies a remembered workspace only
                    // when its user field equals the current session id; otherwise str stays null.
                    JSONObject request = jsonCacheStore.request("share-active-session");
                    String str = null;
                    if (request != null) {
                        JSONObject jSONObject = AssistantUtils.optStringOrEmpty("user", request).equals(str2) ? request : null;
                        if (jSONObject != null) {
                            str = AssistantUtils.optStringOrEmpty("workspace", jSONObject);
                        }
                    }
                    // Prefer the workspace remembered for this user, then the home one, then the first.
                    Object found = null;
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        Object next = it.next();
                        // str may be null, and equals(null) is false, so with no remembered
                        // workspace this loop finds nothing and the fallbacks run.
                        if (((Organization) next).orgId.equals(str)) {
                            found = next;
                            break;
                        }
                    }
                    Organization organization = (Organization) found;
                    if (organization == null) {
                        Object homeFound = null;
                        Iterator it2 = list.iterator();
                        while (it2.hasNext()) {
                            Object next2 = it2.next();
                            if (((Organization) next2).orgId.equals(loadSessionState.home)) {
                                homeFound = next2;
                                break;
                            }
                        }
                        organization = (Organization) homeFound;
                        // The assignment inside the condition takes the first organization. If
                        // ListChunker.first also yields null, there is no workspace and the share
                        // fails.
                        if (organization == null && (organization = (Organization) ListChunker.first(list)) == null) {
                            throw new IllegalStateException("账号暂未就绪。");
                        }
                    }
                    // scope pairs the user id with the chosen organization, and every later load
                    // and save uses it.
                    shareIntakeActivity.scope = new LedgerScope(str2, organization.orgId);
                    ConversationRepository conversationRepository2 = shareIntakeActivity.api;
                    if (conversationRepository2 == null) {
                        Checks.fail("api");
                        throw null;
                    }
                    JSONObject loadDirectory = conversationRepository2.loadDirectory(shareIntakeActivity.scope);
                    JSONArray optJSONArray = loadDirectory.optJSONArray("tasks");
                    List tasks = optJSONArray != null ? AssistantUtils.toJsonObjectList(optJSONArray) : null;
                    // A directory without a tasks array gives an empty list, so the later lookups
                    // never see null.
                    shareIntakeActivity.conversations = tasks == null ? EmptyLists.EMPTY : tasks;
                    JsonCacheStore jsonCacheStore2 = shareIntakeActivity.secure;
                    if (jsonCacheStore2 == null) {
                        Checks.fail("secure");
                        throw null;
                    }
                    // The record is read again and kept only for the same user, so its stamp
                    // carries over between that user's shares. A different or absent user gets a
                    // new record with a random stamp. The chosen workspace is then written back so
                    // the next share starts from it.
                    JSONObject request2 = jsonCacheStore2.request("share-active-session");
                    if (request2 != null && !AssistantUtils.optStringOrEmpty("user", request2).equals(str2)) {
                        request2 = null;
                    }
                    if (request2 == null) {
                        request2 = new JSONObject().put("user", str2).put("stamp", UUID.randomUUID().toString());
                    }
                    JsonCacheStore jsonCacheStore3 = shareIntakeActivity.secure;
                    if (jsonCacheStore3 == null) {
                        Checks.fail("secure");
                        throw null;
                    }
                    LedgerScope ledgerScope = shareIntakeActivity.scope;
                    if (ledgerScope == null) {
                        Checks.fail("scope");
                        throw null;
                    }
                    JSONObject put = request2.put("workspace", ledgerScope.workspace);
                    Checks.checkValue("put(...)", put);
                    jsonCacheStore3.onEvent("share-active-session", put);
                    // A resume_share extra reopens a share saved earlier instead of reading the
                    // intent's content.
                    String stringExtra = shareIntakeActivity.getIntent().getStringExtra("resume_share");
                    if (stringExtra != null) {
                        ConversationRepository conversationRepository3 = shareIntakeActivity.store;
                        if (conversationRepository3 == null) {
                            Checks.fail("store");
                            throw null;
                        }
                        LedgerScope ledgerScope2 = shareIntakeActivity.scope;
                        if (ledgerScope2 == null) {
                            Checks.fail("scope");
                            throw null;
                        }
                        // The id is checked before it is built into the cache key share:<id>. A
                        // cached entry without an id field counts as a share that no longer
                        // exists.
                        AssistantUtils.requireValidId(stringExtra);
                        shareIntakeActivity.data = conversationRepository3.getCachedJson(ledgerScope2, "share:" + stringExtra);
                        if (!shareIntakeActivity.data.has("id")) {
                            throw new IllegalArgumentException("这次分享已不存在。");
                        }
                        shareIntakeActivity.runOnUiThread(new ShareIntakeTask(shareIntakeActivity, 1));
                        return;
                    }
                    // Without a resume extra, only the SEND and SEND_MULTIPLE actions are
                    // accepted.
                    if (!MathUtils.asList(new String[]{"android.intent.action.SEND", "android.intent.action.SEND_MULTIPLE"}).contains(shareIntakeActivity.getIntent().getAction())) {
                        throw new IllegalArgumentException("分享入口无效。");
                    }
                    // Each new draft gets a local id of local-share- plus a random UUID and starts
                    // in the draft state.
                    final String concat = "local-share-".concat(UUID.randomUUID().toString());
                    ConversationRepository conversationRepository4 = shareIntakeActivity.store;
                    if (conversationRepository4 == null) {
                        Checks.fail("store");
                        throw null;
                    }
                    LedgerScope ledgerScope3 = shareIntakeActivity.scope;
                    if (ledgerScope3 == null) {
                        Checks.fail("scope");
                        throw null;
                    }
                    // The task last open in navigation becomes the draft's target only if it is
                    // still among the loaded tasks. Otherwise, or when the list is empty, the
                    // target is "new".
                    final String optString = AssistantUtils.optStringOrEmpty("task", conversationRepository4.getCachedJson(ledgerScope3, "navigation"));
                    JSONObject put2 = new JSONObject().put("id", concat).put("state", "draft");
                    // Keep the remembered task only if it is still among the loaded ones.
                    List list2 = shareIntakeActivity.conversations;
                    boolean known = false;
                    if (!list2.isEmpty()) {
                        Iterator it3 = list2.iterator();
                        while (it3.hasNext()) {
                            if (AssistantUtils.optStringOrEmpty("id", (JSONObject) it3.next()).equals(optString)) {
                                known = true;
                                break;
                            }
                        }
                    }
                    String task = known ? optString : null;
                    JSONObject put3 = put2.put("task", task != null ? task : "new");
                    ShareIntakeManager shareIntakeManager = ShareIntakeManager.INSTANCE;
                    Intent intent = shareIntakeActivity.getIntent();
                    Checks.checkValue("getIntent(...)", intent);
                    CharSequence charSequenceExtra = intent.getCharSequenceExtra("android.intent.extra.TEXT");
                    // Missing text becomes an empty string, and text longer than 8000 characters
                    // is rejected rather than cut short.
                    String obj = charSequenceExtra != null ? charSequenceExtra.toString() : null;
                    if (obj == null) {
                        obj = "";
                    }
                    if (obj.length() > 8000) {
                        throw new IllegalArgumentException("分享的文字较长，请改为文件后发送。");
                    }
                    JSONObject put4 = put3.put("text", obj);
                    Checks.checkValue("put(...)", put4);
                    shareIntakeActivity.data = put4;
                    ConversationRepository conversationRepository5 = shareIntakeActivity.store;
                    if (conversationRepository5 == null) {
                        Checks.fail("store");
                        throw null;
                    }
                    LedgerScope ledgerScope4 = shareIntakeActivity.scope;
                    if (ledgerScope4 == null) {
                        Checks.fail("scope");
                        throw null;
                    }
                    // The draft is saved once before any file is read, and again afterwards with
                    // the failure list added.
                    shareIntakeManager.saveItem(conversationRepository5, ledgerScope4, put4);
                    Object obj2 = AttachmentPicker.REQUEST_CODES;
                    JsonCacheStore jsonCacheStore4 = shareIntakeActivity.secure;
                    if (jsonCacheStore4 == null) {
                        Checks.fail("secure");
                        throw null;
                    }
                    ConversationRepository conversationRepository6 = shareIntakeActivity.store;
                    if (conversationRepository6 == null) {
                        Checks.fail("store");
                        throw null;
                    }
                    AttachmentStore attachmentStore = shareIntakeActivity.files;
                    if (attachmentStore == null) {
                        Checks.fail("files");
                        throw null;
                    }
                    // Files are saved against the draft id held in concat.
                    final AttachmentPicker attachmentPicker = new AttachmentPicker(shareIntakeActivity, jsonCacheStore4, conversationRepository6, attachmentStore);
                    final JSONArray jSONArray = new JSONArray();
                    JSONObject optJSONObject = loadDirectory.optJSONObject("upload_limits");
                    // The per-file limit comes from the directory's upload_limits.file_bytes and
                    // defaults to 209715200 bytes, which is 200 × 1024 × 1024.
                    long optLong = optJSONObject != null ? optJSONObject.optLong("file_bytes", 209715200L) : 209715200L;
                    Intent intent2 = shareIntakeActivity.getIntent();
                    Checks.checkValue("getIntent(...)", intent2);
                    Iterator it4 = ShareIntakeManager.extractUris(intent2).iterator();
                    // A file that cannot be read is recorded as a failure instead of aborting the share.
                    while (it4.hasNext()) {
                        Uri uri = (Uri) it4.next();
                        try {
                            LedgerScope ledgerScope5 = shareIntakeActivity.scope;
                            if (ledgerScope5 == null) {
                                Checks.fail("scope");
                                throw null;
                            }
                            // Each call gets a one-element list inside its own try, which isolates
                            // failures file by file and keeps them in URI order.
                            attachmentPicker.saveAttachments(ledgerScope5, concat, MathUtils.singletonList(uri), optLong, null);
                        } catch (Exception e) {
                            String message = e.getMessage();
                            if (message == null) {
                                // An exception without a message is recorded with a fixed fallback
                                // text.
                                message = "一份文件未能读取，请重新分享。";
                            }
                            jSONArray.put(message);
                        }
                    }
                    // Every new draft gets a failures array, which is empty when all files were
                    // saved.
                    shareIntakeActivity.data.put("failures", jSONArray);
                    ShareIntakeManager shareIntakeManager2 = ShareIntakeManager.INSTANCE;
                    ConversationRepository conversationRepository7 = shareIntakeActivity.store;
                    if (conversationRepository7 == null) {
                        Checks.fail("store");
                        throw null;
                    }
                    LedgerScope ledgerScope6 = shareIntakeActivity.scope;
                    if (ledgerScope6 != null) {
                        shareIntakeManager2.saveItem(conversationRepository7, ledgerScope6, shareIntakeActivity.data);
                        shareIntakeActivity.runOnUiThread(new ShareIntakeTask(shareIntakeActivity, 1));
                        return;
                    } else {
                        Checks.fail("scope");
                        throw null;
                    }
                } catch (Exception e2) {
                    // Any Exception from mode 0, including the validation errors above, goes to
                    // the UI thread instead of finishing the share. Errors are not caught here.
                    shareIntakeActivity.runOnUiThread(new ActionRunnable(shareIntakeActivity, 14, e2));
                    return;
                }
            default:
                // Nothing is updated once the activity is finishing, since the loading work may
                // end after the user has left.
                if (shareIntakeActivity.isFinishing()) {
                    return;
                }
                // Clears busy and shows the draft text, or an empty string when data has none. It
                // then re-renders and queues the activity's updater on its handler.
                shareIntakeActivity.busy = false;
                TextView textView = shareIntakeActivity.note;
                if (textView == null) {
                    Checks.fail("note");
                    throw null;
                }
                textView.setText(AssistantUtils.optStringOrEmpty("text", shareIntakeActivity.data));
                shareIntakeActivity.render();
                shareIntakeActivity.handler.post(shareIntakeActivity.updater);
                return;
        }
    }
}
