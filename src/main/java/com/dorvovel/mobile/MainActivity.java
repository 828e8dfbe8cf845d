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
import android.os.SystemClock;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.runtime.ResultHolder;
import app.ui.ActivityRunnable;
import app.ui.ApiClient;
import app.ui.ApiErrorException;
import app.ui.ApiRequests;
import app.ui.ApiTask;
import app.ui.AssistantUtils;
import app.ui.ActionTask5;
import app.ui.ActivityResultTask;
import app.ui.ApiCall;
import app.ui.ApiRequestHandler;
import app.ui.ChatCallbacks;
import app.ui.ActionCallback;
import app.ui.ActionTask3;
import app.ui.ActionTask4;
import app.ui.ProjectManager;
import app.ui.AppUpdater;
import app.ui.AttachmentEditText;
import app.ui.AttachmentPasteListener;
import app.ui.AttachmentPicker;
import app.ui.AttachmentStore;
import app.ui.AudioCapture;
import app.ui.AudioPlaybackManager;
import app.ui.BackInvokeCallback;
import app.ui.ChatActions;
import app.ui.ChatBubbleView;
import app.ui.ChatCommandTask;
import app.ui.ConversationAdapter;
import app.ui.ConversationDrawer;
import app.ui.ConversationRepository;
import app.ui.DeferredTask;
import app.ui.ClickListener2;
import app.ui.DelegatingFunction;
import app.ui.DialogClickListener;
import app.ui.DownloadTask;
import app.ui.FeedbackReplyPanel;
import app.ui.HexFormatter;
import app.ui.ImageLoadAction;
import app.ui.InvitationPreviewTask;
import app.ui.InvitationReference;
import app.ui.InviteJoinDialog;
import app.ui.ItemAction;
import app.ui.JsonCacheStore;
import app.ui.KeyTask;
import app.ui.LayoutChangeHandler;
import app.ui.LedgerScope;
import app.ui.ListScrollListener;
import app.ui.LoginDraft;
import app.ui.MainActionTask;
import app.ui.MainActivityAction;
import app.ui.MainActivityAction2;
import app.ui.MainActivityCallbacks;
import app.ui.MainActivityHandler;
import app.ui.MarkdownRenderer;
import app.ui.NativeSourceRequest;
import app.ui.OpeningGreeting;
import app.ui.MaterialPickerDialog;
import app.ui.NotificationLink;
import app.ui.NotificationLoader;
import app.ui.Organization;
import app.ui.Outbox;
import app.ui.OperationTask;
import app.ui.PeriodicTask;
import app.ui.PhoneLoginState;
import app.ui.PhoneLoginView;
import app.ui.ProjectTask2;
import app.ui.QuestionPagerView;
import app.ui.ReplyHandler;
import app.ui.RequestStageTracker;
import app.ui.ShareOrLogoutAction;
import app.ui.SyncAction;
import app.ui.TaskAction;
import app.ui.ThemedUiFactory;
import app.ui.TokenSlot;
import app.ui.TopicSuggestionView;
import app.ui.UpdateCheckTask;
import app.ui.UserSession;
import app.ui.VoiceComposer;
import app.ui.VoiceDeliveryTask;
import app.ui.VoiceSubmission;
import app.ui.WorkFeedback;

