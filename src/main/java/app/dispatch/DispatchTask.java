/*
 * Runs one of several tasks chosen by kind, each reading the object it acts on from target, a
 * small int from arg and its data from payload. The background kinds 1 and 5 wrap any throwable in
 * a Failure and send the outcome back to the UI side, where kind 2 or BackgroundAction consumes
 * it. Most UI-facing kinds compare arg with a request counter or generation on their target and do
 * nothing when it no longer matches, so results of superseded work are dropped. Kind 0 forwards an
 * AssetFileLoader result to its LoadCallback.
 */
package app.dispatch;

import app.check.Intrinsics;

import app.ui.AssistantUtils;
import app.ui.ApiClient;
import app.ui.ApiErrorException;
import app.ui.AudioPlaybackManager;
import app.ui.BackgroundAction;
import app.ui.CompletionHandler;
import app.ui.ComposerLayout;
import app.ui.ConversationRepository;
import app.ui.CookieCallback;
import app.ui.LedgerScope;
import app.ui.LedgerScreen;
import app.ui.MediaErrorListener;
import app.ui.PlaybackRestorer;
import app.ui.ReportEntry;
import app.ui.ResultCallback2;
import app.ui.ResultCallback3;
import app.ui.ThemedUiFactory;
import app.ui.TopicSuggestionView;
import app.ui.UserSession;

