/*
 * Runs one of several background jobs chosen by mode, each reading the same five untyped fields
 * through its own casts. The jobs are: approving a scanned login QR, closing a phone-number auth
 * page, saving chat attachments, fetching an assistant avatar, sending a feedback request, loading
 * share candidates, or installing login cookies. Network and storage work happens inside run. Most
 * branches then hand their outcome to the UI thread through Activity.runOnUiThread or the
 * activity's main Handler, while the auth and cookie branches act directly. The constructor used
 * must match the mode, because a mismatch fails with ClassCastException.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.webkit.CookieManager;
import android.widget.TextView;

import tasks.DispatchRunnable;

import com.dorvovel.mobile.AppLoginScannerActivity;
import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ShareMembersActivity;
import com.dorvovel.mobile.SharingActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.io.Serializable;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 5 pick specific jobs, and any other value, such as the 6 set
     * by the SharingActivity constructor, runs the cookie branch.
     */
    public final int mode;
    /**
     * target, payload, extra, extra2 and text have no fixed meaning; each branch of run casts them
     * to its own types, so mode and constructor arguments must agree.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object extra2;
    public final Object text;

    /**
     * Builds the cookie task with mode 6: payload is the cookie lookup result, extra the status
     * TextView, extra2 the URI cookies are set for, and text the URL passed to WebLoadCallback.
     */
    public BackgroundTask(SharingActivity target, Serializable payload, TextView extra, URI extra2, String text) {
        this.mode = 6;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.extra2 = extra2;
        this.text = text;
    }

    /**
     * Generic form whose parameter order puts text before extra2, the reverse of the other generic
     * constructor, so callers must pass arguments in this order.
     */
    public BackgroundTask(Object target, Object payload, Object extra, Object text, Object extra2, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.text = text;
        this.extra2 = extra2;
    }

    /**
     * Like the other generic constructor, except text comes second and both text and extra2 are
     * typed String.
     */
    public BackgroundTask(Object target, String text, Object payload, Object extra, String extra2, int mode) {
        this.mode = mode;
        this.target = target;
        this.text = text;
        this.payload = payload;
        this.extra = extra;
        this.extra2 = extra2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AppLoginScannerActivity activity = (AppLoginScannerActivity) this.target;
                PendingQr store = (PendingQr) this.payload;
                String url = (String) this.text;
                functions.Callback callback = (functions.Callback) this.extra2;
                int i = AppLoginScannerActivity.NO_FLAGS;
                Boolean approve = (Boolean) this.extra;
                try {
                    // A missing baseUri or session throws the uninitialized-property exception,
                    // which the catch below reports like any other failure.
                    URI origin = activity.baseUri;
                    if (origin == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("origin");
                        throw null;
                    }
                    JsonCacheStore cacheStore = new JsonCacheStore(activity);
                    ApiClient api = new ApiClient(origin, cacheStore, true, null, 44);
                    UserSession session = new ConversationRepository(api).loadSessionState();
                    String sessionUser = session != null ? session.id : null;
                    LedgerScope scope = activity.session;
                    if (scope == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scope");
                        throw null;
                    }
                    // The signed-in user must still belong to the scope's workspace
                    boolean member = false;
                    if (Intrinsics.areEqual(sessionUser, scope.user)) {
                        for (Object organization : session.organizations) {
                            LedgerScope current = activity.session;
                            if (current == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("scope");
                                throw null;
                            }
                            if (((Organization) organization).orgId.equals(current.workspace)) {
                                member = true;
                                break;
                            }
                        }
                    }
                    // Failing the membership test throws here, so the catch reports it through
                    // LoginResultRunnable and no approval request is sent.
                    if (!member) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // The request always carries the QR id and secret; approve is added only when
                    // given, so a null approve leaves the field out.
                    JSONObject request = new JSONObject().put("id", store.id).put("secret", store.secret);
                    if (approve != null) {
                        request.put("approve", approve.booleanValue());
                    }
                    LedgerScope scope2 = activity.session;
                    if (scope2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scope");
                        throw null;
                    }
                    // Posted under the scope's workspace; the JSON reply reaches the callback on
                    // the UI thread through RecordTask mode 3.
                    JSONObject response = api.postJson(url, scope2.workspace, request);
                    activity.runOnUiThread(new RecordTask(activity, callback, response, 3));
                } catch (Exception error) {
                    activity.runOnUiThread(new LoginResultRunnable(activity, error, 1));
                }
                return;
            }
            case 1: {
                AuthViewBuilder session = (AuthViewBuilder) this.target;
                // finished makes this body run at most once per AuthViewBuilder, so a repeated
                // post does nothing.
                if (!session.finished) {
                    session.finished = true;
                    PhoneNumberAuthHelper helper = session.authHelper;
                    // Closes the login page and detaches the listener before any callback, so no
                    // further auth events arrive after finishing.
                    if (helper != null) {
                        helper.quitLoginPage();
                    }
                    PhoneNumberAuthHelper helper2 = session.authHelper;
                    if (helper2 != null) {
                        helper2.setAuthListener(null);
                    }
                    // The callback receives text and extra2 only when verifying is set or the
                    // payload's check is true; otherwise the page just closes.
                    if (session.verifying || (Boolean) ((AuthStepAction) this.payload).b()) {
                        ((CallbackDispatcher) this.extra).invoke((String) this.text, (String) this.extra2);
                    }
                }
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) this.target;
                LedgerScope scope = (LedgerScope) this.extra;
                String message = (String) this.text;
                List attachments = (List) this.extra2;
                int i = MainActivity.initialFlag;
                Object result;
                try {
                    AttachmentPicker picker = activity.attachmentPicker;
                    if (picker == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("attachmentPicker");
                        throw null;
                    }
                    long requestId = activity.requestId;
                    Set uploads = AttachmentPicker.REQUEST_CODES;
                    // Any throw from the save becomes a Result.Failure instead of propagating, so
                    // the steps below still run.
                    picker.saveAttachments(scope, message, attachments, requestId, null);
                    result = Unit.INSTANCE;
                } catch (Throwable error) {
                    result = new Result.Failure(error);
                }
                ((Function0) this.payload).invoke();
                // The payload callback above runs whether the save worked or failed, and the
                // outcome (Unit or Result.Failure) is then posted to the main thread with the
                // scope and message.
                activity.mainHandler.post(new UiActionTask(activity, scope, message, result, 3));
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.target;
                String assistantId = (String) this.text;
                String accountId = (String) this.payload;
                int i = MainActivity.initialFlag;
                Object result;
                try {
                    ConversationRepository api = activity.api;
                    if (api == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    // The avatar path is built from assistantId and sent with accountId; a failed
                    // fetch or decode becomes a Result.Failure, and BitmapFactory also returns
                    // null for bytes it cannot decode.
                    byte[] bytes = ((ApiClient) api.target).getBytes2("/v1/account/assistant/avatar/" + assistantId, accountId);
                    result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Throwable error) {
                    result = new Result.Failure(error);
                }
                Bitmap bitmap = (Bitmap) (result instanceof Result.Failure ? null : result);
                String cacheKey = (String) this.extra;
                // Only a decoded bitmap is cached under cacheKey; cache errors are swallowed so
                // the UI post below still happens.
                if (bitmap != null) {
                    try {
                        ConversationRepository store = activity.store;
                        if (store == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        new ConversationRepository(store).saveAssistantAvatar(cacheKey, assistantId, bitmap);
                    } catch (Throwable ignored) {
                    }
                }
                Handler handler = activity.mainHandler;
                String tag = (String) this.extra2;
                // Posted even when bitmap is null, so the UI side sees failed loads as well as
                // successful ones.
                handler.post(new UiActionTask(activity, tag, cacheKey, bitmap, 4));
                return;
            }
            case 4: {
                FeedbackReplyPanel panel = (FeedbackReplyPanel) this.target;
                FeedbackTask request = (FeedbackTask) this.payload;
                ExecutorService service = (ExecutorService) this.extra;
                MultiStepCallback onSuccess = (MultiStepCallback) this.text;
                TaskContinuation onError = (TaskContinuation) this.extra2;
                // The outer try exists for the finally: the executor is shut down after the
                // request whether it succeeded or threw.
                try {
                    try {
                        ConversationRepository repository = panel.controller;
                        LedgerScope scope = panel.presenter;
                        UserSession session = repository.loadSessionState();
                        // No stored session is reported as a 401 error and a lost workspace
                        // membership as 403, both through onError.
                        if (session == null) {
                            throw new ApiErrorException(401, "", "登录已失效。");
                        }
                        // The signed-in user must still belong to the scope's workspace
                        boolean member = false;
                        if (session.id.equals(scope.user)) {
                            for (Object organization : session.organizations) {
                                if (((Organization) organization).orgId.equals(scope.workspace)) {
                                    member = true;
                                    break;
                                }
                            }
                        }
                        if (!member) {
                            throw new ApiErrorException(403, "", "企业访问权限已变化。");
                        }
                        // Runs only after both checks pass; the result goes to onSuccess through
                        // RecordTask mode 9, and any exception to onError through mode 8.
                        JSONObject result = (JSONObject) request.execute();
                        panel.activity.runOnUiThread(new RecordTask(panel, onSuccess, result, 9));
                    } catch (Exception e) {
                        panel.activity.runOnUiThread(new RecordTask(panel, onError, e, 8));
                    }
                } finally {
                    service.shutdown();
                }
                return;
            }
            case 5: {
                ConversationRepository repository = (ConversationRepository) this.target;
                String conversationId = (String) this.text;
                LedgerScope scope = (LedgerScope) this.payload;
                ShareMembersActivity shareMembersActivity = (ShareMembersActivity) this.extra;
                String kind = (String) this.extra2;
                try {
                    // The membership check runs before any request; if it throws, the catch
                    // reports the error through DispatchRunnable with 15 and nothing is fetched.
                    ShareMembersActivity.checkMembership(repository, scope);
                    // The conversation id is URL-encoded as UTF-8 so characters such as & or
                    // spaces cannot break the query string.
                    String encoded = URLEncoder.encode(conversationId, "UTF-8");
                    JSONArray jsonArray = ApiRequests.postJsonDefault((ApiClient) repository.target,
                            "/v1/share-candidates?conversationId=" + encoded, null, scope.workspace, 2)
                            .getJSONArray("members");
                    // The members array becomes a list of JSON objects, handed to the UI with an
                    // empty selection set plus the repository, kind and scope.
                    ArrayList items = AssistantUtils.toJsonObjectList(jsonArray);
                    LinkedHashSet emptySet = new LinkedHashSet<>();
                    shareMembersActivity.runOnUiThread(new BackgroundJob(shareMembersActivity, items, emptySet, repository, kind, scope));
                } catch (Exception error) {
                    shareMembersActivity.runOnUiThread(new DispatchRunnable(shareMembersActivity, 15, error));
                }
                return;
            }
            default: {
                int i = SharingActivity.initialFlag;
                Activity activity = (SharingActivity) this.target;
                // A destroyed activity is left alone, so no cookies or messages are applied after
                // it is gone.
                if (!activity.isDestroyed()) {
                    Serializable result = (Serializable) this.payload;
                    TextView textView = (TextView) this.extra;
                    if (!(result instanceof Result.Failure) && !(result instanceof D0.d_2)) {
                        List list = (List) result;
                        // Counts the cookie writes that are still pending
                        R0.l_2 pendingCount = new R0.l_2();
                        // The pending count starts at the number of cookies; an empty list shows a
                        // sign-in-again message instead of setting anything.
                        if ((pendingCount.a = list.size()) == 0) {
                            textView.setText("请返回后重新登录。");
                        } else {
                            // Every cookie is set for the same URI and shares one counter and URL
                            // through WebLoadCallback; for example, three cookies start the count
                            // at 3.
                            for (String cookie : (List<String>) list) {
                                CookieManager instance = CookieManager.getInstance();
                                String uri = ((URI) this.extra2).toString();
                                String url = (String) this.text;
                                instance.setCookie(uri, cookie, new WebLoadCallback(pendingCount, activity, url, 1));
                            }
                        }
                    }
                    // A Result.Failure yields its exception, otherwise the helper supplies the
                    // error; a non-null error replaces the status text with its message.
                    Throwable error = result instanceof Result.Failure ? ((Result.Failure) result).exception : D0.e_2.a(result);
                    if (error != null) {
                        textView.setText(error.getMessage());
                    }
                }
                return;
            }
        }
    }
}
