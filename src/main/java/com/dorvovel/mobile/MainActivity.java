package com.dorvovel.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ActionTask5;
import app.ui.ActivityResultTask;
import app.ui.ApiCall;
import app.ui.ApiClient;
import app.ui.ApiErrorException;
import app.ui.ApiRequests;
import app.ui.AppUpdater;
import app.ui.AssistantUtils;
import app.ui.AttachmentPicker;
import app.ui.AttachmentStore;
import app.ui.AudioCapture;
import app.ui.AudioPlaybackManager;
import app.ui.BackInvokeCallback;
import app.ui.ChatActions;
import app.ui.ConversationRepository;
import app.ui.DeferredTask;
import app.ui.DelegatingFunction;
import app.ui.DialogClickListener;
import app.ui.ImageLoadAction;
import app.ui.InvitationPreviewTask;
import app.ui.InvitationReference;
import app.ui.InviteJoinDialog;
import app.ui.JsonCacheStore;
import app.ui.LedgerScope;
import app.ui.MainActionTask;
import app.ui.MainActivityAction;
import app.ui.MainActivityCallbacks;
import app.ui.MaterialPickerDialog;
import app.ui.NotificationLink;
import app.ui.NotificationLoader;
import app.ui.Organization;
import app.ui.PhoneLoginView;
import app.ui.ReplyHandler;
import app.ui.ReportActionHandler;
import app.ui.ServiceRequestHandler;
import app.ui.SettingsDialog;
import app.ui.ShareOrLogoutAction;
import app.ui.ShareSheet;
import app.ui.TaskContinuation;
import app.ui.ThemedUiFactory;
import app.ui.UiActionTask;
import app.ui.UpdateCheckTask;
import app.ui.UserSession;
import app.ui.VoiceAudioAction;
import app.ui.VoiceComposer;
import app.ui.VoiceSubmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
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
        createFeatures();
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
        openPendingLink();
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

    /** Encrypted local copies of the draft's attachments (key "attachments:<conversation>" lists them). */
    public AttachmentStore attachmentFiles;
    public AttachmentPicker attachmentPicker;
    /** The chips of the draft's attachments (renderAttachments); the composer's layout places it. */
    public LinearLayout attachmentRow;
    /** The chips of what the draft quotes (renderReferences); the composer's layout places it. */
    public LinearLayout referenceRow;
    /** The per-file byte cap the server announced (ChatCallbacks); 200 MB until it answers. */
    public long maxAttachmentBytes = 209715200L;
    /** Generation of the upload-limits request: ChatCallbacks applies only the answer of the latest one. */
    public int attachmentCount;
    /** Read keys "user:workspace:id" of the notifications already marked read. */
    public final Set<String> selectedAttachments = Collections.synchronizedSet(new HashSet<>());
    /** Decoded images by their load key (ImageLoadAction, ImageLoadTask, UiActionTask 4). */
    public final LruCache<String, Bitmap> imageCache = new LruCache<>(48);
    /** Callbacks waiting for an image that is being loaded, by the same key. */
    public final HashMap<String, List<Function1<Bitmap, Unit>>> entryCache = new HashMap<>();
    public Dialog openDialog;
    /** The open image viewer (ConversationOpener, ChatCloseAction); the next open dismisses it first. */
    public Dialog progressDialog;
    public PopupWindow popupWindow;
    public final AudioCapture audioCapture = new AudioCapture();
    public VoiceSubmitter voiceDelivery;
    /** Set while a message's text is selected (ConversationAdapter's messageSelection, through setPausedState). */
    public boolean selectionPaused;
    /** The share sheet while ConversationOpener's share mode is on (ConversationAdapter shows its choices). */
    public ShareSheet shareSheet;
    public Dialog dialog;
    /** The open conversation's detail (messages, flags), as the server and the cache give it. */
    public JSONObject cachedSettings = new JSONObject();
    public SettingsDialog bannerState;
    public NotificationLink pendingLink;
    public AppUpdater conversationList;

    /** Creates the feature helpers once the stores exist; the update check starts with them. */
    private void createFeatures() {
        pendingLink = ApiRequests.parseWorkIntent(getIntent());
        attachmentFiles = new AttachmentStore(this);
        attachmentPicker = new AttachmentPicker(this, cacheStore, store, attachmentFiles);
        voiceDelivery = new VoiceSubmitter(api, store, new DelegatingFunction(2, attachmentFiles, AttachmentStore.class, "toAttachment",
                "toAttachment(Lapp/ui/LedgerScope;Lorg/json/JSONObject;)Lapp/ui/UploadPart;", 1), new VoiceAudioAction(this, 0));
        try {
            conversationList = new AppUpdater(this, new MainActivityAction(this, 0));
            conversationList.checkForUpdates(false);
        } catch (PackageManager.NameNotFoundException error) {
            conversationList = null;
        }
    }

    /** The draft's attachments of the open conversation. */
    public final JSONArray getAttachmentArray() {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return new JSONArray();
        }
        JSONArray items = store.getCachedJson(scope, "attachments:" + conversationId).optJSONArray("items");
        return items != null ? items : new JSONArray();
    }

    public final JSONArray attachmentArray() {
        return getAttachmentArray();
    }

    /** Drops the draft's attachments with their encrypted files, as after they were sent. */
    public final void clearAttachments() {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return;
        }
        JSONArray items = getAttachmentArray();
        ArrayList ids = new ArrayList();
        for (int i = 0; i < items.length(); i++) {
            ids.add(AssistantUtils.optStringOrEmpty("id", items.optJSONObject(i)));
        }
        store.removeCachedJson(scope, "attachments:" + conversationId);
        forgetAttachments(scope, conversationId, ids);
        renderAttachments();
    }

    /** Deletes the local files of these attachments; the list entry itself is the caller's. */
    public final void forgetAttachments(LedgerScope scope, String conversation, List ids) {
        for (Object id : ids) {
            if (((String) id).length() > 0) {
                attachmentFiles.delete(scope, (String) id);
            }
        }
    }

    /** The server took these attachments (a receipt): their local copies are no longer needed. */
    public final void markAttachmentsSent(LedgerScope scope, String conversation, ArrayList ids) {
        forgetAttachments(scope, conversation, ids);
    }

    /**
     * Shows the draft's attachments as chips in attachmentRow (the composer's layout holds it): an
     * image shows its decrypted thumbnail, any other file its name, and each has a remove button
     * (InvitationPreviewTask 0).
     */
    public final void renderAttachments() {
        LinearLayout row = attachmentRow;
        if (row == null) {
            row = new LinearLayout(this);
            row.setId(R.id.preview_container);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dp(12), dp(4), dp(12), 0);
            attachmentRow = row;
        }
        row.removeAllViews();
        LedgerScope scope = currentWorkspace;
        JSONArray items = getAttachmentArray();
        row.setVisibility(items.length() > 0 ? View.VISIBLE : View.GONE);
        ImageLoadAction loader = new ImageLoadAction(destroyCount, scope, this);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            LinearLayout chip = new LinearLayout(this);
            chip.setGravity(Gravity.CENTER_VERTICAL);
            chip.setBackgroundColor(Color.rgb(238, 240, 245));
            chip.setPadding(dp(6), dp(4), dp(2), dp(4));
            String id = AssistantUtils.optStringOrEmpty("id", item);
            if (AssistantUtils.optStringOrEmpty("mime", item).startsWith("image/")) {
                ImageView image = new ImageView(this);
                image.setId(R.id.preview_image);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                chip.addView(image, new LinearLayout.LayoutParams(dp(40), dp(40)));
                loader.e("draft:" + id, (Q0.l_2) bitmap -> {
                    if (bitmap != null) {
                        image.setImageBitmap((Bitmap) bitmap);
                    }
                    return D0.i_2.a;
                });
            }
            TextView label = new TextView(this);
            label.setId(R.id.preview_label);
            label.setText(AssistantUtils.optStringOrEmpty("name", item));
            label.setTextColor(Color.rgb(32, 36, 49));
            label.setMaxWidth(dp(140));
            label.setSingleLine(true);
            label.setPadding(dp(6), 0, 0, 0);
            chip.addView(label);
            Button remove = new Button(this);
            remove.setId(R.id.remove_preview);
            remove.setText("×");
            remove.setContentDescription("移除附件");
            remove.setBackgroundColor(Color.TRANSPARENT);
            remove.setOnClickListener(v -> new InvitationPreviewTask(this, scope, item, 0).b());
            chip.addView(remove, new LinearLayout.LayoutParams(dp(36), dp(36)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dp(8);
            row.addView(chip, params);
        }
    }

    /** A paste finished (UiActionTask 3): the composer takes input again. */
    public final void resetAttachmentState() {
        VoiceComposer composer = actionPanel;
        if (composer != null) {
            composer.refreshUi();
        }
    }

    public final void refreshAttachmentRow() {
        renderAttachments();
        resetAttachmentState();
    }

    /**
     * Shows what the draft quotes as chips in referenceRow (the composer's layout places it): the
     * report block ("reference:<conversation>") and the native references, such as a schedule
     * ("native-references:<conversation>"), each with a remove button.
     */
    public final void renderReferences() {
        LinearLayout row = referenceRow;
        if (row == null) {
            row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dp(12), dp(4), dp(12), 0);
            referenceRow = row;
        }
        row.removeAllViews();
        LedgerScope scope = currentWorkspace;
        if (scope == null || conversationId == null) {
            row.setVisibility(View.GONE);
            return;
        }
        String conversation = conversationId;
        JSONObject quote = store.getCachedJson(scope, "reference:" + conversation);
        if (quote.length() > 0) {
            addReferenceChip(row, AssistantUtils.optStringOrEmpty("title", quote), v -> {
                store.removeCachedJson(scope, "reference:" + conversation);
                renderReferences();
            });
        }
        JSONArray refs = store.getCachedJson(scope, "native-references:" + conversation).optJSONArray("refs");
        for (int i = 0; refs != null && i < refs.length(); i++) {
            JSONObject ref = refs.optJSONObject(i);
            if (ref != null) {
                String title = AssistantUtils.optStringOrEmpty("title", ref);
                JSONArray current = refs;
                addReferenceChip(row, title.length() > 0 ? title : AssistantUtils.optStringOrEmpty("label", ref), v -> new ActionTask5(this, current, ref, 9).invoke());
            }
        }
        row.setVisibility(row.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addReferenceChip(LinearLayout row, String title, View.OnClickListener onRemove) {
        LinearLayout chip = new LinearLayout(this);
        chip.setGravity(Gravity.CENTER_VERTICAL);
        chip.setBackgroundColor(Color.rgb(232, 240, 254));
        chip.setPadding(dp(8), dp(2), dp(2), dp(2));
        TextView label = new TextView(this);
        label.setText("引用：" + title);
        label.setTextColor(Color.rgb(32, 36, 49));
        label.setMaxWidth(dp(180));
        label.setSingleLine(true);
        chip.addView(label);
        Button remove = new Button(this);
        remove.setText("×");
        remove.setContentDescription("移除引用");
        remove.setBackgroundColor(Color.TRANSPARENT);
        remove.setOnClickListener(onRemove);
        chip.addView(remove, new LinearLayout.LayoutParams(dp(36), dp(36)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = dp(8);
        row.addView(chip, params);
    }

    /** The composer's camera button: capture a photo (request 751). */
    public final void openComposerCapture() {
        handleRequestCode(751);
    }

    /** 751 camera, 752 photo picker, 753 documents: AttachmentPicker starts it for the open conversation. */
    public final void handleRequestCode(int code) {
        LedgerScope scope = currentWorkspace;
        if (scope == null || conversationId == null) {
            return;
        }
        attachmentPicker.launchPicker(scope, conversationId, code, maxAttachmentBytes);
    }

    /** Materials of the workspace to choose for this conversation (MaterialPickerDialog, picker mode off). */
    public static void loadRelatedMaterials(MainActivity activity) {
        if (activity.currentWorkspace == null || activity.conversationId == null) {
            return;
        }
        LedgerScope scope = activity.currentWorkspace;
        String conversation = activity.conversationId;
        activity.closeOverlay(activity.openDialog);
        // The selection's answer lists the chosen materials; ReplyHandler 2 adds their ids to the draft's references.
        Function1<JSONObject, Unit> onDone = response -> {
            JSONArray items = response.optJSONArray("items");
            ArrayList ids = new ArrayList();
            for (int i = 0; items != null && i < items.length(); i++) {
                ids.add(AssistantUtils.optStringOrEmpty("id", items.optJSONObject(i)));
            }
            new ReplyHandler(activity, scope, conversation, 2).f(ids);
            return Unit.INSTANCE;
        };
        MaterialPickerDialog picker = new MaterialPickerDialog(activity, new ThemedUiFactory(activity, (JSONObject) null), null, null, onDone,
                new ArrayList<String>(), new ApiCall(activity, 0, scope), false);
        activity.openDialog = picker;
        picker.show();
    }

    /** Closes the overlays of the chat screen: dialogs, the hint popup and the share sheet. */
    public final void resetOverlays() {
        closeOverlay(openDialog);
        closeOverlay(progressDialog);
        closeOverlay(dialog);
        openDialog = null;
        progressDialog = null;
        dialog = null;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        shareSheet = null;
    }

    private void closeOverlay(Dialog open) {
        if (open != null && open.isShowing()) {
            open.dismiss();
        }
    }

    /** A transcription came back without text: the recording is dropped and the user is told. */
    public final void finishVoiceInput() {
        VoiceComposer composer = actionPanel;
        if (composer != null) {
            composer.discardPending();
        }
        showNotice("没有识别到文字，请重新录音。");
    }

    /** Sends a voice recording that waited for the current send, once the composer is idle. */
    public final void startVoiceIfIdle() {
        VoiceComposer composer = actionPanel;
        if (composer != null && !composer.isCapturing() && !composer.sending) {
            composer.finishRelease();
        }
    }

    /** True while the microphone records for the open question. */
    public final boolean isDictationActive() {
        VoiceComposer composer = actionPanel;
        return composer != null && composer.isCapturing();
    }

    public static void setPausedState(MainActivity activity, boolean paused) {
        activity.selectionPaused = paused;
    }

    /** Before ReportActivity opens: the chat's overlays close and a recording stops. */
    public final void prepareForReport() {
        resetOverlays();
        audioCapture.release();
    }

    /** AutomationActivity for a schedule, or for a handoff, with the snapshot the reference carried. */
    public static void openAutomationEditor(MainActivity activity, String automationId, String handoffId, JSONObject snapshot, int mask) {
        LedgerScope scope = activity.currentWorkspace;
        if (scope == null) {
            return;
        }
        Intent intent = new Intent(activity, AutomationActivity.class).putExtra("user", scope.user).putExtra("workspace", scope.workspace);
        if (automationId != null) {
            intent.putExtra("automation_id", automationId);
        }
        if (handoffId != null) {
            intent.putExtra("handoff_id", handoffId);
        }
        if (snapshot != null) {
            intent.putExtra("snapshot", snapshot.toString());
        }
        if (activity.conversationId != null) {
            intent.putExtra("discussion_task", activity.conversationId);
        }
        // "Discuss" brings the schedule back as a native reference for that conversation (request 45).
        activity.startActivityForResult(intent, 45);
    }

    /** UnderstandingActivity: one memory with its snapshot, or the list (both null). */
    public final void openUnderstanding(String memoryId, JSONObject snapshot) {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return;
        }
        Intent intent = new Intent(this, UnderstandingActivity.class).putExtra("user", scope.user).putExtra("workspace", scope.workspace);
        if (memoryId != null) {
            intent.putExtra("memory_id", memoryId);
        }
        if (snapshot != null) {
            intent.putExtra("snapshot", snapshot.toString());
        }
        startActivity(intent);
    }

    /** Shares the open conversation's messages as plain text. */
    public final void exportTranscript() {
        JSONArray messages = cachedSettings.optJSONArray("messages");
        StringBuilder text = new StringBuilder(AssistantUtils.optStringOrEmpty("title", cachedSettings));
        if (messages != null) {
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                String content = message == null ? "" : AssistantUtils.optStringOrEmpty("content", message);
                if (content.length() > 0) {
                    text.append(text.length() > 0 ? "\n\n" : "").append(AssistantUtils.optStringOrEmpty("role", message).equals("user") ? "我：" : "助理：").append(content);
                }
            }
        }
        if (text.length() == 0) {
            showNotice("当前对话还没有可导出的内容。");
            return;
        }
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString()), "导出对话"));
    }

    /**
     * SourceConnectionActivity for the workspace: request is the source request's id ("manage" for
     * the list of sources), kind the page (browser, computer, login-phone, continuation, ...),
     * authorization the device target, task the conversation it belongs to (the open one unless
     * given, as every caller but the drawer's "continue in the team" leaves it).
     */
    public static void openSourceConnection(MainActivity activity, String request, String kind, JSONObject authorization, String task, int mask) {
        LedgerScope scope = activity.currentWorkspace;
        if (scope == null) {
            return;
        }
        Intent intent = new Intent(activity, SourceConnectionActivity.class).putExtra("user", scope.user).putExtra("workspace", scope.workspace)
                .putExtra("request", request).putExtra("task", task != null ? task : activity.conversationId);
        if (kind != null) {
            intent.putExtra("kind", kind);
        }
        if (authorization != null) {
            intent.putExtra("authorization", authorization.toString());
        }
        activity.startActivity(intent);
    }

    public static void openSourceConnection$default(MainActivity activity, String request, String kind, JSONObject authorization, String task, int mask) {
        openSourceConnection(activity, request, kind, authorization, task, mask);
    }

    public final void openSourceConnection(String request, String kind) {
        openSourceConnection(this, request, kind, null, null, 12);
    }

    /** The share sheet of ConversationAdapter's share mode, or null. */
    public static ShareSheet shareSheetOf(MainActivity activity) {
        return activity.shareSheet;
    }

    /** Joining a team by an invite code, or by the invite a link or QR code carried. */
    public final void showOptionsDialog(InvitationReference pendingInvite) {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return;
        }
        closeOverlay(dialog);
        InviteJoinDialog join = new InviteJoinDialog(this, pendingInvite, new ServiceRequestHandler(0, scope, this), new ServiceRequestHandler(1, scope, this),
                new MainActionTask(0, scope, this));
        dialog = join;
        join.show();
    }

    /** Saves the open conversation's detail to the cache, as its next open reads it ("task:<id>"). */
    public final void syncSettings() {
        LedgerScope scope = currentWorkspace;
        String id = AssistantUtils.optStringOrEmpty("id", cachedSettings);
        if (scope != null && id.length() > 0 && id.equals(conversationId)) {
            store.storeCachedJson(scope, "task:" + id, cachedSettings);
        }
    }

    /**
     * Opens what a work notification names: NotificationLoader reads it on a worker, then
     * ReportActionHandler 1 opens the report or the conversation. A link for another workspace
     * waits in pendingLink.
     */
    public final void handleAction(NotificationLink link) {
        LedgerScope scope = currentWorkspace;
        if (scope == null || !scope.workspace.equals(link.workspaceId)) {
            pendingLink = link;
            return;
        }
        pendingLink = null;
        runOnWorker(12, new NotificationLoader(this, scope, link, 0), new ReportActionHandler(1, scope, this), null, this);
    }

    /** A work notification while the app runs: dorvovel://work or the cfo_notification extra. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        NotificationLink link = ApiRequests.parseWorkIntent(intent);
        if (link != null) {
            pendingLink = link;
            if (chatUiState != null) {
                openPendingLink();
            }
        }
    }

    /**
     * Opens the work link that started the app, or came while it ran, once a session is there:
     * TaskContinuation 5 checks the session again, then opens it, asks to switch workspace, or
     * says the account may not see it.
     */
    public final void openPendingLink() {
        NotificationLink link = pendingLink;
        UserSession session = chatUiState;
        if (link == null || session == null) {
            return;
        }
        pendingLink = null;
        runOnWorker(12, new ChatActions(this, 19), new TaskContinuation(session, this, link, 5), null, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AttachmentPicker.REQUEST_CODES.contains(requestCode)) {
            ioExecutor.execute(new ActivityResultTask(this, requestCode, resultCode, data, accountId));
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 43: {
                // A block of the report quoted back into the chat: it waits in the draft as its reference.
                String reference = data == null ? null : data.getStringExtra("reference");
                LedgerScope scope = currentWorkspace;
                if (reference != null && scope != null && conversationId != null) {
                    try {
                        store.storeCachedJson(scope, "reference:" + conversationId, new JSONObject(reference));
                    } catch (JSONException error) {
                        return;
                    }
                    renderReferences();
                }
                return;
            }
            case 45: {
                // A schedule to discuss: it joins the native references of the conversation it came from.
                LedgerScope scope = currentWorkspace;
                String task = data == null ? null : data.getStringExtra("discussion_task");
                String reference = data == null ? null : data.getStringExtra("native_reference");
                if (scope == null || task == null || reference == null || !task.equals(conversationId)
                        || !scope.user.equals(data.getStringExtra("user")) || !scope.workspace.equals(data.getStringExtra("workspace"))) {
                    return;
                }
                try {
                    JSONObject added = new JSONObject(reference);
                    JSONArray refs = store.getCachedJson(scope, "native-references:" + task).optJSONArray("refs");
                    JSONArray kept = new JSONArray();
                    for (int i = 0; refs != null && i < refs.length(); i++) {
                        JSONObject ref = refs.optJSONObject(i);
                        if (ref != null && !(AssistantUtils.optStringOrEmpty("id", ref).equals(AssistantUtils.optStringOrEmpty("id", added))
                                && AssistantUtils.optStringOrEmpty("kind", ref).equals(AssistantUtils.optStringOrEmpty("kind", added)))) {
                            kept.put(ref);
                        }
                    }
                    store.storeCachedJson(scope, "native-references:" + task, new JSONObject().put("refs", kept.put(added)));
                } catch (JSONException error) {
                    return;
                }
                renderReferences();
                return;
            }
            case 61: {
                Uri uri = data == null ? null : data.getData();
                Q0.l_2 done = dataSource;
                dataSource = null;
                if (uri != null && done != null) {
                    ioExecutor.execute(new UiActionTask(this, accountId, uri, done, 7));
                }
                return;
            }
            case 67: {
                Uri uri = data == null ? null : data.getData();
                LedgerScope scope = AudioPlaybackManager.scope;
                if (uri != null && scope != null) {
                    ioExecutor.execute(new DeferredTask(AudioPlaybackManager.detailText, scope, AudioPlaybackManager.generation, uri,
                            result -> {
                                showNotice(result instanceof D0.d_2 ? "音频保存失败，请重试。" : "音频已保存。");
                                return D0.i_2.a;
                            }));
                }
                return;
            }
            default:
                // 48 (the SMS assistant) and 68 (the QR scanner) bring back nothing the screen uses.
                return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 703) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showNotice("麦克风已开启，请重新按住说话。");
        } else {
            showNotice("需要麦克风权限才能语音输入。");
        }
        VoiceComposer composer = actionPanel;
        if (composer != null) {
            composer.refreshUi();
        }
    }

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