import result.Failure;
import Unit.Pair;
import results.ResultUtils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;
import com.dorvovel.mobile.ReportActivity;
import com.dorvovel.mobile.SourceConnectionActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    /**
     * Meaning depends on kind: the result index for kind 0, otherwise a request id, generation,
     * destroy count or revision that is compared with the target's current value or handed on.
     */
    public final int arg;
    /**
     * Cast in run() to the type each kind expects; pairing a target with the wrong kind fails with
     * ClassCastException.
     */
    public final Object target;
    public final Object payload;

    /**
     * A call whose first argument is an int resolves to this overload rather than the Object-first
     * one below; both store the same four fields.
     */
    public DispatchTask(int arg, Object target, Object payload, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Builds a kind 1 request for a ledger screen; arg is carried into the kind 2 follow-up as the
     * request id.
     */
    public DispatchTask(LedgerScreen target, LedgerScope payload, int arg) {
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.arg = arg;
    }

    public DispatchTask(Object target, int arg, Object payload, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object resultOrFailure;
        switch (this.kind) {
            case 0:
                // Runs on the executor chosen by AssetFileLoader.dispatchResult, so onResult
                // receives the caller's index and data unchanged.
                AssetFileLoader assetFileLoader = (AssetFileLoader) this.target;
                assetFileLoader.callback.onResult(this.arg, (Serializable) this.payload);
                return;
            case 1:
                LedgerScreen ledgerScreen = (LedgerScreen) this.target;
                LedgerScope requestedScope = (LedgerScope) this.payload;
                try {
                    // fetchBook yields the client paired with the resolved scope, which is what
                    // travels back, not the requested one.
                    Pair fetchBook = ledgerScreen.fetchBook(requestedScope);
                    ApiClient apiClient = (ApiClient) fetchBook.first;
                    LedgerScope resolvedScope = (LedgerScope) fetchBook.second;
                    List cookieHeaders;
                    // Cookie headers are built while holding the client's stateLock, so no other
                    // holder of that lock can change the client's state mid-read.
                    synchronized (apiClient.stateLock) {
                        cookieHeaders = apiClient.buildCookieHeaders();
                    }
                    resultOrFailure = new Pair(resolvedScope, cookieHeaders);
                } catch (Throwable error) {
                    resultOrFailure = new Failure(error);
                }
                // Hands the outcome to kind 2 on the UI thread with the same request id.
                ledgerScreen.activity.runOnUiThread(new DispatchTask(ledgerScreen, this.arg, resultOrFailure, 2));
                return;
            case 2:
                LedgerScreen resultScreen = (LedgerScreen) this.target;
                int requestId = this.arg;
                // Drops the result if the screen has closed or a newer request has raised
                // requestCount; for example, id 3 arriving after requestCount became 4 does
                // nothing.
                if (!resultScreen.closed && requestId == resultScreen.requestCount) {
                    Serializable result = (Serializable) this.payload;
                    boolean failed = result instanceof Failure;
                    TextView textView = resultScreen.titleView;
                    if (!failed) {
                        Pair pair = (Pair) result;
                        LedgerScope bookScope = (LedgerScope) pair.first;
                        List<String> cookieSetters = (List) pair.second;
                        resultScreen.bookScope = bookScope;
                        // An empty list leaves no cookies to install, so the title asks the user
                        // to go back and log in again.
                        if (cookieSetters.isEmpty()) {
                            textView.setText("请返回后重新登录。");
                        } else {
                            // The counter starts at the cookie count and is shared by every
                            // ResultCallback2; with three cookies, all three callbacks see one
                            // counter that begins at 3.
                            R0.l_2 pendingCounter = new R0.l_2();
                            pendingCounter.a = cookieSetters.size();
                            for (String cookie : cookieSetters) {
                                CookieManager.getInstance().setCookie(resultScreen.baseUri.toString(), cookie, new ResultCallback2(pendingCounter, resultScreen, requestId, 0));
                            }
                        }
                    }
                    // Checked separately so that a Failure result skips the cookie branch above
                    // and reaches the cleanup below.
                    Throwable exceptionOf = ResultUtils.exceptionOf(result);
                    if (exceptionOf != null) {
                        Pair selection = resultScreen.selectedItem;
                        if (selection != null) {
                            // A pending ValueCallback in the selection is answered with null
                            // before the selection is cleared, so whoever waits on it still gets a
                            // reply.
                            ValueCallback valueCallback = (ValueCallback) selection.first;
                            if (valueCallback != null) {
                                valueCallback.onReceiveValue(null);
                            }
                        }
                        resultScreen.selectedItem = null;
                        textView.setText(exceptionOf.getMessage());
                        resultScreen.webView.stopLoading();
                        return;
                    }
                    return;
                }
                return;
            case 3:
                int currentGeneration = AudioPlaybackManager.generation;
                File file = (File) this.target;
                int requestGeneration = this.arg;
                // The generation changed since this request was made, so the stale file is deleted
                // instead of played.
                if (requestGeneration != currentGeneration) {
                    file.delete();
                    return;
                }
                AudioPlaybackManager.tempFile = file;
                AudioPlaybackManager.detailText = (String) this.payload;
                MediaPlayer mediaPlayer = new MediaPlayer();
                AudioPlaybackManager.mediaPlayer = mediaPlayer;
                // Usage 1 and content type 1 are AudioAttributes.USAGE_MEDIA and
                // CONTENT_TYPE_SPEECH.
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(1).build());
                Context context = AudioPlaybackManager.context;
                if (context == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                // Mode 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running during
                // playback; it needs the context that AudioPlaybackManager must already hold.
                mediaPlayer.setWakeMode(context, 1);
                try {
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                } catch (IOException e) {
                    // setDataSource declares IOException, which run() cannot declare, so it is
                    // rethrown unchecked.
                    throw DispatchTask.<RuntimeException>throwUnchecked(e);
                }
                // The prepared listener gets this request's generation; prepareAsync returns at
                // once and playback setup continues in the listeners.
                mediaPlayer.setOnPreparedListener(new PlaybackRestorer(requestGeneration, mediaPlayer));
                mediaPlayer.setOnCompletionListener(new CompletionHandler(0));
                mediaPlayer.setOnErrorListener(new MediaErrorListener(0));
                mediaPlayer.prepareAsync();
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) this.target;
                // Shows the hint only while destroyCount still equals arg, the chat screen is
                // current and announcements are enabled.
                if (this.arg == mainActivity.destroyCount && Intrinsics.areEqual(mainActivity.currentScreen, "chat") && mainActivity.announceEnabled) {
                    ComposerLayout composerLayout = (ComposerLayout) this.payload;
                    if (composerLayout.isAttachedToWindow()) {
                        // The field holds only one popup and is overwritten below, so any earlier
                        // one is dismissed first.
                        PopupWindow popupWindow = mainActivity.popupWindow;
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        TextView createTextView = MainActivity.createTextView(mainActivity, "未识别到内容，请重试", 14.0f, 4);
                        createTextView.setTextColor(mainActivity.getThemeColor("on-accent"));
                        ThemedUiFactory themedUiFactory = mainActivity.ui;
                        if (themedUiFactory == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ui");
                            throw null;
                        }
                        createTextView.setBackground(themedUiFactory.createRoundedBackground("ink", "control"));
                        createTextView.setPadding(mainActivity.dp(16), mainActivity.dp(10), mainActivity.dp(16), mainActivity.dp(10));
                        createTextView.setAccessibilityLiveRegion(1);
                        // The width is measured AT_MOST the composer width (Integer.MIN_VALUE is
                        // the AT_MOST mode) and the height UNSPECIFIED, so the popup can be sized
                        // to the text before it is shown.
                        createTextView.measure(View.MeasureSpec.makeMeasureSpec(composerLayout.getWidth(), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(0, 0));
                        PopupWindow hintWindow = new PopupWindow(createTextView, createTextView.getMeasuredWidth(), createTextView.getMeasuredHeight(), false);
                        hintWindow.setTouchable(false);
                        hintWindow.setOutsideTouchable(false);
                        // Mode 2 is INPUT_METHOD_NOT_NEEDED; together with touch disabled, the
                        // hint takes no input away from the composer.
                        hintWindow.setInputMethodMode(2);
                        hintWindow.setElevation(mainActivity.dp(2));
                        mainActivity.popupWindow = hintWindow;
                        // The x offset centres the hint over the composer, and the y offset lifts
                        // it above the composer by the hint's own height plus 12dp; a 400x120 px
                        // composer and a 200x40 px text give x 100 and y -160 - dp(12). Gravity
                        // 8388611 is Gravity.START.
                        hintWindow.showAsDropDown(composerLayout, (composerLayout.getWidth() - createTextView.getMeasuredWidth()) / 2, (-composerLayout.getHeight()) - createTextView.getMeasuredHeight() - mainActivity.dp(12), 8388611);
                        createTextView.announceForAccessibility(createTextView.getText());
                        // Schedules ActionRunnable after 2000 ms and passes it this particular
                        // popup rather than the field.
                        mainActivity.mainHandler.postDelayed(new ActionRunnable(mainActivity, 10, hintWindow), 2000L);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                ReportActivity reportActivity = (ReportActivity) this.target;
                int revision = this.arg;
                // revision and blockId travel back unchanged with the outcome to BackgroundAction.
                String blockId = (String) this.payload;
                int defaultResult = ReportActivity.DEFAULT;
                try {
                    ConversationRepository conversationRepository = reportActivity.remoteStore;
                    if (conversationRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    UserSession loadSessionState = conversationRepository.loadSessionState();
                    if (loadSessionState == null) {
                        // A missing session is reported as a 401 ApiErrorException, which the
                        // catch below turns into a Failure.
                        throw new ApiErrorException(401, "", "请重新登录。");
                    }
                    String userId = loadSessionState.id;
                    LedgerScope userScope = reportActivity.scope;
                    if (userScope == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scope");
                        throw null;
                    }
                    // Both the user id and the home workspace must match the scope the report was
                    // opened with; either mismatch aborts with the account-changed message.
                    if (!userId.equals(userScope.user)) {
                        throw new IllegalArgumentException("当前账号已变化。");
                    }
                    String home = loadSessionState.home;
                    LedgerScope workspaceScope = reportActivity.scope;
                    if (workspaceScope == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scope");
                        throw null;
                    }
                    if (!home.equals(workspaceScope.workspace)) {
                        throw new IllegalArgumentException("当前账号已变化。");
                    }
                    ConversationRepository repository = reportActivity.remoteStore;
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("api");
                        throw null;
                    }
                    ApiClient reportClient = (ApiClient) repository.target;
                    ReportEntry reportEntry = reportActivity.entry;
                    if (reportEntry == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("entry");
                        throw null;
                    }
                    String artifactPath = reportEntry.artifactPath();
                    // For revision 3 and blockId b1 the body is
                    // {"revision":3,"selection":{"block_id":"b1"}}, posted to the entry's artifact
                    // path plus /basis in the scope's workspace.
                    JSONObject put = new JSONObject().put("revision", revision).put("selection", new JSONObject().put("block_id", blockId));
                    LedgerScope requestScope = reportActivity.scope;
                    if (requestScope != null) {
                        resultOrFailure = reportClient.postJson(artifactPath + "/basis", requestScope.workspace, put);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("scope");
                        throw null;
                    }
                } catch (Throwable failure) {
                    // Every throwable, including uninitialized-field errors, becomes a Failure so
                    // BackgroundAction always receives an outcome.
                    resultOrFailure = new Failure(failure);
                }
                reportActivity.mainHandler.post(new BackgroundAction(reportActivity, revision, resultOrFailure, blockId));
                return;
            case 6:
                int connectionCode = SourceConnectionActivity.defaultCode;
                SourceConnectionActivity sourceConnectionActivity = (SourceConnectionActivity) this.target;
                // Skips the call when the activity is finishing or destroyed, or when its
                // generation has moved past arg.
                if (!sourceConnectionActivity.isFinishing() && !sourceConnectionActivity.isDestroyed() && this.arg == sourceConnectionActivity.generation) {
                    WebView webView = sourceConnectionActivity.webView;
                    if (webView != null) {
                        JSONArray readyArgs = (JSONArray) this.payload;
                        // JSONArray.toString gives an array literal and the spread passes its
                        // elements as separate arguments; ["a",1] yields
                        // window.cjlSourcePhoneReady(...["a",1]).
                        webView.evaluateJavascript("window.cjlSourcePhoneReady(..." + readyArgs + ")", null);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("web");
                        throw null;
                    }
                }
                return;
            case 7:
                int cookieCode = SourceConnectionActivity.defaultCode;
                SourceConnectionActivity cookieActivity = (SourceConnectionActivity) this.target;
                if (!cookieActivity.isDestroyed() && !cookieActivity.isFinishing() && this.arg == cookieActivity.generation) {
                    CookieManager singleton = CookieManager.getInstance();
                    // Cookies are accepted and then every existing cookie is cleared;
                    // CookieCallback gets the payload list and generation and runs once removal
                    // completes.
                    singleton.setAcceptCookie(true);
                    singleton.removeAllCookies(new CookieCallback((List) this.payload, cookieActivity, singleton, this.arg));
                    return;
                }
                return;
            case 8:
                SourceConnectionActivity errorActivity = (SourceConnectionActivity) this.target;
                if (this.arg == errorActivity.generation) {
                    Exception exception = (Exception) this.payload;
                    // Only an ApiErrorException's message is shown; any other exception, or a null
                    // message, falls back to the generic retry text.
                    ApiErrorException apiError = exception instanceof ApiErrorException ? (ApiErrorException) exception : null;
                    String message = apiError != null ? apiError.getMessage() : null;
                    if (message == null) {
                        message = "连接暂未打开，请重试。";
                    }
                    errorActivity.showError(message);
                    return;
                }
                return;
            default:
                TopicSuggestionView suggestionView = (TopicSuggestionView) this.target;
                // Ignores the request when the view's generation has changed since it was queued.
                if (this.arg == suggestionView.generation) {
                    // The path ends with the payload's id as returned by
                    // AssistantUtils.optStringOrEmpty; ResultCallback3 carries the same
                    // generation.
                    String path = "/v1/topic-suggestions/".concat(AssistantUtils.optStringOrEmpty("id", (JSONObject) this.payload));
                    ResultCallback3 resultCallback3 = new ResultCallback3(this.arg, 0, suggestionView);
                    suggestionView.api.a(path, null, resultCallback3);
                    return;
                }
                return;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable error) throws T {
        // T is erased, so this cast never fails at runtime and the original checked exception is
        // thrown unchanged. The RuntimeException return type only lets callers use the call in a
        // throw statement.
        throw (T) error;
    }
}
