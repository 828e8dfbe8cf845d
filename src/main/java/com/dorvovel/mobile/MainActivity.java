package com.dorvovel.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ApiClient;
import app.ui.ApiErrorException;
import app.ui.ApiRequests;
import app.ui.BackInvokeCallback;
import app.ui.ChatActions;
import app.ui.ConversationRepository;
import app.ui.DialogClickListener;
import app.ui.JsonCacheStore;
import app.ui.LedgerScope;
import app.ui.MainActivityCallbacks;
import app.ui.Organization;
import app.ui.PhoneLoginView;
import app.ui.ShareOrLogoutAction;
import app.ui.UpdateCheckTask;
import app.ui.UserSession;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * The launcher. On start it reads the saved session through the app's own store and ApiClient on a
 * worker (ChatActions 6, then MainActivityCallbacks 0): no session shows the sign-in screen
 * (PhoneLoginView), a session shows the signed-in screen.
 */
public class MainActivity extends Activity {
    // R8 class-initialisation markers: callers read one into an unused local before a static call.
    public static int INITIAL_STATE;
    public static int REVISION;
    public static int $r8$clinit;
    public static int initMarker;
    public static int staticInitMarker;
    public static int initialFlag;
    public static int defaultCode;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    public final ExecutorService networkExecutor = Executors.newFixedThreadPool(4);
    public final ExecutorService imageExecutor = Executors.newFixedThreadPool(2);
    public final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
    /** Bumped whenever the signed-in account or screen changes, so late results can tell they are stale. */
    public int destroyCount;

