/*
 * Builds an activity screen that shows an accounting page in a WebView under a top bar with a back
 * button and a title. The constructor resolves the page URL and restores the book scope, web
 * history and a pending download from saved state; buildUi must run afterwards to configure the
 * WebView and attach the views. Loads and downloads run on one single-thread executor, and
 * requestCount numbers each load so that work submitted under an older number can be told apart.
 * fetchBook checks the signed-in session against the expected scope.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovel.mobile.ReportWebActivity;

import common.AvatarOption;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import app.style.TextStyler;
import app.check.Intrinsics;

public final class LedgerScreen {
    public final ReportWebActivity activity;
    public final ThemedUiFactory context;
    public final LinearLayout root;
    public final LinearLayout toolbar;
    public final TextView titleView;
    public final WebView webView;
    public final URI baseUri;
    public final String pageUrl;
    public final ExecutorService executor;
    public LedgerScope bookScope;
    public LedgerScope pendingScope;
    public AvatarOption downloadItem;
    public Bundle savedHistory;
    public int requestCount;
    public volatile boolean ready;
    public boolean loading;
    public boolean closed;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public ValueCallback fileChooserCallback;
    public AvatarOption selectedItem;

    public LedgerScreen(ReportWebActivity activity, String launchPath, Bundle savedState) {
        this.activity = activity;
        URI baseUri = ApiRequests.getServiceUri();
        this.baseUri = baseUri;
        // A launch path the helper cannot resolve against the service URI makes construction fail
        // with IllegalArgumentException.
        String resolvedPath = MaterialLinks.resolveAccountingPath(launchPath, baseUri);
        if (resolvedPath == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        this.pageUrl = resolvedPath;
        // A single worker thread means queued loads and downloads run one at a time, in submission
        // order.
        this.executor = Executors.newSingleThreadExecutor();
        ThemedUiFactory themed = new ThemedUiFactory((Context) activity, (JSONObject) null);
        this.context = themed;
        this.root = themed.createRow();
        TextView statusText = themed.createStyledText("正在打开账簿…", 14.0f, false);
        ApiRequests.hideIfEmpty(statusText);
        this.titleView = statusText;
        this.webView = new WebView(activity);
        LedgerScope bookScope = null;
        // The scope is restored only when both bookUser and bookWorkspace were saved; if either is
        // missing, bookScope stays null.
        if (savedState != null) {
            String user = savedState.getString("bookUser");
            if (user != null) {
                String workspace = savedState.getString("bookWorkspace");
                if (workspace != null) {
                    bookScope = new LedgerScope(user, workspace);
                }
            }
        }
        this.bookScope = bookScope;
        this.savedHistory = savedState != null ? savedState.getBundle("bookHistory") : null;
        AvatarOption pendingDownload = null;
        if (savedState != null) {
            String transferPath = savedState.getString("bookDownload");
            if (transferPath != null) {
                LedgerScope scope = this.bookScope;
                if (scope != null) {
                    String transferUrl = baseUri.resolve(transferPath).toString();
                    Intrinsics.Checks.checkNotNullExpressionValue("toString(...)", transferUrl);
                    if (MaterialLinks.toDownloadUrl(transferUrl, baseUri) != null) {
                        pendingDownload = new AvatarOption(scope, transferPath);
                    }
                }
            }
        }
        this.downloadItem = pendingDownload;
        this.toolbar = new LinearLayout(activity);
    }

    public final AvatarOption fetchBook(LedgerScope previousScope) {
        try {
            // Each call builds a fresh ApiClient with its own JsonCacheStore, and the returned
            // pair carries that client together with the session's scope.
            ApiClient apiClient = new ApiClient(this.baseUri, new JsonCacheStore(this.activity), false, null, 60);
            UserSession sessionUser = new ConversationRepository(apiClient).loadSessionState();
            if (sessionUser == null) {
                // Missing session state is reported as an ApiErrorException with code 401 asking
                // the user to sign in again.
                throw new ApiErrorException(401, "", "请重新登录。");
            }
            LedgerScope newSession = new LedgerScope(sessionUser.id, sessionUser.home);
            // A null previousScope accepts any session. Otherwise a session whose user or
            // workspace differs aborts with an error telling the user to reopen the book from the
            // conversation.
            if (previousScope != null && !previousScope.equals(newSession)) {
                throw new IllegalArgumentException("账号已变化，请返回对话重新打开账簿。");
            }
            return new AvatarOption(apiClient, newSession);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void loadDownload(String path) {
        D0.c_2 checkedPath = MaterialLinks.toDownloadUrl(path, this.baseUri);
        // A path that is not a valid download URL, a missing scope, or a page not yet ready each
        // drop the request silently.
        if (checkedPath == null) {
            return;
        }
        LedgerScope scope = this.bookScope;
        if (scope == null || !this.ready) {
            return;
        }
        // The task is tagged with the current requestCount, the same generation number that reload
        // increments.
        this.executor.execute(new BackgroundAction(this, scope, checkedPath, this.requestCount, 0));
    }

    public final void hideCustomView() {
        View view = this.customView;
        if (view == null) {
            return;
        }
        this.root.removeView(view);
        this.customView = null;
        this.toolbar.setVisibility(0);
        // On leaving full screen the toolbar returns, but the WebView stays invisible (4) until
        // the page is ready.
        this.webView.setVisibility(this.ready ? 0 : 4);
        WebChromeClient.CustomViewCallback customViewCallback = this.customViewCallback;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        this.customViewCallback = null;
    }

    public final void buildUi() {
        // The window draws behind the system bars, which is why the root installs an insets
        // listener below.
        this.activity.getWindow().setDecorFitsSystemWindows(false);
        LinearLayout root = this.root;
        ThemedUiFactory themed = this.context;
        root.setBackgroundColor(themed.resolveColor("surface"));
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(0));
        LinearLayout topBar = this.toolbar;
        topBar.setGravity(16);
        topBar.setMinimumHeight(themed.dp(56));
        topBar.addView(AssistantUtils.createIconButton(themed, "back", "返回", new ActionDispatcher(1, this)), new LinearLayout.LayoutParams(themed.dp(48), themed.dp(48)));
        TextView textView = ThemedUiFactory.createTextWithDefaults(themed, "公司账簿", 0.0f, 6);
        ApiRequests.makeTextNonInteractive(textView);
        ((TextStyler) themed.fourth).apply(textView, "navigation", false);
        textView.setGravity(17);
        topBar.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // An empty 48dp view mirrors the back button, so the weighted title stays centred across
        // the bar.
        topBar.addView(new View(this.activity), new LinearLayout.LayoutParams(themed.dp(48), themed.dp(48)));
        root.addView(topBar);
        root.addView(this.titleView);
        WebView webView = this.webView;
        // JavaScript and DOM storage are enabled. File and content access are off, mixed content
        // is never allowed (mode 1), and third-party cookies are refused.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setMixedContentMode(1);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
        // The page starts invisible (4) rather than gone, so it keeps its layout space while
        // hidden.
        webView.setVisibility(4);
        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new SourceWebViewClient(0, this));
        webView.setDownloadListener(new DownloadHandler(this));
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        this.activity.setContentView(root);
    }

    public final void reload() {
        if (this.closed) {
            return;
        }
        // Each reload bumps the generation; for example, requestCount 2 becomes 3 and DispatchTask
        // receives 3. It also clears ready, so downloads are refused until the page is marked
        // ready again.
        int generation = this.requestCount + 1;
        this.requestCount = generation;
        LedgerScope scope = this.bookScope;
        this.ready = false;
        this.webView.setVisibility(4);
        this.executor.execute(new app.dispatch.DispatchTask(this, scope, generation));
    }

    // Lets checked exceptions from the calls above pass without being declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
