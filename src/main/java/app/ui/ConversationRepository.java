/*
 * Turns server responses and a key-value cache into the flat JSON shapes the screens read, and
 * routes scanned QR text into the login scanner screen. Every method casts the single target to
 * the one type it needs. Network methods call ApiRequests.postJsonDefault with the scope's
 * workspace and reshape the reply. Cache methods compose keys from a LedgerScope and read or write
 * through JsonCacheStore. Each cache write also records its key in a per-user index, which
 * clearAccountCache uses to remove them all. Every cache read and write synchronizes on the one
 * static lock, and a locked account reads as empty and refuses writes.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import com.dorvovel.mobile.AppLoginScannerActivity;
import com.journeyapps.barcodescanner.BarcodeView;

import collections.CollectionAppends;
import collections.CollectionUtils2;
import app.collect.EmptyLists;
import collections.ListChunker;
import util.Lists;
import collections.Strings;
import app.dispatch.ActionRunnable;
import util.MathUtils;
import app.scan.ScanCallback;
import app.scan.ScanResult;
import app.sequence.Iterables;
import app.text.PatternMatch;
import text.StringChecks;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method casts target to the one type it needs. Network methods use ApiClient, cache methods
 * use JsonCacheStore, handleScanResult uses AppLoginScannerActivity, saveAssistantAvatar uses
 * another ConversationRepository, and copyText and shareText a Context. An instance built around any other type fails with
 * ClassCastException on those methods.
 */
public final class ConversationRepository implements ScanCallback {
    /**
     * Shared by every instance, so cache calls through different repositories still run one at a
     * time. Java monitors are reentrant, so transferConversationKeys and saveDraft can call
     * getCachedJson and storeCachedJson while already holding it.
     */
    public static final Object lock = new Object();
    /**
     * Set once by a constructor and cast by each method to the type that method needs.
     */
    public final Object target;

    public ConversationRepository(ApiClient apiClient) {
        this.target = apiClient;
    }

    public ConversationRepository(ConversationRepository store) {
        this.target = store;
    }

    public ConversationRepository(Object target) {
        this.target = target;
    }

    public ConversationRepository() {
        this.target = new LinkedHashMap<>();
    }