    public JsonCacheStore cacheStore;
    public ConversationRepository api;
    public ConversationRepository apiClient;
    public ConversationRepository store;
    public UserSession chatUiState;
    public String accountId;
    public LedgerScope currentWorkspace;
    public LedgerScope currentScope;
    public LedgerScope ledgerScope;
    public PhoneLoginView loginView;
    public boolean signingOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cacheStore = new JsonCacheStore(this);
        ApiClient client = new ApiClient(ApiRequests.getServiceUri(), cacheStore, 15_000, 30_000, false, null);
        api = new ConversationRepository(client);
        apiClient = api;
        store = new ConversationRepository((Object) cacheStore);
        if (Build.VERSION.SDK_INT >= 33) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, new BackInvokeCallback(0, this));
        }
        showLoading();
        loadSession();
    }

    @Override
    protected void onDestroy() {
        destroyCount++;
        ioExecutor.shutdown();
        networkExecutor.shutdown();
        imageExecutor.shutdown();
        uploadExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Runs work on a worker and hands its result, or its failure, to the callbacks on the main
     * thread, unless the activity is gone by then. Mask bit 4 (or a null onError) means the
     * default error handling, handleError.
     */
    public static void runOnWorker(int mask, Function0 work, Function1 onSuccess, Function1 onError, MainActivity activity) {
        activity.submit(activity.ioExecutor, work, onSuccess, (mask & 4) != 0 ? null : onError);
    }

    /** runOnWorker on the network executor. */
    public static void runTask(int mask, Function0 work, Function1 onSuccess, Function1 onError, MainActivity activity) {
        activity.submit(activity.networkExecutor, work, onSuccess, (mask & 4) != 0 ? null : onError);
    }

    private void submit(ExecutorService executor, Function0 work, Function1 onSuccess, Function1 onError) {
        executor.execute(() -> {
            Object result;
            try {
                result = work.invoke();
            } catch (Exception error) {
                mainHandler.post(() -> {
                    if (!isDestroyed()) {
                        if (onError != null) {
                            onError.invoke(error);
                        } else {
                            handleError(error);
                        }
                    }
                });
                return;
            }
            mainHandler.post(() -> {
                if (!isDestroyed()) {
                    onSuccess.invoke(result);
                }
            });
        });
    }

    /**
     * Runs task on the calling worker. A 401 reloads the session: while the same account still
     * holds the workspace the task runs once more, otherwise the sign-in screen is shown and the
     * failure goes to the caller.
     */
    public final Object fetchWithReauth(LedgerScope scope, Function0 task) {
        try {
            return task.invoke();
        } catch (Exception error) {
            if (!(error instanceof ApiErrorException) || ((ApiErrorException) error).statusCode != 401) {
                throw sneakyThrow(error);
            }
            UserSession fresh = api.loadSessionState();
            if (fresh == null || !fresh.id.equals(scope.user) || !holdsWorkspace(fresh, scope.workspace)) {
                mainHandler.post(this::promptLogin);
                throw sneakyThrow(error);
            }
            return task.invoke();
        }
    }

    public final void handleError(Exception error) {
        if (error instanceof ApiErrorException && ((ApiErrorException) error).statusCode == 401) {
            promptLogin();
            return;
        }
        String message = error.getMessage();
        showNotice(message == null || message.isEmpty() ? "请求暂未完成，请稍后重试。" : message);
    }

    public final void showNotice(Object message) {
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_LONG).show();
    }

    public final void showMessage(String message) {
        showNotice(message);
    }

    public final void inform(String message) {
        showNotice(message);
    }

    /** Reads the saved session on a worker; MainActivityCallbacks 0 shows the screen that fits it. */
    public final void loadSession() {
        runOnWorker(12, new ChatActions(this, 6), new MainActivityCallbacks(this, 0), null, this);
    }

    /**
     * A sign-in finished: the signed-out lock is lifted, so the next start keeps this session, and
     * the session is read again.
     */
    public final void signedIn() {
        cacheStore.onStatus("signed-out:" + ApiRequests.getServiceUri());
        showLoading();
        loadSession();
    }

    public final void applySession(UserSession session) {
        chatUiState = session;
        accountId = session.id;
        cacheStore.onStatus("account-locked:" + session.id);
        String workspace = currentWorkspace != null && currentWorkspace.user.equals(session.id) && holdsWorkspace(session, currentWorkspace.workspace)
                ? currentWorkspace.workspace : session.home;
        setWorkspace(new LedgerScope(session.id, workspace));
    }

    public final void applyOrganization(Organization organization) {
        UserSession session = chatUiState;
        if (session != null) {
            setWorkspace(new LedgerScope(session.id, organization.orgId));
        }
    }

    private void setWorkspace(LedgerScope scope) {
        currentWorkspace = scope;
        currentScope = scope;
        ledgerScope = scope;
        destroyCount++;
        showSignedIn();
    }

    /** The session is gone: its state is dropped and the sign-in screen asks to sign in again. */
    public final void promptLogin() {
        clearSessionState();
        showSignIn();
        loginView.showStatus("登录已失效，请重新登录。");
    }

    /**
     * Signs out on a worker (UpdateCheckTask: the server's session, then the local one), then
     * ShareOrLogoutAction finishes. localOnly skips the server, as after an account closure.
     */
    public final void signOut(boolean localOnly) {
        if (signingOut) {
            return;
        }
        signingOut = true;
        runOnWorker(12, new UpdateCheckTask(2, this, localOnly), new ShareOrLogoutAction(1, this, localOnly), null, this);
    }

    /**
     * Local half of signing out, on the worker: the signed-out record is locked, so no client
     * built later (a restart, the share job) starts with the old session, and the account's
     * cached content is locked and removed.
     */
    public final void clearLocalState() throws Exception {
        cacheStore.onEvent("signed-out:" + ApiRequests.getServiceUri(), new JSONObject().put("locked", true));
        String user = accountId;
        if (user != null) {
            cacheStore.onEvent("account-locked:" + user, new JSONObject().put("locked", true));
            store.clearAccountCache(user);
        }
    }

    public final void finishSignOut(String message) {
        signingOut = false;
        clearSessionState();
        showSignIn();
        if (message.length() > 0) {
            showNotice(message);
        }
    }

    private void clearSessionState() {
        chatUiState = null;
        accountId = null;
        currentWorkspace = null;
        currentScope = null;
        ledgerScope = null;
        destroyCount++;
    }

    public final void handleBack() {
        PhoneLoginView view = loginView;
        if (view != null && chatUiState == null && !view.loading) {
            if (view.step.equals("code") || view.step.equals("restore")) {
                view.setStep(view.purpose.equals("reset_password") ? "reset" : "phone");
                return;
            }
            if (!view.step.equals("phone")) {
                view.setStep("phone");
                return;
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void showLoading() {
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(this));
        setContentView(root);
    }

    private void showSignIn() {
        loginView = new PhoneLoginView(this, api);
        setContentView(loginView);
        loginView.resolveStep();
    }

    /** The signed-in screen: the account and its workspace, and signing out. */
    private void showSignedIn() {
        loginView = null;
        UserSession session = chatUiState;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        root.setPadding(pad, dp(48), pad, pad);
        TextView name = new TextView(this);
        name.setText(session.name);
        name.setTextSize(22);
        name.setTextColor(Color.rgb(32, 36, 49));
        root.addView(name);
        TextView workspace = new TextView(this);
        workspace.setText(workspaceName(session, currentWorkspace.workspace));
        workspace.setTextColor(Color.rgb(96, 103, 121));
        root.addView(workspace);
        Button signOut = new Button(this);
        signOut.setText("退出登录");
        signOut.setAllCaps(false);
        signOut.setOnClickListener(v -> new AlertDialog.Builder(this).setTitle("退出账号？")
                .setMessage("退出后，本机的草稿和缓存内容将被清除。")
                .setPositiveButton("退出", new DialogClickListener(1, this))
                .setNegativeButton("取消", null).show());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(24);
        root.addView(signOut, params);
        setContentView(root);
    }

    // ---- Conversations: the drawer, the chat list, the composer, questions and running work.

    // ---- Attachments, voice, reports, sharing, settings and the other features.

    private static String workspaceName(UserSession session, String workspace) {
        for (Object item : session.organizations) {
            Organization organization = (Organization) item;
            if (organization.orgId.equals(workspace)) {
                return organization.personal ? "个人空间" : organization.orgName;
            }
        }
        return "";
    }

    private static boolean holdsWorkspace(UserSession session, String workspace) {
        for (Object item : session.organizations) {
            if (((Organization) item).orgId.equals(workspace)) {
                return true;
            }
        }
        return false;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