import common.AvatarOption;
import Unit.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import app.ui.ReportActionHandler;
import app.ui.ResultHandler;
import app.ui.ServiceRequestHandler;
import app.ui.SettingsDialog;
import app.ui.ShareSheet;
import app.ui.TaskContinuation;
import app.ui.UiActionTask;
import app.ui.VoiceAudioAction;
import app.ui.VoiceSubmitter;
import app.ui.WindowInsetsHandler;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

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
        secureStore = cacheStore;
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
        mainHandler.removeCallbacksAndMessages(null);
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
            UserSession fresh = (UserSession) new ChatActions(this, 10).run();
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
        // A network failure keeps the general notice; other errors show their own message, as ReplyHandler 1 stores them.
        String message = error instanceof IOException ? null : error.getMessage();
        showNotice(message == null || message.isEmpty() ? ProjectManager.errorMessage(error) : message);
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

    /** Reads the saved session on a worker (ChatActions 28: ChatActions 6, then MainActivityCallbacks 0 shows the screen that fits it). */
    public final void loadSession() {
        new ChatActions(this, 28).run();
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
        if (session.openingGreetings != null) {
            avatarLoader.update(session.openingGreetings);
        }
        cacheStore.onStatus("account-locked:" + session.id);
        // The session's workspace: a switch of identity or a joined team moves it (ResultHandler 0 and 5).
        setWorkspace(new LedgerScope(session.id, session.home));
        openPendingLink();
        openSharedReport();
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
        // Playback (read aloud, audio files) downloads and keeps positions for this user and workspace.
        app.ui.AudioPlaybackManager.INSTANCE.init(this, api, scope);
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
        // The signed-out account's sheets close: the chat's overlays (team settings among them) and the settings.
        resetOverlays();
        closeOverlay(bannerState);
        chatUiState = null;
        accountId = null;
        currentWorkspace = null;
        currentScope = null;
        ledgerScope = null;
        destroyCount++;
    }

    public final void handleBack() {
        // An open sheet takes back first: the share sheet closes, a dialog kept here goes back as its own back does.
        if (shareSheet != null) {
            new OperationTask(shareSheet, 1).run();
            return;
        }
        for (Dialog open : new Dialog[]{progressDialog, dialog, openDialog, bannerState}) {
            if (open != null && open.isShowing()) {
                open.onBackPressed();
                return;
            }
        }
        // Then the conversation drawer closes, as its shade's tap closes it.
        if (chatHelper != null && chatHelper.isOpen) {
            toggleMenu();
            return;
        }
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

    /** The signed-in screen: the conversation screen of the account's workspace. */
    private void showSignedIn() {
        loginView = null;
        showChatScreen();
    }

    // ---- Conversations: the drawer, the chat list, the composer, questions and running work.

    // Threading and session members the conversation screens read.
    /** destroyCount when the open conversation was shown: image and file loads started for it carry it. */
    public int loadGeneration;
    /** Bumped when a stop or a navigation changes the running state, so pending refreshes rebuild. */
    public int navigationGeneration;
    /** Id of the download the update check started (DownloadManager), or 0. */
    public long requestId;
    /** The pending AI-config sync token: a later sync replaces an earlier one. */
    public final TokenSlot eventBus = new TokenSlot();
    /** The opening-greetings state (AssistantUtils.toCalendarState's form) that a greetings sync replaces (SyncTask). */
    public final ValueHolder avatarLoader = new ValueHolder();

    /** One value that is read as current and replaced by update. */
    public static final class ValueHolder {
        public Object current = new JSONObject();

        public final void update(Object value) {
            current = value;
        }
    }

    /** True once the open conversation has been read (the list shows its final rows). */
    public boolean finished;
    public LedgerScope session;
    public String scopeId = "";
    public JsonCacheStore secureStore;
    public Q0.l_2 dataSource;
    /** A deliverable file waiting for the place to save it (request 51): makes its DownloadTask for the chosen Uri. */
    public Q0.l_2 deliveryDownload;

    // The screen: the drawer around the chat panel, the message list and the composer.
    public String currentScreen = "";
    public ThemedUiFactory ui;
    public ThemedUiFactory chatUi;
    public MarkdownRenderer richText;
    public ConversationDrawer chatHelper;
    public boolean drawerOpen;
    public ViewGroup rootLayout;
    public View rootLayout2;
    public View contentFrame;
    public LinearLayout chatPanel;
    public View chatView;
    public ListView messageList;
    public ConversationAdapter messageAdapter;
    public View flowFooter;
    /** The "earlier messages" button above the list. */
    public View actionButton;
    public EditText inputField;
    public EditText input;
    public View sendButton;
    public VoiceComposer actionPanel;
    public TopicSuggestionView composerState;
    public QuestionPagerView questionPager;
    /** The conversation polling loop (PeriodicTask 2), started once with the chat screen. */
    private PeriodicTask refreshLoop;
    public Outbox outbox;
    public FeedbackReplyPanel feedbackPanel;
    public final Map<String, Button> replyButtons = new HashMap<>();
    public final Set<String> expandedKeys = new HashSet<>();
    /** destroyCount when the open conversation was shown: the list's image loads carry it (ImageLoadAction). */
    public int imageLoaderKey;
    public ActivityRunnable pendingScrollRunnable;

    // The open conversation.
    public String conversationId = "";
    public String conversationTitle = "";
    public String taskId = "";
    public LedgerScope currentConversation;
    public JSONObject conversationDetail = new JSONObject();
    /** The conversation's whole message list, oldest first. */
    public List lastResult = new ArrayList();
    /** The rows the list shows (ApiRequests.buildConversationRows of lastResult). */
    public List cachedState = new ArrayList();
    /** The drawer's conversation items. */
    public Object cachedItems = new ArrayList();
    public OpeningGreeting chatSession;
    public Long lastSyncTime;
    /** Failed refreshes in a row: the polling (PeriodicTask 2) backs off by them. */
    public int pageSize;
    public long lastRefreshAt;
    public boolean hasPendingEdit;
    /** True while the activity is in front: the polling and the spoken announcements run only then. */
    public boolean announceEnabled;
    public boolean autoScroll = true;
    public boolean autoScrollEnabled = true;
    public boolean isListVisible;
    public boolean hasLoaded;
    public boolean readyFlag;
    public D0.c_2 pendingMessage;
    public D0.c_2 footerHolder;
    /** The input's selection, kept while the drawer is open. */
    public AvatarOption headerHolder;

    // The composer and the outbox.
    public boolean draftSaved;
    public String draftText2 = "";
    public boolean isSubmitting;
    public boolean busy;
    public int pendingCount;
    public final Set<String> pendingDeletes = new HashSet<>();
    public final Set<String> seenIds = new HashSet<>();
    public int hasQueued;
    public int retryCount;
    public boolean initializing;
    public boolean hasSelection;
    public boolean hasSelection2;
    public boolean awaitingResult;
    public boolean awaitingResult2;
    public String lastError = "";
    /** With currentConversation, the (workspace, conversation) that a correction started from. */
    public String currentMessageId = "";

    // Questions, work steps and stopping.
    public JSONObject currentQuestion;
    public JSONObject workData = new JSONObject();
    public List workSteps = new ArrayList();
    public Long workTimingStart;
    public String activeStopId = "";
    public String stopIntentKey = "";
    public boolean stopRequested;

    @Override
    protected void onResume() {
        super.onResume();
        announceEnabled = true;
        // The updater speaks (its notices) and follows its download only while the app is in front.
        if (conversationList != null) {
            conversationList.verbose = true;
            conversationList.handler.post(conversationList.updateTask);
        }
    }

    @Override
    protected void onPause() {
        announceEnabled = false;
        if (conversationList != null) {
            conversationList.verbose = false;
            conversationList.handler.removeCallbacks(conversationList.updateTask);
        }
        // A press that was recording is interrupted (not sent) and the draft is saved with its scroll anchor.
        new ChatActions(this, 11).run();
        super.onPause();
    }

    /** Runs a key task (a playback control) on the main thread, after the current event. */
    public final void enqueue(KeyTask task) {
        mainHandler.post(task::run);
    }

    /** A sync applied new AI settings: the open conversation's header and list show them. */
    public final void postNotice() {
        refreshChatUi();
    }

    /** Builds the chat screen for the signed-in account and opens the last conversation, or a new one. */
    public final void showChatScreen() {
        ui = new ThemedUiFactory(this, (JSONObject) null);
        chatUi = ui;
        richText = new MarkdownRenderer(this, ui, "chatBody");
        outbox = new Outbox(apiClient, store, new DelegatingFunction(2, attachmentFiles, AttachmentStore.class, "toAttachment",
                "toAttachment(Lapp/ui/LedgerScope;Lorg/json/JSONObject;)Lapp/ui/UploadPart;", 1));
        session = currentWorkspace;
        scopeId = currentWorkspace.toKey();
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ui.resolveColor("surface"));
        rootLayout = content;
        // The system bars and the keyboard pad the chat screen, which keeps the list at its place (WindowInsetsHandler 1).
        content.setOnApplyWindowInsetsListener(new WindowInsetsHandler(this, 1));
        // The header's actions, in one row.
        LinearLayout header = new LinearLayout(this);
        content.addView(header);
        header.addView(AssistantUtils.createIconButton(ui, "menu", "对话列表", () -> new ChatActions(this, 5).run()),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The schedule this conversation came from, else the list of schedules (ChatActions 0).
        header.addView(AssistantUtils.createIconButton(ui, "clock", "定时安排", () -> new ChatActions(this, 0).run()),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sharing the open conversation: its share candidates and history, then ConversationOpener's share sheet.
        header.addView(AssistantUtils.createIconButton(ui, "share", "分享对话", () -> {
            openShareSheet(null);
            return D0.i_2.a;
        }), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The open conversation's messages as plain text (ChatActions 9, exportTranscript).
        header.addView(AssistantUtils.createIconButton(ui, "download", "导出对话", new ChatActions(this, 9)),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        chatPanel = new LinearLayout(this);
        chatPanel.setOrientation(LinearLayout.VERTICAL);
        chatPanel.setVisibility(View.GONE);
        content.addView(chatPanel);
        Button earlier = new Button(this);
        earlier.setText("加载更早的消息");
        earlier.setAllCaps(false);
        earlier.setVisibility(View.GONE);
        earlier.setOnClickListener(v -> new ChatActions(this, 1).run());
        actionButton = earlier;
        content.addView(earlier);
        messageList = new ListView(this);
        messageList.setDivider(null);
        messageList.setPadding(dp(8), dp(12), dp(8), dp(12));
        messageList.setClipToPadding(false);
        messageAdapter = new ConversationAdapter(this);
        messageList.setAdapter(messageAdapter);
        messageList.setOnScrollListener(new ListScrollListener(this, messageList));
        // A height change (the keyboard) keeps a list that follows its end at the end (LayoutChangeHandler 0).
        messageList.addOnLayoutChangeListener(new LayoutChangeHandler(this, 0));
        chatView = messageList;
        content.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        questionPager = new QuestionPagerView(this, ui);
        questionPager.setVisibility(View.GONE);
        questionPager.setOnPage(new functions.Callback() {
            @Override
            public Object f(Object page) {
                return new MainActivityHandler(MainActivity.this, 8).f(page);
            }
        });
        questionPager.setOnChoose(new DelegatingFunction(this, 5));
        questionPager.setOnClose(new currentAccount.AssistantStore() {
            @Override
            public Object b() {
                return new MainActivityAction2(MainActivity.this, 1).b();
            }
        });
        content.addView(questionPager);
        FrameLayout footer = new FrameLayout(this);
        footer.setPadding(dp(16), dp(4), dp(16), dp(4));
        footer.setVisibility(View.GONE);
        flowFooter = footer;
        content.addView(footer);
        fileRequests = new LinearLayout(this);
        fileRequests.setOrientation(LinearLayout.VERTICAL);
        content.addView(fileRequests);
        // A new screen gets its own chip rows; the old ones stay with the screen they were built in.
        attachmentRow = null;
        renderAttachments();
        content.addView(attachmentRow);
        referenceRow = null;
        renderReferences();
        content.addView(referenceRow);
        voicePanelSlot = new FrameLayout(this);
        content.addView(voicePanelSlot);
        LinearLayout composer = new LinearLayout(this);
        composer.setPadding(dp(8), dp(8), dp(8), dp(8));
        voiceSlot = new LinearLayout(this);
        composer.addView(voiceSlot);
        AttachmentEditText field = new AttachmentEditText(this);
        // Images pasted from the keyboard or the clipboard become attachments (DelegatingFunction 3).
        field.setOnAttachments(new DelegatingFunction(2, this, MainActivity.class, "pasteAttachments",
                "pasteAttachments(Ljava/util/List;LcurrentAccount/Action;)Z", 3));
        field.setOnReceiveContentListener(new String[] {"image/*"}, new AttachmentPasteListener(field));
        field.setHint("发消息");
        field.setMaxLines(6);
        field.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                if (!initializing) {
                    draftSaved = false;
                    refreshSendButton();
                }
            }
        });
        inputField = field;
        input = field;
        composer.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // The attach menu: camera, photo picker and documents (requests 751, 752, 753).
        Button attach = new Button(this);
        attach.setText("附件");
        attach.setAllCaps(false);
        attach.setOnClickListener(v -> {
            LinearLayout menu = new LinearLayout(this);
            menu.setOrientation(LinearLayout.VERTICAL);
            String[] labels = {"拍照", "从相册选择", "选择文件"};
            for (int i = 0; i < labels.length; i++) {
                Button item = new Button(this);
                item.setText(labels[i]);
                item.setOnClickListener(new ClickListener2(this, 751 + i, 0));
                menu.addView(item);
            }
            openDialog = new AlertDialog.Builder(this).setView(menu).setNegativeButton("取消", null).show();
        });
        composer.addView(attach);
        Button send = new Button(this);
        send.setAllCaps(false);
        send.setOnClickListener(v -> {
            if (isRunning() && inputField.getText().toString().trim().isEmpty()) {
                new MainActivityAction(this, 6).b();
            } else {
                new ChatActions(this, 3).run();
                resumeOutbox();
            }
        });
        sendButton = send;
        composer.addView(send);
        contentFrame = composer;
        content.addView(composer);
        UserSession user = chatUiState;
        chatHelper = new ConversationDrawer(this, ui, content, user.name, new MainActivityAction(this, 8),
                new MainActivityAction(this, 9), new MainActivityAction2(this, 0), new MainActivityHandler(this, 7),
                new MainActivityAction(this, 11), new MainActivityAction(this, 12), new MainActivityAction(this, 13),
                user.avatarTone, user.name);
        chatHelper.setAccountName(user.name);
        // The drawer's search, scroll and folded sections, kept for the workspace whenever they change (TaskContinuation 4).
        chatHelper.setNavigationChanged(new TaskContinuation(this, currentWorkspace, chatHelper, 4));
        // They come back here: the folded sections, the search, and the scroll once the list is long enough for it (after the
        // drawer's own scroll keeping, which it posts).
        JSONObject navigation = store.getCachedJson(currentWorkspace, "drawer-navigation");
        chatHelper.getCollapsedSections().addAll(AssistantUtils.stringList(navigation.optJSONArray("collapsed")));
        chatHelper.searchField.setText(navigation.optString("search"));
        View drawerScroll = chatHelper.scroll;
        int savedScroll = navigation.optInt("scroll");
        chatHelper.rows.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View rows, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (rows.getHeight() - drawerScroll.getHeight() >= savedScroll) {
                    rows.removeOnLayoutChangeListener(this);
                    rows.post(() -> drawerScroll.scrollTo(0, savedScroll));
                }
            }
        });
        // The drawer's sign-out, under its new-conversation row: ChatActions 24 asks 退出账号？ first.
        chatHelper.panel.addView(ui.createButton(new ChatActions(this, 24), "退出账号", false), 2);
        // Closing the drawer gives the input back the selection it had when the drawer opened (MainActivityAction 12), unless
        // the workspace, conversation or drawer changed meanwhile (ActionTask4 2).
        chatHelper.setOnClosed(() -> {
            ResultHolder conversation = new ResultHolder();
            conversation.value = conversationId;
            mainHandler.post(new ActionTask4(this, currentWorkspace, conversation, chatHelper, 2)::run);
            return Unit.INSTANCE;
        });
        // The drawer's projects: its heading, row and project menus and the archive go through one ProjectManager.
        ProjectManager projects = new ProjectManager(this, ui, new ApiCall(this, 2, currentWorkspace), () -> chatHelper.directory,
                new ReportActionHandler(7, currentWorkspace, this), new ReportActionHandler(8, currentWorkspace, this));
        chatHelper.createProject = new ActionTask3(this, 19, projects);
        chatHelper.setTaskActions(new ActionCallback(this, projects));
        chatHelper.projectActions = new DelegatingFunction(projects);
        chatHelper.setShowArchive(() -> {
            projects.showArchive();
            return Unit.INSTANCE;
        });
        // A new conversation's topic suggestions, over the composer: the account's preference turns them on or off (ReportActionHandler 4);
        // ResultCallback4 drops an answer meant for an older view.
        ResultHolder topicView = new ResultHolder();
        try {
            composerState = new TopicSuggestionView(this, ui, new ApiRequestHandler(this, currentWorkspace, topicView, 2), new MainActivityCallbacks(this, 5));
        } catch (JSONException error) {
            throw sneakyThrow(error);
        }
        topicView.element = composerState;
        content.addView(composerState, content.indexOfChild(composer));
        // A new conversation's opening greeting shows while its list is empty.
        TextView greeting = new TextView(this);
        greeting.setPadding(dp(16), dp(24), dp(16), dp(8));
        content.addView(greeting, content.indexOfChild(messageList));
        messageList.setEmptyView(greeting);
        runOnWorker(12, new MainActionTask(12, currentWorkspace, this), new ReportActionHandler(4, currentWorkspace, this), null, this);
        rootLayout2 = null;
        currentScreen = "chat";
        isListVisible = true;
        setContentView(chatHelper);
        if (refreshLoop != null) {
            mainHandler.removeCallbacks(refreshLoop);
        }
        refreshLoop = new PeriodicTask(2, this);
        mainHandler.postDelayed(refreshLoop, 1500L);
        refreshDrawer(true);
        String last = store.getCachedJson(currentWorkspace, "last-conversation").optString("id", "new");
        openConversation(last.isEmpty() ? "new" : last, false);
    }

    /**
     * Shows a conversation: the one cached under "task:id" at once, then its fresh detail from
     * the server. "new" opens an empty conversation whose id the first send creates.
     */
    public final void openConversation(String id, boolean fromMenu) {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return;
        }
        if (!id.equals(conversationId) && conversationId.length() > 0) {
            saveDraft(false);
        }
        if (fromMenu && chatHelper != null && chatHelper.isOpen) {
            chatHelper.close(false);
        }
        destroyCount++;
        imageLoaderKey = destroyCount;
        loadGeneration = destroyCount;
        conversationId = id;
        taskId = id;
        if (composerState != null) {
            composerState.setAvailable(id.equals("new"));
        }
        chatSession = id.equals("new") ? openingGreeting(scope) : null;
        if (messageList != null) {
            ((TextView) messageList.getEmptyView()).setText(chatSession == null ? "" : chatSession.text);
        }
        currentConversation = scope;
        currentMessageId = id;
        stopRequested = false;
        stopIntentKey = "";
        activeStopId = "";
        currentQuestion = null;
        hasLoaded = false;
        readyFlag = false;
        finished = false;
        expandedKeys.clear();
        replyButtons.clear();
        feedbackPanel = null;
        store.storeCachedJson(scope, "last-conversation", putJson(new JSONObject(), "id", id));
        JSONObject cached = store.getCachedJson(scope, "task:" + id);
        applyConversationUpdate(cached);
        pendingMessage = buildPendingMessage();
        attachVoiceComposer(scope, id);
        restoreComposerDraft();
        if (!AssistantUtils.isLocalTarget(id) && !id.equals("new")) {
            refreshConversation(false);
        }
        refreshDrawer(false);
        resumeOutbox();
    }

    /**
     * The greeting at the top of a new conversation, none when the account turned greetings off: the
     * one it was given before ("opening:new"); else the introduction until the account has seen
     * it, then a greeting whose days and minutes of the day (in its time zone) hold now, the one
     * shown longest ago first, else the fallback. A newly chosen one is kept for the conversation
     * (UiActionTask 6) and reported to the account (SyncTask 0), whose answer replaces the state.
     */
    private OpeningGreeting openingGreeting(LedgerScope scope) {
        try {
            JSONObject state = (JSONObject) avatarLoader.current;
            if (!state.optBoolean("enabled", true)) {
                return null;
            }
            OpeningGreeting kept = AssistantUtils.parseMemoryItem(store.getCachedJson(scope, "opening:new"));
            if (kept != null) {
                return kept;
            }
            OpeningGreeting chosen = OpeningGreeting.FALLBACK;
            JSONObject report = null;
            if (!state.optBoolean("intro_seen")) {
                chosen = OpeningGreeting.INTRO;
                report = new JSONObject().put("introSeen", true);
            }
            String shownAt = null;
            JSONArray entries = state.optJSONArray("entries");
            for (int i = 0; report == null && entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String zone = AssistantUtils.optStringOrEmpty("timezone", entry);
                java.time.ZonedDateTime now = java.time.ZonedDateTime.now(zone.isEmpty() ? java.time.ZoneId.systemDefault() : java.time.ZoneId.of(zone));
                int minute = now.getHour() * 60 + now.getMinute();
                String day = now.toLocalDate().toString();
                String last = AssistantUtils.optStringOrEmpty("last_shown", entry);
                String ends = AssistantUtils.optStringOrEmpty("ends_on", entry);
                if (minute >= entry.optInt("minute_start") && minute < entry.optInt("minute_end") && day.compareTo(AssistantUtils.optStringOrEmpty("starts_on", entry)) >= 0
                        && (ends.isEmpty() || day.compareTo(ends) <= 0) && (shownAt == null || last.compareTo(shownAt) < 0)) {
                    chosen = AssistantUtils.parseMemoryItem(entry);
                    shownAt = last;
                }
            }
            if (shownAt != null) {
                report = new JSONObject().put("shown", new JSONArray().put(new JSONObject().put("id", chosen.id).put("at", java.time.Instant.now().toString())));
            }
            kotlin.jvm.internal.Ref.ObjectRef conversation = new kotlin.jvm.internal.Ref.ObjectRef();
            conversation.element = "new";
            new app.ui.UiActionTask(this, scope, conversation, chosen, 6).run();
            if (report != null && chatUiState != null) {
                app.ui.CacheToken token = new app.ui.CacheToken(chatUiState.id, state.optInt("revision", 1));
                eventBus.slot = token;
                ioExecutor.execute(new app.ui.SyncTask(this, report, token));
            }
            return chosen;
        } catch (JSONException error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Makes a conversation's detail the open one: its messages, rows, question and work state;
     * then the list, the footer and the composer show it.
     */
    public final void applyConversationUpdate(JSONObject detail) {
        try {
            conversationDetail = detail;
            cachedSettings = detail;
            conversationTitle = AssistantUtils.optStringOrEmpty("title", detail);
            JSONArray items = detail.optJSONArray("messages");
            ArrayList list = new ArrayList();
            for (int i = 0; items != null && i < items.length(); i++) {
                list.add(items.getJSONObject(i));
            }
            lastResult = list;
            cachedState = ApiRequests.buildConversationRows(list, detail);
            draftText2 = AssistantUtils.optStringOrEmpty("messages_before", detail);
            workData = detail;
            JSONArray steps = detail.optJSONArray("work_steps");
            ArrayList stepList = new ArrayList();
            for (int i = 0; steps != null && i < steps.length(); i++) {
                stepList.add(steps.getJSONObject(i));
            }
            workSteps = stepList;
            JSONObject timing = detail.optJSONObject("work_timing");
            lastSyncTime = workTimingStart = timing != null && timing.has("started_at") ? Long.valueOf(timing.optLong("started_at")) : null;
            if (currentWorkspace != null && conversationId.length() > 0 && !conversationId.equals("new")) {
                currentQuestion = new Outbox(store, currentWorkspace, conversationId).saveQuestionChoices(detail);
            }
            finished = !isRunning();
            refreshChatUi();
        } catch (Exception error) {
            throw sneakyThrow(error);
        }
    }

    /** Reloads the open conversation from the server. */
    public final void refreshConversation(boolean quiet) {
        LedgerScope scope = currentWorkspace;
        String id = conversationId;
        if (scope == null || id.isEmpty() || id.equals("new") || AssistantUtils.isLocalTarget(id)) {
            return;
        }
        int generation = destroyCount;
        runOnWorker(8, new ApiTask(this, scope, id, 0), result -> {
            if (generation == destroyCount || (Intrinsics.areEqual(scope, currentWorkspace) && id.equals(conversationId))) {
                JSONObject detail = (JSONObject) result;
                pageSize = 0;
                store.storeCachedJson(scope, "task:" + id, detail);
                D0.c_2 anchor = captureScrollAnchor();
                applyConversationUpdate(detail);
                if (anchor != null && !autoScroll) {
                    scrollToMessage(this, (String) anchor.a, ((Number) anchor.b).intValue(), false, 44);
                }
            }
            return D0.i_2.a;
        }, error -> {
            pageSize++;
            if (!quiet) {
                handleError((Exception) error);
            }
            return D0.i_2.a;
        }, this);
    }

    /** refreshConversation as the polling and the replies call it: mask bit 2 reloads quietly. */
    public static void refreshConversation(MainActivity activity, int mask) {
        activity.refreshConversation((mask & 2) != 0);
    }

    /** Reads the conversation directory on a worker and hands it to the drawer. */
    public final void refreshDrawer(boolean force) {
        LedgerScope scope = currentWorkspace;
        ConversationDrawer drawer = chatHelper;
        if (scope == null || drawer == null) {
            return;
        }
        // A closed drawer is redrawn from the cached list; an open one loads the directory (PeriodicTask's reload).
        if (!force && !drawer.isOpen) {
            drawer.refreshList(false);
            return;
        }
        lastRefreshAt = SystemClock.elapsedRealtime();
        // ChatCallbacks 0 hands the drawer the listing and its directory; 1 redraws it from the cached list after a failure. A newer load drops an older one's result.
        attachmentCount++;
        runOnWorker(8, () -> api.loadDirectory(scope), new ChatCallbacks(this, scope, attachmentCount, 0), new ChatCallbacks(this, scope, attachmentCount, 1), this);
    }

    public final void toggleMenu() {
        if (chatHelper == null) {
            return;
        }
        if (chatHelper.isOpen) {
            chatHelper.close(true);
        } else {
            drawerOpen = true;
            chatHelper.open();
        }
    }

    /**
     * Data management (settings "数据管理", the native reference "storage"): the workspace's
     * materials, a row's menu (ItemAction 1) and "打开" showing the material (ReportActionHandler 2).
     */
    public final void showMenu() {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return;
        }
        closeOverlay(openDialog);
        MaterialPickerDialog[] manager = new MaterialPickerDialog[1];
        Q0.l_2 onSelected = material -> new ItemAction(manager[0], (JSONObject) material, 1).b();
        manager[0] = new MaterialPickerDialog(this, new ThemedUiFactory(this, (JSONObject) null), onSelected, null, new ReportActionHandler(2, scope, this),
                new ArrayList<String>(), new ApiCall(this, 0, scope), true);
        for (Object item : chatUiState.organizations) {
            if (((Organization) item).orgId.equals(scope.workspace) && !((Organization) item).personal) {
                manager[0].ownerScope = "team";
            }
        }
        openDialog = manager[0];
        manager[0].show();
    }

    /** Closes the drawer and the open overlays, leaving the chat shown. */
    public final void closePanels() {
        if (chatHelper != null && chatHelper.isOpen) {
            chatHelper.close(false);
        }
        drawerOpen = false;
        if (questionPager != null) {
            questionPager.setVisibility(View.GONE);
        }
    }

    /** Reloads the drawer's list and, unless quiet, the open conversation. */
    public final void reloadTasks(boolean quiet) {
        refreshDrawer(true);
        refreshConversation(quiet);
    }

    /** A work step's row was tapped: it opens or folds. */
    public static void toggleTaskExpanded(MainActivity activity, String key) {
        if (!activity.expandedKeys.remove(key)) {
            activity.expandedKeys.add(key);
        }
        if (activity.messageAdapter != null) {
            activity.messageAdapter.notifyDataSetChanged();
        }
    }

    /** The back key: the drawer, then the question panel, then a previous conversation close first. */
    public final void updateNavigationState() {
        if (chatHelper != null) {
            drawerOpen = chatHelper.isOpen;
        }
        if (actionButton != null) {
            actionButton.setVisibility(draftText2.length() > 0 && !cachedState.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** A work-step link: a conversation id opens it, any other key opens the list at that message. */
    public static void openTarget(MainActivity activity, String key) {
        if (key.startsWith("message:")) {
            scrollToMessage(activity, key.substring("message:".length()), 0, false, 44);
        } else {
            activity.openConversation(key, false);
        }
    }

    /** Redraws everything the open conversation shows. */
    public final void refreshUi() {
        refreshChatUi();
        refreshComposer();
        refreshQuestionPanel();
    }

    public final void refreshPanels() {
        refreshFlowFooter();
        refreshQuestionPanel();
        updateNavigationState();
    }

    public static List messagesOf(MainActivity activity) {
        return activity.lastResult;
    }

    /**
     * Scrolls the list so that the message (or, with an empty id, the end of the list) stands
     * offset pixels below the list's top, once the list is laid out.
     */
    public static void scrollToMessage(MainActivity activity, String messageId, int offset, boolean animate, int mask) {
        ListView list = activity.messageList;
        if (list == null) {
            return;
        }
        int position = -1;
        List rows = activity.cachedState;
        for (int i = 0; i < rows.size(); i++) {
            if (AssistantUtils.optStringOrEmpty("id", (JSONObject) rows.get(i)).equals(messageId)) {
                position = i;
                break;
            }
        }
        int target = position >= 0 ? position : rows.size() - 1;
        if (target < 0) {
            return;
        }
        activity.autoScroll = position < 0;
        list.post(() -> {
            if (animate) {
                list.smoothScrollToPositionFromTop(target, offset);
            } else {
                list.setSelectionFromTop(target, offset);
            }
        });
    }

    /** The first visible message and its top, or null when the list is at its end (it follows new rows). */
    public final D0.c_2 captureScrollAnchor() {
        Pair anchor = findScrollAnchor();
        return anchor == null ? null : new D0.c_2(anchor.first, anchor.second);
    }

    public final Pair findScrollAnchor() {
        ListView list = messageList;
        if (list == null || list.getChildCount() == 0) {
            return null;
        }
        int first = list.getFirstVisiblePosition();
        if (list.getLastVisiblePosition() >= cachedState.size() - 1 && autoScroll) {
            return null;
        }
        if (first < 0 || first >= cachedState.size()) {
            return null;
        }
        String id = AssistantUtils.optStringOrEmpty("id", (JSONObject) cachedState.get(first));
        return new Pair(id, Integer.valueOf(list.getChildAt(0).getTop() - list.getPaddingTop()));
    }

    /** The scroll target saved with the draft, or the current anchor; taken once. */
    public final D0.c_2 takePendingScroll() {
        D0.c_2 pending = pendingMessage;
        pendingMessage = null;
        return pending != null ? pending : captureScrollAnchor();
    }

    /**
     * The list is laid out (its first scroll callback) or comes back after a panel hid it: it
     * shows its rows at the anchor saved with the draft, or at its end.
     */
    public final void restoreListView() {
        if (messageList == null) {
            return;
        }
        messageList.setVisibility(View.VISIBLE);
        isListVisible = true;
        D0.c_2 anchor = pendingMessage;
        pendingMessage = null;
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (anchor != null) {
            scrollToMessage(this, (String) anchor.a, ((Number) anchor.b).intValue(), false, 44);
        } else {
            scrollToMessage(this, "", 0, false, 20);
        }
    }

    /** Rebuilds the rows from the messages; with follow, the list then keeps to its end. */
    public final void refreshChatFlow(boolean follow) {
        cachedState = ApiRequests.buildConversationRows(lastResult, conversationDetail);
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (follow || autoScroll) {
            scrollToMessage(this, "", 0, false, 20);
        }
        updateFlowFooter();
    }

    public final void refreshChatUi() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (autoScroll) {
            scrollToMessage(this, "", 0, false, 20);
        }
        refreshFlowFooter();
        refreshSendButton();
        refreshQuestionPanel();
        updateNavigationState();
    }

    /** Under the list's footer: a card for each received file that waits for its password (ChatActionTask asks for it). */
    public LinearLayout fileRequests;

    /** The footer under the list: the running work's status line, then the received files' cards. */
    public final void refreshFlowFooter() {
        if (!(flowFooter instanceof FrameLayout)) {
            return;
        }
        fileRequests.removeAllViews();
        for (Object request : AssistantUtils.buildPendingRequests(conversationDetail)) {
            if (((NativeSourceRequest) request).kind.equals("file")) {
                fileRequests.addView(nativeSourceCard((NativeSourceRequest) request));
            }
        }
        FrameLayout footer = (FrameLayout) flowFooter;
        if (isRunning()) {
            WorkFeedback status = ApiRequests.buildWorkStatus(conversationDetail);
            String title = stopRequested ? "正在停止…" : status.title == null || status.title.isEmpty() ? "正在处理…" : status.title;
            // The status row (ChatBubbleView) with the time the work has run (ChatActions 26); built again only when it reads otherwise.
            String shown = title + "\n" + status.detail + "\n" + status.animated;
            if (!shown.equals(footer.getTag())) {
                footer.removeAllViews();
                footer.addView(new ChatBubbleView(this, ui, title, status.detail, status.animated, new ChatActions(this, 26)));
                footer.setTag(shown);
            }
            footer.setVisibility(View.VISIBLE);
        } else {
            // With no work running, the open conversation's failed send (ReplyHandler 1's local_error) shows until its entry goes through.
            JSONObject entry = currentWorkspace == null || outbox == null ? null : outbox.getOutbox(currentWorkspace, conversationId);
            String error = entry == null ? "" : AssistantUtils.optStringOrEmpty("local_error", entry);
            footer.removeAllViews();
            footer.setTag(null);
            if (!error.isEmpty()) {
                footer.addView(AssistantUtils.createReadOnlyText(ui, error, 14f));
            }
            footer.setVisibility(error.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public final void updateFlowFooter() {
        refreshFlowFooter();
        refreshSendButton();
    }

    public final void updateListState() {
        updateNavigationState();
        if (messageList != null) {
            messageList.setVisibility(View.VISIBLE);
        }
        isListVisible = messageList != null;
    }

    public final void refreshLayout() {
        if (rootLayout != null) {
            rootLayout.requestLayout();
        }
        refreshChatUi();
    }

    /** The answer summaries of the rows depend on the question's choices: the rows redraw. */
    public final void refreshSummaries() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        refreshQuestionPanel();
    }

    public static Map replyButtons(MainActivity activity) {
        return activity.replyButtons;
    }

    /** The reply button's label for an open question: its first question's title, or a plain "reply". */
    public static String replyLabel(MainActivity activity, JSONObject question) {
        JSONObject first = ApiRequests.findFirstUnanswered(question);
        return first == null ? "查看并发送答复" : "答复问题";
    }

    /** ThemedUiFactory.createTextWithDefaults on the activity's style: flag bit 2 means the size 16. */
    public static TextView textView(MainActivity activity, String text, float size, int flags) {
        return ThemedUiFactory.createTextWithDefaults(activity.ui, text, size, flags);
    }

    public static TextView createTextView(MainActivity activity, String text, float size, int flags) {
        return textView(activity, text, size, flags);
    }

    /** A reply or action button under a message; a tap runs action. */
    public static Button actionButton(MainActivity activity, String label, TaskAction action) {
        Button button = new Button(activity);
        button.setText(label);
        button.setAllCaps(false);
        button.setOnClickListener(v -> action.b());
        return button;
    }

    /** actionButton for a "connections" action: it opens the data-source connection. */
    public static Button connectionButton(MainActivity activity, String label, TaskAction action) {
        Button button = actionButton(activity, label, action);
        button.setTextColor(activity.themeColor("accent"));
        return button;
    }

    public static int scaledDp(MainActivity activity, int value) {
        return activity.dp(value);
    }

    public final int dpToPx(int value) {
        return dp(value);
    }

    public final int themeColor(String name) {
        return ui.resolveColor(name);
    }

    public final int getThemeColor(String name) {
        return themeColor(name);
    }

    /** The small header over a message: the assistant's name, for a message that starts a turn. */
    public final View messageHeader(String messageId) {
        TextView header = textView(this, chatUiState != null && chatUiState.assistant != null ? chatUiState.assistant.name : "助手", 12.0f, 0);
        header.setTextColor(themeColor("muted"));
        header.setPadding(0, 0, 0, dp(4));
        header.setTag(messageId);
        return header;
    }

    /** The sign-in forms of the source cards, by request and user event, so that a redrawn card keeps what was typed. */
    public final Map<String, LoginDraft> loginDrafts = new HashMap<>();

    /**
     * A card asking to connect a data source that a message needs. While the request waits: a browser sign-in's form (its fields,
     * "remember" where the request allows it, the submit of FeedbackTask 0) or else the request's action (ChatActionTask 3), and,
     * unless it is a file's, its cancel (ChatActionTask 1: a browser request's cancel, a connection's decline); once it is over, its state.
     */
    public final View nativeSourceCard(NativeSourceRequest request) {
        LinearLayout card = ui.createRow();
        card.setPadding(dp(12), dp(12), dp(12), dp(12));
        card.setBackground(ui.createRoundedBackground("surface", "control"));
        card.addView(textView(this, request.message == null || request.message.isEmpty() ? "需要连接数据来源后才能继续。" : request.message, 14.0f, 4));
        if (!request.isWaiting()) {
            card.addView(textView(this, request.waitingLabel == null ? "" : request.waitingLabel, 13.0f, 0));
            return card;
        }
        if (request.loginFields.isEmpty()) {
            card.addView(AssistantUtils.createPrimaryButton(ui, request.resolveActionLabel(), true, new app.ui.ChatActionTask(request, this)));
        } else {
            LoginDraft draft = loginDrafts.computeIfAbsent(request.id + ":" + request.userEvent, key -> new LoginDraft(false));
            ArrayList fieldViews = new ArrayList();
            for (Object item : request.loginFields) {
                app.ui.NativeLoginField field = (app.ui.NativeLoginField) item;
                EditText input = new EditText(this);
                input.setHint(field.label);
                input.setInputType(field.secret ? 129 : 1);
                input.setText((CharSequence) draft.values.get(field.id));
                input.addTextChangedListener(new app.ui.InputWatcher(draft, field, this, request, 0));
                fieldViews.add(input);
                card.addView(input);
            }
            if (request.canManageLogin) {
                android.widget.CheckBox remember = new android.widget.CheckBox(this);
                remember.setText("记住登录信息");
                remember.setChecked(draft.remember);
                remember.setOnCheckedChangeListener(new app.ui.CheckedChangeListener(draft, this, request));
                fieldViews.add(remember);
                card.addView(remember);
            }
            if (request.smsBinding != null) {
                // The receiving phone: its hint sets one up (ActionTask5 4), the button skips it (ClickHandler 1).
                TextView hint = textView(this, "", 13.0f, 0);
                Button skip = AssistantUtils.createPrimaryButton(ui, "不用接收手机", false, null);
                skip.setOnClickListener(new app.ui.ClickHandler(draft, this, request, hint, request.smsBinding, skip));
                hint.setOnClickListener(v -> new ActionTask5(this, request, draft, 4).b());
                applyBindingHint(hint, request.smsBinding, draft, skip);
                card.addView(hint);
                card.addView(skip);
            }
            TextView status = textView(this, "", 13.0f, 0);
            status.setTextColor(themeColor("danger"));
            R0.m_2 submit = new R0.m_2();
            submit.b = AssistantUtils.createPrimaryButton(ui, "", true, new app.ui.FeedbackTask(draft, request, this, fieldViews, status, submit, 0));
            card.addView(status);
            card.addView((View) submit.b);
            applyLoginState(fieldViews, status, draft, submit, request);
        }
        if (!request.kind.equals("file")) {
            card.addView(AssistantUtils.createPrimaryButton(ui, "取消", false, new app.ui.ChatActionTask(this, request, 1)));
        }
        return card;
    }

    /** The message as the conversation holds it now (by id), or null when it is gone. */
    public final JSONObject resolveMessage(JSONObject message) {
        String id = AssistantUtils.optStringOrEmpty("id", message);
        for (Object item : lastResult) {
            if (AssistantUtils.optStringOrEmpty("id", (JSONObject) item).equals(id)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    /** The open question that this message asks, or null. */
    public final JSONObject pendingQuestion(JSONObject message) {
        JSONObject question = currentQuestion;
        if (question == null || !isQuestionOpen(question)) {
            return null;
        }
        return AssistantUtils.optStringOrEmpty("owner_message_id", question).equals(AssistantUtils.optStringOrEmpty("id", message)) ? question : null;
    }

    public static FeedbackReplyPanel feedbackPanelOf(MainActivity activity) {
        return activity.feedbackPanel;
    }

    public static void setFeedbackPanel(MainActivity activity, FeedbackReplyPanel panel) {
        activity.feedbackPanel = panel;
    }

    public static ConversationRepository apiOf(MainActivity activity) {
        return activity.api;
    }

    public final boolean hasMessages() {
        return !lastResult.isEmpty();
    }

    /**
     * Stores the composer's text and selection as the open conversation's draft; withAnchor also
     * stores the list's scroll anchor, so that reopening returns to the same message.
     */
    public final D0.i_2 saveDraft(boolean withAnchor) {
        LedgerScope scope = currentWorkspace;
        EditText field = inputField;
        if (scope == null || field == null || conversationId.isEmpty() || initializing) {
            return D0.i_2.a;
        }
        D0.c_2 anchor = withAnchor ? captureScrollAnchor() : null;
        store.saveDraft(scope, conversationId, field.getText().toString(), field.getSelectionStart(),
                anchor != null ? (String) anchor.a : null, anchor != null ? (Integer) anchor.b : null);
        draftSaved = true;
        return D0.i_2.a;
    }

    /** Puts the open conversation's saved draft, what it quotes and what it attaches, back into the composer. */
    public final void restoreComposerDraft() {
        LedgerScope scope = currentWorkspace;
        EditText field = inputField;
        if (scope == null || field == null) {
            return;
        }
        JSONObject draft = store.getDraft(scope, conversationId);
        String text = AssistantUtils.optStringOrEmpty("text", draft);
        initializing = true;
        field.setText(text);
        field.setSelection(Math.max(0, Math.min(draft.optInt("selection", text.length()), text.length())));
        initializing = false;
        draftSaved = true;
        refreshComposer();
        renderReferences();
        renderAttachments();
    }

    /** The scroll anchor saved with the draft, as (message id, offset), or null. */
    public final D0.c_2 buildPendingMessage() {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return null;
        }
        JSONObject draft = store.getDraft(scope, conversationId);
        String anchorId = AssistantUtils.optStringOrEmpty("anchor_id", draft);
        return anchorId.isEmpty() ? null : new D0.c_2(anchorId, Integer.valueOf(draft.optInt("anchor_offset")));
    }

    public final void refreshComposer() {
        refreshInput();
        refreshSendButton();
    }

    public final void refreshInput() {
        EditText field = inputField;
        if (field == null) {
            return;
        }
        boolean open = currentQuestion != null && isQuestionOpen(currentQuestion);
        field.setHint(open ? "补充说明（可选）" : isRunning() ? "追加消息，助手完成当前工作后处理" : "发消息");
        field.setEnabled(!isSubmitting);
    }

    /** The send button sends while there is text, and stops the running work while there is none. */
    public final void refreshSendButton() {
        if (!(sendButton instanceof Button)) {
            return;
        }
        Button button = (Button) sendButton;
        boolean empty = inputField == null || inputField.getText().toString().trim().isEmpty();
        if (isRunning() && empty) {
            button.setText(stopRequested ? "停止中" : "停止");
            button.setEnabled(!stopRequested);
        } else {
            button.setText("发送");
            button.setEnabled(!empty && !isSubmitting && !awaitingResult2);
        }
    }

    public final void updateSendState() {
        refreshSendButton();
    }

    public final void updateInputState() {
        refreshInput();
        refreshSendButton();
    }

    public final void focusInput() {
        EditText field = inputField;
        if (field == null) {
            return;
        }
        field.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.showSoftInput(field, 0);
        }
    }

    public final void clearInputFocus() {
        EditText field = inputField;
        if (field == null) {
            return;
        }
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
        field.clearFocus();
    }

    /**
     * The message the composer refers to (an edit or a quote), saved under "reference:id", with the
     * native references handed back to the chat ("native-references:id") as its native_refs, or null.
     */
    public final JSONObject buildDraftPayload() {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return null;
        }
        JSONObject reference = store.getCachedJson(scope, "reference:" + conversationId);
        JSONArray refs = store.getCachedJson(scope, "native-references:" + conversationId).optJSONArray("refs");
        try {
            if (refs != null) {
                reference.put("native_refs", refs);
            }
        } catch (JSONException error) {
            throw sneakyThrow(error);
        }
        return reference.length() == 0 ? null : reference;
    }

    /** The open question's answers, to send with the message, or null when no question is open. */
    public final JSONObject buildReferencePayload() {
        JSONObject question = currentQuestion;
        return question != null && isQuestionOpen(question) ? question : null;
    }

    /** Saves a queued follow-up's edited text (SendTextClickListener), then reloads the conversation. */
    public static void submitEdit(JSONObject input, MainActivity activity, LedgerScope scope, String conversation, JSONObject text) {
        runOnWorker(8, () -> {
            submitRevisionedUpdate(input, activity, scope, conversation, text);
            return D0.i_2.a;
        }, result -> {
            refreshConversation(activity, 1);
            return D0.i_2.a;
        }, null, activity);
    }

    /**
     * Sends a source request's cancel (value null) or its file password, with a fresh operation
     * id, then reloads the conversation.
     */
    public final void submitOperation(NativeSourceRequest item, String value) {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return;
        }
        JSONObject body = putJson(putJson(new JSONObject(), "operationId", java.util.UUID.randomUUID().toString()), "userEvent", item.userEvent);
        String path = value == null ? "/v1/browser/requests/" + item.id + "/cancel" : "/v1/conversations/" + conversationId + "/file-unlocks/" + item.id;
        if (value != null) {
            putJson(body, "password", value);
        }
        runOnWorker(8, new ChatCommandTask(this, scope, path, body, 5), new ReplyHandler(this, scope, conversationId, 7), null, this);
    }

    /**
     * On the worker: changes a queued follow-up input of conversation (PATCH through DownloadTask 1
     * and ActionTask4 3) with the revision the caller read, so that a change made meanwhile is
     * refused (409 input_change_conflict) instead of overwritten.
     */
    public static void submitRevisionedUpdate(JSONObject input, MainActivity activity, LedgerScope scope, String conversation, JSONObject update) {
        putJson(update, "revision", input.optInt("revision", 1));
        new DownloadTask(activity, scope, input, conversation, update, 1).call();
    }

    /** Submits the open conversation's queued outbox entry; ReplyHandler 0 and 1 take its receipt or failure. */
    public final void resumeOutbox() {
        LedgerScope scope = currentWorkspace;
        if (scope == null || outbox == null || outbox.getOutbox(scope, conversationId) == null || awaitingResult2) {
            return;
        }
        awaitingResult2 = true;
        refreshSendButton();
        runOnWorker(8, new SyncAction(this, scope, conversationId, new ProjectTask2(this, scope, conversationId, 0), 0),
                new ReplyHandler(this, scope, conversationId, 0), new ReplyHandler(this, scope, conversationId, 1), this);
    }

    /** The queued message shows at the list's end while it waits to be sent. */
    public final void refreshOutboxView() {
        refreshChatFlow(false);
        refreshSendButton();
    }

    public final void refreshDrafts() {
        restoreComposerDraft();
        refreshDrawer(false);
    }

    /**
     * Settings' "个性化": the assistant's personalization (AssistantSettingsDialog) with the
     * account's assistant, greetings and topic preference; cancelling it runs reopen, which shows
     * the settings sheet again.
     */
    public final void awaitingResult(MainActionTask reopen) {
        LedgerScope scope = currentWorkspace;
        UserSession session = chatUiState;
        if (scope == null || session == null) {
            return;
        }
        JSONObject greetings = session.openingGreetings;
        boolean topics = store.getCachedJson(new LedgerScope(session.id, session.id), "topic-preference").optBoolean("enabled", true);
        new app.ui.AssistantSettingsDialog(this, session.assistant, greetings == null || greetings.optBoolean("enabled", true), topics, reopen::b,
                new app.ui.ActionHandler(this, 6, session), new VoiceAudioAction(this, 1), new ServiceRequestHandler(2, scope, this),
                new app.ui.DismissCallback(this, scope, scope)).show();
    }

    /** Shows or hides the question panel over the composer. */
    public final void setPanelVisible(boolean visible) {
        if (questionPager != null) {
            questionPager.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Leaves the conversation's transient state: selection, waits and panels. */
    public final void resetState() {
        hasSelection = false;
        hasSelection2 = false;
        isSubmitting = false;
        busy = false;
        setPanelVisible(false);
        closePanels();
    }

    // Questions.

    /** A question snapshot is open while it is not closed, submitted or expired. */
    public final boolean isQuestionOpen(JSONObject question) {
        return !question.optBoolean("closed") && !question.optBoolean("submitted") && !ApiRequests.getQuestions(question).isEmpty();
    }

    /** Whether the open question asked by this message has an answer for each of its questions. */
    public final boolean isAllAnswered(JSONObject message) {
        JSONObject question = currentQuestion;
        return question != null && AssistantUtils.optStringOrEmpty("owner_message_id", question).equals(AssistantUtils.optStringOrEmpty("id", message))
                && ApiRequests.findFirstUnanswered(question) == null;
    }

    /** Answers can change only while the question is open and no answer is being sent. */
    public final boolean canAnswer(JSONObject question) {
        return isQuestionOpen(question) && !isSubmitting && !awaitingResult2
                && AssistantUtils.optStringOrEmpty("owner_message_id", question).equals(currentQuestion == null ? "" : AssistantUtils.optStringOrEmpty("owner_message_id", currentQuestion));
    }

    /** The pager shows another question of the snapshot. */
    public final void changeQuestionPage(int page) {
        saveQuestionChoice(page);
    }

    /**
     * Moves the open question to a page (after a choice, DelegatingFunction's delayed advance to
     * the next question); the page is kept with the saved choices.
     */
    public final void saveQuestionChoice(int page) {
        JSONObject question = currentQuestion;
        if (question == null || !isQuestionOpen(question)) {
            return;
        }
        putJson(question, "page", page);
        putJson(question, "page", ApiRequests.getClampedPage(question));
        saveQuestion();
        refreshQuestionPanel();
    }

    private void saveQuestion() {
        LedgerScope scope = currentWorkspace;
        JSONObject question = currentQuestion;
        if (scope == null || question == null) {
            return;
        }
        String key = "question-choices:" + conversationId;
        synchronized (Outbox.lock) {
            JSONObject choices = store.getCachedJson(scope, key);
            putJson(choices, ApiRequests.hashVersion(question), putJson(AssistantUtils.copyJson(question), "local_updated", System.currentTimeMillis()));
            store.storeCachedJson(scope, key, choices);
        }
    }

    public final void refreshQuestionPanel() {
        QuestionPagerView pager = questionPager;
        if (pager == null) {
            return;
        }
        JSONObject question = currentQuestion;
        if (question != null && isQuestionOpen(question)) {
            pager.bind(question, canAnswer(question));
            pager.setVisibility(View.VISIBLE);
        } else {
            pager.setVisibility(View.GONE);
        }
    }

    /** A stop or a queued follow-up waited for the conversation to settle: the list reloads now. */
    public final void handlePendingAction() {
        if (stopRequested && !isRunning()) {
            stopRequested = false;
            stopIntentKey = "";
            activeStopId = "";
            LedgerScope scope = currentWorkspace;
            if (scope != null) {
                store.removeCachedJson(scope, "stop-intent:" + conversationId);
            }
        }
        resumeOutbox();
        refreshConversation(true);
    }

    /** A field of a source's sign-in form changed: the form's submit button follows. */
    public final void onFieldEdited(NativeSourceRequest request, LoginDraft draft) {
        refreshThrottled(request, draft);
    }

    /**
     * Before the chat hands over to another page or sheet (TaskAction: the orders or refund page,
     * the team's members, the answer records): the chat's overlays close, as before the settings
     * sheet; the composer stays as it is for the return.
     */
    public final void prepareLoading() {
        resetOverlays();
    }

    /** Whether the open conversation's assistant is still working (queued, running or waiting). */
    public final boolean isRunning() {
        if (conversationDetail == null) {
            return false;
        }
        JSONObject progress = conversationDetail.optJSONObject("progress");
        if (progress != null && (progress.optBoolean("busy") || progress.optBoolean("queued"))) {
            return true;
        }
        String state = AssistantUtils.optStringOrEmpty("execution_status", conversationDetail);
        if (state.isEmpty()) {
            state = AssistantUtils.optStringOrEmpty("status", conversationDetail);
        }
        return state.equals("queued") || state.equals("running") || state.equals("waiting_acquisition");
    }

    // Sources, sign-in forms of data sources.

    /**
     * Shows a source sign-in form's state: its error line, the fields locked while it is busy, and
     * the submit button (held in buttonRef, an R0.m_2 or a ResultHolder) with the waiting label.
     */
    public static void applyLoginState(ArrayList fieldViews, TextView status, LoginDraft draft, Object buttonRef, NativeSourceRequest request) {
        status.setText(draft.error);
        status.setVisibility(draft.error.isEmpty() ? View.GONE : View.VISIBLE);
        for (Object view : fieldViews) {
            ((View) view).setEnabled(!draft.busy);
        }
        Object button = buttonRef instanceof R0.m_2 ? ((R0.m_2) buttonRef).b : buttonRef instanceof ResultHolder ? ((ResultHolder) buttonRef).value : null;
        if (button instanceof Button) {
            ((Button) button).setEnabled(!draft.busy);
            ((Button) button).setText(draft.busy ? request.waitingLabel : request.actionLabel);
        }
    }

    /** The receiving-phone hint of a sign-in form: the bound phone, a binding offer, or the skipped state. */
    public static void applyBindingHint(TextView hint, PhoneLoginState state, LoginDraft draft, Button button) {
        if (draft.phoneSkipped) {
            hint.setText("已跳过接收手机，验证码需手动填写。");
            button.setVisibility(View.GONE);
            return;
        }
        hint.setText(state.bound ? "验证码将由 " + state.label + " 接收。" : state.label);
        button.setVisibility(!state.bound && state.canManage ? View.VISIBLE : View.GONE);
    }

    /**
     * The user is busy with a source's sign-in form: the server hears of it (its activity ping) at
     * most every 15 seconds, so that the waiting browser session is kept.
     */
    public final void refreshThrottled(NativeSourceRequest request, LoginDraft draft) {
        LedgerScope scope = currentWorkspace;
        long now = SystemClock.elapsedRealtime();
        if (scope == null || (draft.lastActivity != 0 && now - draft.lastActivity < 15_000)) {
            return;
        }
        draft.lastActivity = now;
        JSONObject body = putJson(putJson(new JSONObject(), "operationId", java.util.UUID.randomUUID().toString()), "userEvent", request.userEvent);
        // Its answer and its failure are both ignored (HexFormatter 10 and 12, no-op callbacks).
        runOnWorker(8, new ChatCommandTask(this, scope, "/v1/browser/requests/" + request.id + "/activity", body, 5),
                new HexFormatter(10), new HexFormatter(12), this);
    }

    /**
     * Switches the identity to another of the account's workspaces (POST /v1/account/scope, then
     * the session is read again: ApiTask 9); ResultHandler 5 applies it, 6 hands the failure's text to done.
     */
    public final void switchConnection(String organization, Q0.l_2 done) {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return;
        }
        runTask(8, new ApiTask(this, scope, organization, 9), new ResultHandler(this, scope, done, 5), new ResultHandler(this, scope, done, 6), this);
    }

    /**
     * Loads the assistant's uploaded avatar by its id (BackgroundTask 3, which also caches it for the
     * account); done gets the bitmap, or null. The account's loads share one fetch: UiActionTask 4
     * hands it to every callback waiting under the account's id.
     */
    public final void loadAvatar(String id, Q0.l_2 done) {
        LedgerScope scope = currentWorkspace;
        UserSession session = chatUiState;
        if (scope == null || session == null) {
            return;
        }
        boolean loading = entryCache.containsKey(session.id);
        entryCache.computeIfAbsent(session.id, waiting -> new ArrayList<>()).add(done);
        if (!loading) {
            ioExecutor.execute(new app.ui.BackgroundTask(this, id, scope.workspace, session.id, session.id, 3));
        }
    }

    private static JSONObject putJson(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (Exception error) {
            throw sneakyThrow(error);
        }
    }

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
                "toAttachment(Lapp/ui/LedgerScope;Lorg/json/JSONObject;)Lapp/ui/UploadPart;", 2), new VoiceAudioAction(this, 0));
        // A recording's steps go to the shared stage tracker (DelegatingFunction 0).
        voiceDelivery.tracker = new DelegatingFunction(2, RequestStageTracker.shared, RequestStageTracker.class, "trackRequest",
                "trackRequest(Ljava/lang/String;Lapp/ui/RecordingStep;)V", 0);
        try {
            conversationList = new AppUpdater(this, new MainActivityAction(this, 2));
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

    /**
     * Empties the draft's attachment list once the outbox holds them; their encrypted files stay
     * until the upload's receipt (markAttachmentsSent).
     */
    public final void clearAttachments() {
        LedgerScope scope = currentWorkspace;
        if (scope == null) {
            return;
        }
        store.removeCachedJson(scope, "attachments:" + conversationId);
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
        // The materials picked for the conversation (ReplyHandler 2) by their names; the remove drops them (MainActionTask 1).
        JSONArray picked = scope == null ? null : store.getCachedJson(scope, "material-reference:" + conversationId).optJSONArray("ids");
        if (picked != null && picked.length() > 0) {
            JSONObject names = store.getCachedJson(scope, "material-names");
            ArrayList<String> shown = new ArrayList<>();
            for (int i = 0; i < picked.length(); i++) {
                shown.add(names.optString(picked.optString(i), picked.optString(i)));
            }
            addReferenceChip(row, String.join("、", shown), v -> new MainActionTask(1, scope, this).b());
        }
        row.setVisibility(row.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        if (items.length() > 0) {
            // Who the attachments are shared with (ChatActions 7; ReplyHandler 6 saves the choice and redraws this row).
            Button sharing = new Button(this);
            sharing.setText(AssistantUtils.scopeLabel(store.getCachedJson(scope, "material-sharing:" + conversationId)));
            sharing.setOnClickListener(v -> new ChatActions(this, 7).run());
            row.addView(sharing);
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
        closeOverlay(openDialog);
        try {
            attachmentPicker.launchPicker(scope, conversationId, code, maxAttachmentBytes);
        } catch (IllegalStateException error) {
            showNotice(error.getMessage());
        }
    }

    /** The composer's slots for the voice composer's toggle and hold button, and for its recording panel above. */
    public LinearLayout voiceSlot;
    public FrameLayout voicePanelSlot;

    /** Hold-to-talk for the open conversation: a VoiceComposer whose views take the composer's voice slots. */
    private void attachVoiceComposer(LedgerScope scope, String conversation) {
        try {
            actionPanel = new VoiceComposer(this, scope, conversation, store, new ChatActions(this, 4), new MainActivityAction(this, 2),
                    draft -> {
                        audioCapture.reset();
                        return D0.i_2.a;
                    },
                    textMode -> {
                        inputField.setVisibility((Boolean) textMode ? View.VISIBLE : View.GONE);
                        return D0.i_2.a;
                    },
                    submission -> {
                        submitVoice((VoiceSubmission) submission);
                        return D0.i_2.a;
                    },
                    new DelegatingFunction(voiceDelivery), new MainActivityHandler(this, 9),
                    working -> {
                        busy = (Boolean) working;
                        return D0.i_2.a;
                    },
                    items -> {
                        renderAttachments();
                        return D0.i_2.a;
                    });
        } catch (JSONException error) {
            throw sneakyThrow(error);
        }
        voiceSlot.removeAllViews();
        voiceSlot.addView(actionPanel.toggleButton);
        voiceSlot.addView(actionPanel.voiceButton);
        voicePanelSlot.removeAllViews();
        voicePanelSlot.addView(actionPanel.recordingPanel);
    }

    /** Delivers a released recording on a worker (VoiceDeliveryTask); ReplyHandler 8 applies the outcome. */
    public final void submitVoice(VoiceSubmission submission) {
        LedgerScope scope = submission.scope;
        String conversation = submission.conversation;
        runOnWorker(8, new VoiceDeliveryTask(this, scope, false, submission, conversation, new ProjectTask2(this, scope, conversation, destroyCount)),
                new ReplyHandler(this, scope, conversation, 8), error -> {
                    VoiceComposer composer = actionPanel;
                    String message = ((Exception) error).getMessage();
                    if (composer != null && composer.conversationId.equals(conversation)) {
                        try {
                            composer.markFailed(message == null ? "请求暂未完成，请稍后重试。" : message);
                        } catch (JSONException failed) {
                            throw sneakyThrow(failed);
                        }
                    }
                    return D0.i_2.a;
                }, this);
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
            // Their names, as the picker lists them, for the composer's row (renderAttachments).
            JSONObject names = activity.store.getCachedJson(scope, "material-names");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                ids.add(AssistantUtils.optStringOrEmpty("id", item));
                putJson(names, AssistantUtils.optStringOrEmpty("id", item), AssistantUtils.optStringOrEmpty("name", item));
            }
            activity.store.storeCachedJson(scope, "material-names", names);
            new ReplyHandler(activity, scope, conversation, 2).f(ids);
            return Unit.INSTANCE;
        };
        // Its requests answer only while the same conversation is open (ApiRequestHandler 0).
        MaterialPickerDialog picker = new MaterialPickerDialog(activity, new ThemedUiFactory(activity, (JSONObject) null), null, null, onDone,
                new ArrayList<String>(), new ApiRequestHandler(activity, scope, conversation, 0), false);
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

    /**
     * The polling tick on the open conversation: a voice recording that waited for the current send goes once the
     * composer is idle, and the conversation reloads quietly.
     */
    public final void startVoiceIfIdle() {
        VoiceComposer composer = actionPanel;
        if (composer != null && !composer.isCapturing() && !composer.sending) {
            composer.finishRelease();
        }
        refreshConversation(true);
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
        if (conversationId != null) {
            intent.putExtra("discussion_task", conversationId);
        }
        // "补充或纠正" brings the memory back as a native reference, as a schedule does (request 45).
        startActivityForResult(intent, 45);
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
        openSharedReport();
    }

    /**
     * The report screen's share (SessionIssuer2.openMainWithShare) once a session is there: the
     * share sheet of the report's conversation, as the header's 分享对话 opens it, with the report
     * ("artifact:<id>") preselected.
     */
    public final void openSharedReport() {
        String artifact = getIntent().getStringExtra("shared_task");
        LedgerScope scope = currentWorkspace;
        if (artifact == null || scope == null || !scope.workspace.equals(getIntent().getStringExtra("shared_workspace"))) {
            return;
        }
        getIntent().removeExtra("shared_task");
        openShareSheet(artifact);
    }

    /** The share sheet: the share candidates and history (ShareCandidatesTask 0), then ConversationOpener's sheet with the artifact, if any, preselected. */
    public final void openShareSheet(String artifact) {
        runOnWorker(8, new app.ui.ShareCandidatesTask(this, currentWorkspace, artifact, conversationId, 0), new app.ui.ConversationOpener(this, currentWorkspace, conversationId, null, artifact), null, this);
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
                // A block of the report (or a selection of its web page) quoted back into the chat: it waits in the draft as its reference.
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
            case 51: {
                Uri uri = data == null ? null : data.getData();
                Q0.l_2 download = deliveryDownload;
                deliveryDownload = null;
                if (uri != null && download != null) {
                    runOnWorker(8, (Q0.a_2) download.f(uri), result -> {
                        showNotice("已保存");
                        return D0.i_2.a;
                    }, null, this);
                }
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
            case 68: {
                // A team invite the scanner read: the join dialog opens on it, for the account and workspace that scanned.
                String key = data == null ? null : data.getStringExtra("invitation_key");
                LedgerScope scope = currentWorkspace;
                if (key != null && scope != null && scope.user.equals(data.getStringExtra("user")) && scope.workspace.equals(data.getStringExtra("workspace"))) {
                    showOptionsDialog(new InvitationReference(key, data.getStringExtra("invitation_value")));
                }
                return;
            }
            default:
                // 48 (the SMS assistant) brings back nothing the screen uses.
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

    private static boolean holdsWorkspace(UserSession session, String workspace) {
        for (Object item : session.organizations) {
            if (((Organization) item).orgId.equals(workspace)) {
                return true;
            }
        }
        return false;
    }

    public final int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