    // Follows the "before" cursor until every page of the group has been merged into its items.
    public static void appendPagedItems(ConversationRepository context, LedgerScope scope, JSONObject request, String group) throws UnsupportedEncodingException, JSONException {
        // A group that arrives without an items array starts from an empty one, so later pages
        // still have somewhere to go.
        JSONArray jSONArray = request.optJSONArray("items");
        if (jSONArray == null) {
            jSONArray = new JSONArray();
        }
        String strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("before", request);
        // An empty cursor ends the loop, so a group whose first response has no "before" value
        // makes no request at all.
        while (strOptStringOrEmpty.length() > 0) {
            // The group and cursor are URL-encoded into the query, for example "project:42"
            // becomes "project%3A42".
            JSONObject jSONObjectCallWithDefaults = ApiRequests.postJsonDefault((ApiClient) context.target, "/v1/directory/conversations?group=" + URLEncoder.encode(group, "UTF-8") + "&before=" + URLEncoder.encode(strOptStringOrEmpty, "UTF-8"), null, scope.workspace, 2);
            JSONArray jSONArrayOptJSONArray = jSONObjectCallWithDefaults.optJSONArray("items");
            if (jSONArrayOptJSONArray != null) {
                // Items of each older page are appended after those already held, so the array
                // keeps the server's page order.
                Iterator it = AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    jSONArray.put((JSONObject) it.next());
                }
            }
            // The next cursor comes from the page just fetched. A page without one ends the
            // paging.
            strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("before", jSONObjectCallWithDefaults);
        }
        // The cursor is set to JSON null, so readers of this object see a group with no more pages
        // to fetch.
        request.put("items", jSONArray).put("before", JSONObject.NULL);
    }

    @Override
    public final void handleScanResult(ScanResult scanResult) {
        String text = scanResult.result.getText();
        AppLoginScannerActivity appLoginScannerActivity = (AppLoginScannerActivity) this.target;
        // A result is acted on only while scanning is enabled and nothing is in progress. Scanning
        // is switched off at once, so further results that arrive are ignored.
        if (appLoginScannerActivity.scanEnabled && !appLoginScannerActivity.busy) {
            appLoginScannerActivity.scanEnabled = false;
            BarcodeView barcodeView = appLoginScannerActivity.scanner;
            barcodeView.h();
            View view = appLoginScannerActivity.scanner;
            // 8 is View.GONE, which hides the scanner and also removes it from layout.
            view.setVisibility(8);
            // An SMS binding code is exactly 131 characters long.
            PatternMatch match;
            // The length test runs before the pattern, so only 131-character text is matched.
            // Groups 1 and 2 of the match become the ticket.
            SmsBindingTicket smsBindingTicket = (text.length() == 131 && (match = SmsBindingTicket.SMS_BIND_PATTERN.match(text)) != null) ? new SmsBindingTicket((String) match.groups().get(1), (String) match.groups().get(2)) : null;
            if (smsBindingTicket != null) {
                // Marking the activity busy keeps the guard above closed while the executor runs
                // the binding work.
                appLoginScannerActivity.busy = true;
                AppLoginScannerActivity.render(appLoginScannerActivity, "正在读取收码绑定", "请稍候…", null, null, null, 60);
                appLoginScannerActivity.executor.execute(new ActionRunnable(appLoginScannerActivity, 2, smsBindingTicket));
                return;
            }
            URI uri = appLoginScannerActivity.baseUri;
            InvitationReference invitationReferenceParseInviteInput = ApiRequests.parseInviteInput(text, uri);
            if (invitationReferenceParseInviteInput != null) {
                // An invitation goes back to the calling screen as RESULT_OK (-1), together with
                // the session's user and workspace, and the scanner closes.
                Intent intentPutExtra = new Intent().putExtra("invitation_key", invitationReferenceParseInviteInput.key).putExtra("invitation_value", invitationReferenceParseInviteInput.value);
                LedgerScope ledgerScope = appLoginScannerActivity.session;
                Intent intentPutExtra2 = intentPutExtra.putExtra("user", ledgerScope.user);
                LedgerScope ledgerScope2 = appLoginScannerActivity.session;
                appLoginScannerActivity.setResult(-1, intentPutExtra2.putExtra("workspace", ledgerScope2.workspace));
                appLoginScannerActivity.finish();
                return;
            }
            // A login QR code is exactly 128 characters long.
            PatternMatch qrMatch;
            PendingQr pendingQr = (text.length() == 128 && (qrMatch = PendingQr.QR_PATTERN.match(text)) != null) ? new PendingQr((String) qrMatch.groups().get(1), (String) qrMatch.groups().get(2)) : null;
            // Text that matches none of the three forms only shows an error. Within this method,
            // scanEnabled stays false after that.
            if (pendingQr == null) {
                appLoginScannerActivity.showScanError("请扫描云账通的登录、团队邀请或收码手机绑定二维码。");
                return;
            }
            // The parsed code is kept on the activity before the inspect request is posted with
            // it.
            appLoginScannerActivity.pendingQr = pendingQr;
            AppLoginScannerActivity.render(appLoginScannerActivity, "正在确认设备", "请稍候…", null, null, null, 60);
            appLoginScannerActivity.postRequest("/v1/auth/qr/inspect", pendingQr, null, new LoginResultHandler(appLoginScannerActivity, 1));
        }
    }

    /**
     * Fetches one conversation and rebuilds it as a single state object. It holds the status,
     * messages, questions, progress feedback, streaming draft, files and native request lists,
     * plus the pending-request flags derived from them. Every throwable, including the id mismatch
     * below, leaves through sneakyThrow unchanged.
     */
    public final JSONObject buildConversationState(LedgerScope scope, String task) {
        try {
            boolean z;
            // The id is checked before it is pasted into the request path.
            AssistantUtils.requireValidId(task);
            JSONObject jSONObjectCallWithDefaults = ApiRequests.postJsonDefault((ApiClient) this.target, "/v1/conversations/".concat(task), null, scope.workspace, 2);
            // A reply for a different id is rejected rather than shown as this conversation's
            // state.
            if (!AssistantUtils.optStringOrEmpty("id", jSONObjectCallWithDefaults).equals(task)) {
                throw new IllegalArgumentException("对话状态暂未确认。");
            }
            // A missing progress object becomes an empty one, so the optBoolean and optInt reads
            // below return false and 0.
            JSONObject jSONObjectOptJSONObject = jSONObjectCallWithDefaults.optJSONObject("progress");
            if (jSONObjectOptJSONObject == null) {
                jSONObjectOptJSONObject = new JSONObject();
            }
            // A conversation counts as running when it is busy or has queued work. For example,
            // busy=false with queued=2 gives running.
            boolean z2 = jSONObjectOptJSONObject.optBoolean("busy") || jSONObjectOptJSONObject.optInt("queued") > 0;
            JSONObject jSONObjectOptJSONObject2 = jSONObjectOptJSONObject.optJSONObject("feedback");
            String str = "stopped";
            Iterable<String> iterableListOf = Lists.listOf(new String[]{"updatedLabel", "recent", "detail", "checkedLabel"});
            ArrayList arrayList = new ArrayList(CollectionUtils2.sizeOf(iterableListOf));
            for (String str2 : iterableListOf) {
                // Without a feedback object, every one of the four fields becomes an empty string.
                String strOptStringOrEmpty = jSONObjectOptJSONObject2 != null ? AssistantUtils.optStringOrEmpty(str2, jSONObjectOptJSONObject2) : null;
                if (strOptStringOrEmpty == null) {
                    strOptStringOrEmpty = "";
                }
                arrayList.add(strOptStringOrEmpty);
            }
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : arrayList) {
                if (((String) obj).length() > 0) {
                    arrayList2.add(obj);
                }
            }
            // Empty fields are dropped before joining. For example, "2m", "", "Reading", "" gives
            // "2m\nReading".
            String strJoin = ListChunker.join(arrayList2, "\n", null, 62);
            // The status is chosen in this order: running, then the stopped flag (which keeps the
            // initial "stopped"), then failure, then open questions, and otherwise completed.
            if (z2) {
                str = "running";
            } else if (!jSONObjectCallWithDefaults.optBoolean("stopped")) {
                str = !jSONObjectCallWithDefaults.isNull("failure") ? "failed" : !jSONObjectCallWithDefaults.isNull("questions") ? "awaiting_input" : "completed";
            }
            JSONArray jSONArrayOptJSONArray = jSONObjectCallWithDefaults.optJSONArray("inputChanges");
            if (jSONArrayOptJSONArray == null) {
                jSONArrayOptJSONArray = new JSONArray();
            }
            // Messages are merged with the input changes, and the first merged message's "created"
            // value becomes the conversation's "updated" time, or "" when there are no messages.
            JSONArray jSONArray = new JSONArray(AssistantUtils.mergeResumedInputs(AssistantUtils.toJsonObjectList(AssistantUtils.buildMessageArray(jSONObjectCallWithDefaults)), AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray)));
            JSONObject jSONObject = (JSONObject) ListChunker.firstOrNull(AssistantUtils.toJsonObjectList(jSONArray));
            String strOptStringOrEmpty2 = jSONObject != null ? AssistantUtils.optStringOrEmpty("created", jSONObject) : null;
            if (strOptStringOrEmpty2 == null) {
                strOptStringOrEmpty2 = "";
            }
            // Partial text is a reply still being written. It controls the "writing" state and the
            // draft entry below.
            String strOptStringOrEmpty3 = AssistantUtils.optStringOrEmpty("partial", jSONObjectOptJSONObject);
            JSONObject jSONObjectPut = new JSONObject().put("id", AssistantUtils.optStringOrEmpty("id", jSONObjectCallWithDefaults)).put("title", AssistantUtils.optStringOrEmpty("title", jSONObjectCallWithDefaults)).put("status", str).put("execution_status", str).put("updated", strOptStringOrEmpty2);
            JSONObject jSONObjectOptJSONObject3 = jSONObjectCallWithDefaults.optJSONObject("questions");
            // The question fields are always present, as JSON null when there are no questions, so
            // readers can test them without checking that the keys exist.
            Object questionItems = jSONObjectOptJSONObject3 != null ? jSONObjectOptJSONObject3.optJSONArray("items") : null;
            if (questionItems == null) {
                questionItems = JSONObject.NULL;
            }
            JSONObject jSONObjectPut2 = jSONObjectPut.put("questions", questionItems);
            Object questionVersion = jSONObjectOptJSONObject3 != null ? jSONObjectOptJSONObject3.opt("id") : null;
            if (questionVersion == null) {
                questionVersion = JSONObject.NULL;
            }
            JSONObject jSONObjectPut3 = jSONObjectPut2.put("question_version", questionVersion);
            Object questionOwner = jSONObjectOptJSONObject3 != null ? jSONObjectOptJSONObject3.opt("messageId") : null;
            if (questionOwner == null) {
                questionOwner = JSONObject.NULL;
            }
            JSONObject jSONObjectPut4 = jSONObjectPut3.put("question_owner_message_id", questionOwner);
            JSONObject jSONObjectPut5 = jSONObjectPut4.put("messages", jSONArray);
            Object objOpt = jSONObjectCallWithDefaults.opt("before");
            if (objOpt == null) {
                objOpt = JSONObject.NULL;
            }
            JSONObject jSONObjectPut6 = jSONObjectPut5.put("messages_before", objOpt);
            Object objOpt2 = jSONObjectCallWithDefaults.opt("after");
            if (objOpt2 == null) {
                objOpt2 = JSONObject.NULL;
            }
            // While running, the state comes from the feedback object when there is one. Otherwise
            // it is "working" when there is no partial text and "writing" when there is. When not
            // running, state repeats the status, title and detail are empty, and animated and
            // can_stop are false. Animation defaults to on when there is no feedback object.
            JSONObject jSONObjectPut7 = jSONObjectPut6.put("feedback_cursor", objOpt2).put("work_feedback", new JSONObject().put("state", z2 ? jSONObjectOptJSONObject2 != null ? AssistantUtils.optStringOrEmpty("state", jSONObjectOptJSONObject2) : strOptStringOrEmpty3.length() == 0 ? "working" : "writing" : str).put("title", z2 ? jSONObjectOptJSONObject2 != null ? AssistantUtils.optStringOrEmpty("title", jSONObjectOptJSONObject2) : AssistantUtils.optStringOrEmpty("label", jSONObjectOptJSONObject).length() == 0 ? "正在分析与组织回复" : AssistantUtils.optStringOrEmpty("label", jSONObjectOptJSONObject) : "").put("detail", z2 ? strJoin : "").put("animated", z2 && (jSONObjectOptJSONObject2 != null ? jSONObjectOptJSONObject2.optBoolean("animated") : true)).put("can_stop", z2));
            JSONArray jSONArray2 = new JSONArray();
            // A single draft entry is made only when there is partial text. Its id is the
            // conversation id with a "native-live:" prefix, and its times reuse the first
            // message's created value.
            if (strOptStringOrEmpty3.length() > 0) {
                jSONArray2.put(new JSONObject().put("id", "native-live:" + AssistantUtils.optStringOrEmpty("id", jSONObjectCallWithDefaults)).put("state", "streaming").put("content", strOptStringOrEmpty3).put("sequence", 0).put("created", strOptStringOrEmpty2).put("updated", strOptStringOrEmpty2));
            }
            JSONObject jSONObjectPut8 = jSONObjectPut7.put("reply_drafts", jSONArray2);
            JSONArray jSONArrayOptJSONArray2 = jSONObjectCallWithDefaults.optJSONArray("messages");
            Iterable jsonObjectList = jSONArrayOptJSONArray2 != null ? AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray2) : null;
            Iterable iterable = EmptyLists.EMPTY;
            if (jsonObjectList == null) {
                jsonObjectList = iterable;
            }
            ArrayList arrayList3 = new ArrayList();
            // Files are gathered from the raw "messages" array, not the merged one, in message
            // order. Messages without files add nothing.
            for (JSONObject jSONObject2 : (Iterable<JSONObject>) jsonObjectList) {
                JSONArray jSONArrayOptJSONArray3 = jSONObject2.optJSONArray("files");
                Iterable jsonObjectList2 = jSONArrayOptJSONArray3 != null ? AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray3) : null;
                if (jsonObjectList2 == null) {
                    jsonObjectList2 = iterable;
                }
                CollectionAppends.appendAll(jsonObjectList2, arrayList3);
            }
            JSONObject jSONObjectPut9 = jSONObjectPut8.put("files", new JSONArray(arrayList3));
            JSONArray jSONArrayOptJSONArray4 = jSONObjectCallWithDefaults.optJSONArray("browserRequests");
            // Each missing native list becomes an empty array, and missing objects below become
            // JSON null, so every key is present in the result.
            JSONObject jSONObjectPut10 = jSONObjectPut9.put("native_browser_requests", jSONArrayOptJSONArray4 != null ? jSONArrayOptJSONArray4 : new JSONArray());
            JSONArray jSONArrayOptJSONArray5 = jSONObjectCallWithDefaults.optJSONArray("connectionRequests");
            JSONObject jSONObjectPut11 = jSONObjectPut10.put("native_connection_requests", jSONArrayOptJSONArray5 != null ? jSONArrayOptJSONArray5 : new JSONArray());
            JSONArray jSONArrayOptJSONArray6 = jSONObjectCallWithDefaults.optJSONArray("artifacts");
            JSONObject jSONObjectPut12 = jSONObjectPut11.put("native_artifacts", jSONArrayOptJSONArray6 != null ? jSONArrayOptJSONArray6 : new JSONArray());
            JSONArray jSONArrayOptJSONArray7 = jSONObjectCallWithDefaults.optJSONArray("fileUnlocks");
            JSONObject jSONObjectPut13 = jSONObjectPut12.put("native_file_unlocks", jSONArrayOptJSONArray7 != null ? jSONArrayOptJSONArray7 : new JSONArray());
            Object objOptJSONObject = jSONObjectCallWithDefaults.optJSONObject("scheduleOrigin");
            if (objOptJSONObject == null) {
                objOptJSONObject = JSONObject.NULL;
            }
            JSONObject jSONObjectPut14 = jSONObjectPut13.put("native_schedule_origin", objOptJSONObject);
            Object objOptJSONObject2 = jSONObjectCallWithDefaults.optJSONObject("timing");
            if (objOptJSONObject2 == null) {
                objOptJSONObject2 = JSONObject.NULL;
            }
            JSONObject jSONObjectPut15 = jSONObjectPut14.put("work_timing", objOptJSONObject2);
            JSONArray jSONArrayOptJSONArray8 = jSONObjectCallWithDefaults.optJSONArray("pendingInputs");
            JSONObject jSONObjectPut16 = jSONObjectPut15.put("pendingInputs", jSONArrayOptJSONArray8 != null ? jSONArrayOptJSONArray8 : new JSONArray()).put("inputChanges", jSONArrayOptJSONArray);
            // Pending requests are built from the composed object, so this call must come after
            // every key above has been put.
            ArrayList arrayListBuildPendingRequests = AssistantUtils.buildPendingRequests(jSONObjectPut16);
            // An explicit waitingForUser from the server takes precedence over the derived value.
            if (jSONObjectOptJSONObject.has("waitingForUser")) {
                z = jSONObjectOptJSONObject.optBoolean("waitingForUser");
            } else {
                // Waiting for the user when some pending request is not a file request and nothing is being written.
                boolean z3 = false;
                if (!arrayListBuildPendingRequests.isEmpty()) {
                    for (Object request : arrayListBuildPendingRequests) {
                        if (!"file".equals(((NativeSourceRequest) request).kind)) {
                            z3 = true;
                            break;
                        }
                    }
                }
                z = z3 && strOptStringOrEmpty3.length() == 0;
            }
            // A running conversation that is waiting on the user, with no server feedback, shows a
            // connection wait. The early return skips the file titles below.
            if (z2 && z && jSONObjectOptJSONObject2 == null) {
                jSONObjectPut16.getJSONObject("work_feedback").put("state", "connection_wait").put("title", "").put("animated", false);
                return jSONObjectPut16;
            }
            // When every pending request is a file request, the title depends on whether any of
            // them is waiting. If one is, the title asks for a file password and animation stops.
            // Otherwise the title shows files being received and stays animated.
            if (z2 && jSONObjectOptJSONObject2 == null && !arrayListBuildPendingRequests.isEmpty()) {
                boolean allFiles = true;
                for (Object request : arrayListBuildPendingRequests) {
                    if (!"file".equals(((NativeSourceRequest) request).kind)) {
                        allFiles = false;
                        break;
                    }
                }
                if (allFiles) {
                    boolean anyWaiting = false;
                    for (Object request : arrayListBuildPendingRequests) {
                        if (((NativeSourceRequest) request).isWaiting()) {
                            anyWaiting = true;
                            break;
                        }
                    }
                    JSONObject jSONObjectPut17 = jSONObjectPut16.getJSONObject("work_feedback").put("title", anyWaiting ? "等待文件密码" : "正在接收资料");
                    jSONObjectPut17.put("animated", !anyWaiting);
                }
            }
            return jSONObjectPut16;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns an empty object when no draft is stored or the account is locked, so callers can add
     * fields and store it back.
     */
    public final JSONObject getDraft(LedgerScope scope, String conversation) {
        return getCachedJson(scope, "draft:".concat(conversation));
    }

    /**
     * Removes every cache entry listed in the user's index, then the index itself, all while
     * holding the lock, so no write can add a key partway through.
     */
    public final void clearAccountCache(String user) {
        AssistantUtils.requireValidId(user);
        synchronized (lock) {
            String strConcat = "account-index:".concat(user);
            Object obj = this.target;
            JsonCacheStore jsonCacheStore = (JsonCacheStore) obj;
            JSONObject jSONObjectRequest = jsonCacheStore.request(strConcat);
            Iterator<String> itKeys = jSONObjectRequest != null ? jSONObjectRequest.keys() : null;
            if (itKeys != null) {
                // The index keys are copied into a list before any entry is removed.
                Iterator it = Iterables.toList(Iterables.asSequence(itKeys)).iterator();
                while (it.hasNext()) {
                    ((JsonCacheStore) obj).onStatus((String) it.next());
                }
            }
            // The index is removed last, after the entries it lists.
            jsonCacheStore.onStatus(strConcat);
        }
    }

    /**
     * Fetches the page of messages older than the cursor. The cursor must be non-null, because
     * URLEncoder.encode fails on null. Unlike buildConversationState, it does not check the
     * returned id.
     */
    public final JSONObject getConversationPage(LedgerScope scope, String task, String before) throws UnsupportedEncodingException, JSONException {
        AssistantUtils.requireValidId(task);
        String str = before;
        JSONObject jSONObjectCallWithDefaults = ApiRequests.postJsonDefault((ApiClient) this.target, "/v1/conversations/" + task + "?before=" + URLEncoder.encode(str, "UTF-8"), null, scope.workspace, 2);
        JSONArray inputChanges = jSONObjectCallWithDefaults.optJSONArray("inputChanges");
        List inputChangeList = inputChanges != null ? AssistantUtils.toJsonObjectList(inputChanges) : null;
        // Messages are merged with input changes the same way buildConversationState does. A
        // missing inputChanges array is treated as empty.
        JSONObject jSONObjectPut = new JSONObject().put("items", new JSONArray(AssistantUtils.mergeResumedInputs(AssistantUtils.toJsonObjectList(AssistantUtils.buildMessageArray(jSONObjectCallWithDefaults)), inputChangeList == null ? EmptyLists.EMPTY : inputChangeList)));
        Object objOpt = jSONObjectCallWithDefaults.opt("before");
        if (objOpt == null) {
            objOpt = JSONObject.NULL;
        }
        // A missing cursor becomes JSON null, which tells the reader there are no more older
        // pages.
        return jSONObjectPut.put("before", objOpt);
    }

    /**
     * Returns true only when an entry for the user exists and its "locked" field is true. It takes
     * no lock itself; the cache methods here call it while holding one.
     */
    public final boolean isAccountLocked(String user) {
        Object obj = this.target;
        JSONObject lockState = ((JsonCacheStore) obj).request(Strings.concat("account-locked:", user));
        return lockState != null && lockState.optBoolean("locked");
    }

    /**
     * Moves a conversation's cached voice, reference and attachment data from one id to another
     * under the lock.
     */
    public final void transferConversationKeys(LedgerScope scope, String from, String to) throws JSONException {
        synchronized (lock) {
            JSONObject cachedJson = getCachedJson(scope, "voice:".concat(from));
            JSONObject cachedJson2 = getCachedJson(scope, "voice:".concat(to));
            // If the account is locked, both reads return empty objects, so nothing is merged and
            // no store is attempted.
            Iterable jsonObjectList = null;
            JSONArray jSONArrayOptJSONArray = cachedJson2.optJSONArray("retained");
            Iterable jsonObjectList2 = jSONArrayOptJSONArray != null ? AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray) : null;
            Iterable iterable = EmptyLists.EMPTY;
            if (jsonObjectList2 == null) {
                jsonObjectList2 = iterable;
            }
            JSONArray jSONArrayOptJSONArray2 = cachedJson.optJSONArray("retained");
            if (jSONArrayOptJSONArray2 != null) {
                jsonObjectList = AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray2);
            }
            if (jsonObjectList != null) {
                iterable = jsonObjectList;
            }
            // The target's retained entries come first, then the source's. Keeping the first of
            // each request_id means the target's copy wins. For example, to=[a1] and from=[a2, b]
            // give [a1, b].
            ArrayList arrayListMergeLists = ListChunker.mergeLists(jsonObjectList2, iterable);
            HashSet hashSet = new HashSet();
            ArrayList arrayList = new ArrayList();
            for (Object obj : arrayListMergeLists) {
                if (hashSet.add(AssistantUtils.optStringOrEmpty("request_id", (JSONObject) obj))) {
                    arrayList.add(obj);
                }
            }
            // Entries are written only when the merge has any. The source keeps its other fields,
            // and its entry is removed only once nothing is left in it.
            if (!arrayList.isEmpty()) {
                storeCachedJson(scope, "voice:" + to, cachedJson2.put("retained", new JSONArray(arrayList)));
                cachedJson.remove("retained");
                if (cachedJson.length() > 0) {
                    storeCachedJson(scope, "voice:" + from, cachedJson);
                } else {
                    removeCachedJson(scope, "voice:" + from);
                }
            }
            // These four kinds are moved whole. An existing entry under the target id is
            // overwritten, not merged. An empty source is skipped.
            for (String str : (List<String>) Lists.listOf(new String[]{"reference", "memory-reference", "native-references", "attachments"})) {
                JSONObject cachedJson3 = getCachedJson(scope, str + ":" + from);
                if (cachedJson3.length() > 0) {
                    storeCachedJson(scope, str + ":" + to, cachedJson3);
                    removeCachedJson(scope, str + ":" + from);
                }
            }
        }
    }

    /**
     * Keys take the form "account:<scope key>:<kind>". A missing entry, or a locked account,
     * yields a new empty object that is not stored.
     */
    public final JSONObject getCachedJson(LedgerScope scope, String kind) {
        JSONObject jSONObjectRequest;
        synchronized (lock) {
            if (isAccountLocked(scope.user)) {
                jSONObjectRequest = new JSONObject();
            } else {
                jSONObjectRequest = ((JsonCacheStore) this.target).request("account:" + scope.toKey() + ":" + kind);
                if (jSONObjectRequest == null) {
                    jSONObjectRequest = new JSONObject();
                }
            }
        }
        return jSONObjectRequest;
    }

    /**
     * This removes only the entry. The key stays in the user's index, where clearAccountCache will
     * still find it.
     */
    public final void removeCachedJson(LedgerScope scope, String kind) {
        synchronized (lock) {
            ((JsonCacheStore) this.target).onStatus("account:" + scope.toKey() + ":" + kind);
        }
    }

    /**
     * The draft is loaded first, so anchor fields that are passed as null keep their stored
     * values.
     */
    public final void saveDraft(LedgerScope scope, String conversation, String text, int selection, String anchorId, Integer anchorOffset) {
        try {
            synchronized (lock) {
                // The selection is clamped to the text: 10 on "hello" becomes 5, and -1 becomes 0.
                JSONObject jSONObjectPut = getDraft(scope, conversation).put("text", text).put("selection", MathUtils.clamp(selection, 0, text.length()));
                if (anchorId != null) {
                    jSONObjectPut.put("anchor_id", anchorId);
                }
                if (anchorOffset != null) {
                    jSONObjectPut.put("anchor_offset", anchorOffset.intValue());
                }
                storeCachedJson(scope, "draft:".concat(conversation), jSONObjectPut);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Makes three requests in order: session, account, then scopes. It builds the signed-in user
     * from them. Missing required fields throw JSONException, which propagates.
     */
    public final UserSession loadSessionState() {
        try {
            ApiClient apiClient = (ApiClient) this.target;
            try {
                JSONObject jSONObject = ApiRequests.postJsonDefault(apiClient, "/v1/session", null, null, 6).getJSONObject("actor");
                JSONObject jSONObjectCallWithDefaults = ApiRequests.postJsonDefault(apiClient, "/v1/account", null, null, 6);
                JSONObject jSONObject2 = jSONObjectCallWithDefaults.getJSONObject("profile");
                JSONObject jSONObject3 = jSONObject2.getJSONObject("organization");
                JSONArray jSONArrayOptJSONArray = ApiRequests.postJsonDefault(apiClient, "/v1/account/scopes", null, null, 6).optJSONArray("items");
                Iterable jsonObjectList = null;
                if (jSONArrayOptJSONArray != null) {
                    jsonObjectList = AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray);
                }
                Iterable iterable = jsonObjectList == null ? EmptyLists.EMPTY : jsonObjectList;
                ArrayList arrayList = new ArrayList(CollectionUtils2.sizeOf(iterable));
                Iterator it = iterable.iterator();
                while (it.hasNext()) {
                    JSONObject jSONObject4 = (JSONObject) it.next();
                    // Every scope needs an id. A scope without one fails the whole load.
                    String string = jSONObject4.getString("id");
                    String strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("name", jSONObject4);
                    String strOptStringOrEmpty2 = AssistantUtils.optStringOrEmpty("mode", jSONObject4);
                    String strOptStringOrEmpty3 = AssistantUtils.optStringOrEmpty("role", jSONObject4);
                    boolean zOptBoolean = jSONObject4.optBoolean("personal");
                    String strOptStringOrEmpty4 = AssistantUtils.optStringOrEmpty("accountCode", jSONObject4);
                    arrayList.add(new Organization(string, strOptStringOrEmpty, strOptStringOrEmpty2, strOptStringOrEmpty3, zOptBoolean, strOptStringOrEmpty4));
                }
                String string2 = jSONObject.getString("userId");
                String strOptStringOrEmpty5 = AssistantUtils.optStringOrEmpty("displayName", jSONObject2);
                // A blank display name falls back to the login name.
                String displayName = StringChecks.isBlank(strOptStringOrEmpty5) ? AssistantUtils.optStringOrEmpty("login", jSONObject2) : strOptStringOrEmpty5;
                AssistantIdentity assistantProfile = AssistantUtils.parseAssistantProfile(jSONObjectCallWithDefaults.optJSONObject("assistant"));
                String string3 = jSONObject3.getString("id");
                String strOptStringOrEmpty6 = AssistantUtils.optStringOrEmpty("avatarTone", jSONObject2);
                if (strOptStringOrEmpty6.length() == 0) {
                    // An empty avatar tone defaults to "iris".
                    strOptStringOrEmpty6 = "iris";
                }
                JSONObject jSONObjectOptJSONObject = jSONObjectCallWithDefaults.optJSONObject("greetings");
                JSONObject greetings = jSONObjectOptJSONObject != null ? AssistantUtils.toCalendarState(jSONObjectOptJSONObject) : null;
                return new UserSession(string2, displayName, arrayList, assistantProfile, string3, strOptStringOrEmpty6, greetings);
            } catch (Exception e) {
                // Only an unauthorised session yields no user.
                if (e instanceof ApiErrorException && ((ApiErrorException) e).statusCode == 401) {
                    return null;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Loads the task directory with every group fully paged, then flattens it into one task list
     * and a project list. The pinned and unassigned groups are required, because getJSONObject
     * throws when either is missing.
     */
    public final JSONObject loadDirectory(LedgerScope scope) {
        try {
            Iterable<JSONObject> jsonObjectList;
            ApiClient apiClient = (ApiClient) this.target;
            String str = scope.workspace;
            JSONObject jSONObjectCallWithDefaults = ApiRequests.postJsonDefault(apiClient, "/v1/directory", null, str, 2);
            JSONObject jSONObject = jSONObjectCallWithDefaults.getJSONObject("pinned");
            // Paging mutates these group objects in place. That is why the later optJSONObject
            // reads see every item.
            appendPagedItems(this, scope, jSONObject, "pinned");
            JSONObject jSONObject2 = jSONObjectCallWithDefaults.getJSONObject("unassigned");
            appendPagedItems(this, scope, jSONObject2, "unassigned");
            JSONArray jSONArrayOptJSONArray = jSONObjectCallWithDefaults.optJSONArray("projects");
            if (jSONArrayOptJSONArray != null) {
                for (JSONObject jSONObject3 : (Iterable<JSONObject>) AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray)) {
                    appendPagedItems(this, scope, jSONObject3, "project:" + AssistantUtils.optStringOrEmpty("id", jSONObject3));
                }
            }
            JSONObject jSONObjectPut = new JSONObject().put("workspace", new JSONObject().put("id", str));
            // Tasks keep the order pinned, unassigned, then each project in the server's order.
            ArrayList arrayListAsList = Lists.asList(new JSONObject[]{jSONObjectCallWithDefaults.optJSONObject("pinned"), jSONObjectCallWithDefaults.optJSONObject("unassigned")});
            JSONArray jSONArrayOptJSONArray2 = jSONObjectCallWithDefaults.optJSONArray("projects");
            ArrayList arrayListMergeLists = ListChunker.mergeLists(arrayListAsList, (jSONArrayOptJSONArray2 == null || (jsonObjectList = AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray2)) == null) ? EmptyLists.EMPTY : jsonObjectList);
            ArrayList arrayList = new ArrayList();
            Iterator it = arrayListMergeLists.iterator();
            while (it.hasNext()) {
                JSONArray jSONArrayOptJSONArray3 = ((JSONObject) it.next()).optJSONArray("items");
                Iterable jsonObjectList2 = jSONArrayOptJSONArray3 != null ? AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray3) : null;
                if (jsonObjectList2 == null) {
                    jsonObjectList2 = EmptyLists.EMPTY;
                }
                CollectionAppends.appendAll(jsonObjectList2, arrayList);
            }
            ArrayList arrayList2 = new ArrayList(CollectionUtils2.sizeOf(arrayList));
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                JSONObject jSONObject4 = (JSONObject) it2.next();
                JSONObject jSONObjectPut2 = new JSONObject().put("id", AssistantUtils.optStringOrEmpty("id", jSONObject4)).put("title", AssistantUtils.optStringOrEmpty("title", jSONObject4));
                String strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("status", jSONObject4);
                // An empty status falls back to "stopped" when the stopped flag is set, and to
                // "ready" otherwise.
                if (strOptStringOrEmpty.length() == 0) {
                    strOptStringOrEmpty = "stopped";
                    if (!jSONObject4.optBoolean("stopped")) {
                        strOptStringOrEmpty = "ready";
                    }
                }
                JSONObject jSONObjectPut3 = jSONObjectPut2.put("status", strOptStringOrEmpty);
                JSONObject jSONObjectPut4 = jSONObjectPut3.put("updated", AssistantUtils.optStringOrEmpty("updatedAt", jSONObject4));
                jSONObjectPut4.put("automation_unread_count", jSONObject4.optInt("unreadCount"));
                // JSONObject.put returns the same object, so all these puts land on one task
                // entry. Putting a null from opt removes the key, so a missing projectId leaves no
                // project_id.
                JSONObject jSONObjectPut5 = jSONObjectPut3.put("project_id", jSONObject4.opt("projectId")).put("project_name", jSONObject4.opt("projectName")).put("pinned_at", jSONObject4.opt("pinnedAt")).put("revision", jSONObject4.opt("revision"));
                JSONObject jSONObjectOptJSONObject = jSONObject4.optJSONObject("schedule");
                if (jSONObjectOptJSONObject != null) {
                    // The schedule is copied into "automation" rather than shared with the
                    // response.
                    jSONObjectPut5.put("automation", AssistantUtils.copyJson(jSONObjectOptJSONObject));
                }
                arrayList2.add(jSONObjectPut5);
            }
            JSONObject jSONObjectPut6 = jSONObjectPut.put("tasks", new JSONArray(arrayList2));
            JSONObject jSONObjectPut7 = new JSONObject();
            JSONArray jSONArrayOptJSONArray4 = jSONObjectCallWithDefaults.optJSONArray("projects");
            Iterable arrayList3 = jSONArrayOptJSONArray4 != null ? AssistantUtils.toJsonObjectList(jSONArrayOptJSONArray4) : null;
            if (arrayList3 == null) {
                arrayList3 = EmptyLists.EMPTY;
            }
            ArrayList arrayList4 = new ArrayList(CollectionUtils2.sizeOf(arrayList3));
            Iterator it3 = arrayList3.iterator();
            while (it3.hasNext()) {
                JSONObject jSONObject5 = (JSONObject) it3.next();
                arrayList4.add(new JSONObject().put("id", AssistantUtils.optStringOrEmpty("id", jSONObject5)).put("name", AssistantUtils.optStringOrEmpty("name", jSONObject5)).put("pinned_at", jSONObject5.opt("pinnedAt")).put("revision", jSONObject5.opt("revision")));
            }
            JSONObject jSONObjectPut8 = jSONObjectPut6.put("directory", jSONObjectPut7.put("projects", new JSONArray(arrayList4)));
            return jSONObjectPut8;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes one cache entry for the scope. A locked account refuses the write with
     * IllegalStateException. The key is added to the per-user index (account-index:<user>), at
     * most once, before the value itself is written.
     */
    public final void storeCachedJson(LedgerScope scope, String kind, JSONObject value) {
        try {
            synchronized (lock) {
                if (isAccountLocked(scope.user)) {
                    throw new IllegalStateException("账号已经退出，已停止保存旧会话内容。");
                }
                // The entry key uses the scope's full key, but the index is per user. One index
                // therefore covers every workspace of that user.
                String strConcat = "account:" + scope.toKey() + ":" + kind;
                String strConcat2 = "account-index:" + scope.user;
                Object obj = this.target;
                JSONObject jSONObjectRequest = ((JsonCacheStore) obj).request(strConcat2);
                if (jSONObjectRequest == null) {
                    jSONObjectRequest = new JSONObject();
                }
                // The index is rewritten only for a new key, so repeated saves of one key cost a
                // single write.
                if (!jSONObjectRequest.has(strConcat)) {
                    ((JsonCacheStore) obj).onEvent(strConcat2, jSONObjectRequest.put(strConcat, true));
                }
                ((JsonCacheStore) obj).onEvent(strConcat, value);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores a custom avatar as a 256×256 PNG, Base64-encoded with flag 2 (NO_WRAP, one line). It
     * writes through the wrapped repository under a scope built from the email. Ids that are not
     * custom are ignored, and the quality value of 100 has no effect on PNG.
     */
    public final void saveAssistantAvatar(String email, String id, Bitmap bitmap) {
        try {
            if (AssistantUtils.isCustomAvatarId(id)) {
                Bitmap bitmapCreateScaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, true);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmapCreateScaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                LedgerScope ledgerScope = new LedgerScope(email, email);
                JSONObject jSONObjectPut = new JSONObject().put("id", id).put("image", Base64.encodeToString(byteArray, 2));
                ((ConversationRepository) this.target).storeCachedJson(ledgerScope, "assistant-avatar", jSONObjectPut);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Puts a reply's text on the clipboard of target, a Context (the reply row's copy). */
    public final void copyText(String text) {
        ((ClipboardManager) ((Context) this.target).getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("回复", text));
    }

    /** Offers a reply's text to the system share sheet, from target, a Context (the reply row's share). */
    public final void shareText(String text) {
        ((Context) this.target).startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), "分享回复"));
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic type lets a checked throwable pass without being declared. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)", so their code
        // path visibly ends there.
        throw (T) thrown;
    }
}
