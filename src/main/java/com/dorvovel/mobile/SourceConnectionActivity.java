/*
 * Hosts a full-screen WebView for a source connection, with an overlay sheet that covers the page
 * while a connection is prepared or after an error, and returns identifiers to the caller when it
 * finishes. onCreate checks the intent extras, builds the WebView and the sheet, then calls
 * prepareConnection, which queues an attempt on a single-thread executor. Each attempt and each
 * finish bumps the generation counter, so an attempt number captured earlier no longer matches it.
 * applyInsets and navigateBack talk to the page only while the WebView shows pageUrl, and
 * onDestroy shuts down the executor and tears down the WebView.
 */
package com.dorvovel.mobile;

import util.MathUtils;

import app.ui.ActionDispatcher;
import app.ui.BackInvokeCallback;
import app.ui.ClickListener;
import app.ui.DeferredAction3;
import app.ui.AssistantUtils;
import app.ui.LedgerScope;
import app.ui.SourceWebViewClient;
import app.ui.ApiRequests;
import app.ui.ThemedUiFactory;
import app.ui.WebViewChromeClient;
import app.ui.WindowInsetsHandler;

import saveAttachments.StyleApplier;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import java.net.URI;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class SourceConnectionActivity extends Activity {
    /** Read into unused locals only, to run this class's static initialiser first; never set. */
    public static int defaultCode;

    /**
     * One of eight allowed values, defaulting to applications; it picks the header title and the
     * button labels.
     */
    public String kind;
    public String request;
    public WebView webView;
    public FrameLayout fallbackView;
    public TextView statusView;
    public Button retryButton;
    public int topInset;
    public int bottomInset;
    /**
     * Starts empty; applyInsets and navigateBack act on the page only when the WebView's current
     * URL equals this value.
     */
    public String pageUrl = "";
    /**
     * These three are copied into finish's result intent and may still be null at that point.
     */
    public String continuedConversation;
    public String continuedOrganization;
    public String connectionPlatform;
    /**
     * Empty for sms-bind and a validated id otherwise; finish returns a result only when this and
     * session are both non-null.
     */
    public String task;
    public URI baseUri;
    public LedgerScope session;
    /**
     * Bumped by prepareConnection and finish; an attempt number taken earlier is stale once this
     * has moved past it.
     */
    public int generation;
    /**
     * Cleared at the start of every attempt in prepareConnection.
     */
    public boolean loading;
    /**
     * One worker thread, so queued attempts run one after another in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Any exception here, from a missing or invalid extra or from the service URI, closes the
        // activity before any view exists; session or task may then be null, so finish sets no
        // result.
        try {
            baseUri = ApiRequests.getServiceUri();
            String user = getIntent().getStringExtra("user");
            Objects.requireNonNull(user);
            AssistantUtils.requireValidId(user);
            String workspace = getIntent().getStringExtra("workspace");
            Objects.requireNonNull(workspace);
            AssistantUtils.requireValidId(workspace);
            session = new LedgerScope(user, workspace);
            // A missing kind falls back to applications, and any value outside the eight listed
            // throws, which the catch turns into finish.
            kind = getIntent().getStringExtra("kind") == null
                ? "applications" : getIntent().getStringExtra("kind");
            if (!MathUtils.setOf("browser", "browser-page", "applications", "login-settings", "login-phone", "sms-bind", "computer", "continuation").contains(kind)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            request = getIntent().getStringExtra("request");
            if (request != null) AssistantUtils.requireValidId(request);
            // sms-bind ignores the task extra and stores an empty string; every other kind must
            // carry a valid task id.
            String taskId = kind.equals("sms-bind") ? "" : getIntent().getStringExtra("task");
            if (!kind.equals("sms-bind")) AssistantUtils.requireValidId(Objects.requireNonNull(taskId));
            task = taskId;
        } catch (Exception error) {
            finish();
            return;
        }
        ThemedUiFactory theme = new ThemedUiFactory(this, (JSONObject) null);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(theme.resolveColor("surface"));
        // The opening animation is suppressed and the window is drawn edge to edge with
        // transparent bars, so the insets handler on root has to supply the padding.
        overridePendingTransition(0, 0);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        getWindow().setDecorFitsSystemWindows(false);
        getWindow().setStatusBarContrastEnforced(false);
        getWindow().setNavigationBarContrastEnforced(false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        root.setOnApplyWindowInsetsListener(new WindowInsetsHandler(this, 3));
        webView = new WebView(this);
        webView.setBackgroundColor(theme.resolveColor("surface"));
        WebView.setWebContentsDebuggingEnabled(false);
        // Only JavaScript and zoom are turned on; DOM storage, file and content access, mixed
        // content, pop-up windows, saved form data and caching are all off.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setSafeBrowsingEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSaveFormData(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
        webView.setWebChromeClient(new WebViewChromeClient());
        webView.setWebViewClient(new SourceWebViewClient(1, this));
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        // Added after the WebView, so it lies on top and hides the page whenever it is visible.
        fallbackView = new FrameLayout(this);
        fallbackView.setBackgroundColor(theme.resolveColor("overlay"));
        root.addView(fallbackView, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout sheet = theme.createRow();
        sheet.setPadding(theme.dp(24), theme.dp(10), theme.dp(24), theme.dp(36));
        GradientDrawable sheetBackground = new GradientDrawable();
        sheetBackground.setColor(theme.resolveColor("surface"));
        // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two top corners are rounded.
        sheetBackground.setCornerRadii(new float[]{theme.dp(27), theme.dp(27), theme.dp(27), theme.dp(27), 0, 0, 0, 0});
        sheet.setBackground(sheetBackground);
        fallbackView.addView(sheet, new FrameLayout.LayoutParams(-1, -1));
        View handle = new View(this);
        GradientDrawable handleBackground = new GradientDrawable();
        handleBackground.setColor(theme.resolveColor("line"));
        handleBackground.setCornerRadius(theme.dp(2));
        handle.setBackground(handleBackground);
        LinearLayout.LayoutParams handleParams = new LinearLayout.LayoutParams(theme.dp(34), theme.dp(4));
        handleParams.gravity = Gravity.CENTER_HORIZONTAL;
        handleParams.bottomMargin = theme.dp(9);
        sheet.addView(handle, handleParams);
        FrameLayout header = new FrameLayout(this);
        // sms-bind picks between two titles depending on whether a non-null authorization extra is
        // present; browser, browser-page and applications fall to the default title.
        String headerTitle = switch (kind) {
            case "login-phone" -> "收码手机";
            case "sms-bind" -> getIntent().hasExtra("authorization") && getIntent().getStringExtra("authorization") != null ? "收码授权" : "绑定平台";
            case "login-settings" -> "登录设置";
            case "continuation" -> "在团队继续";
            case "computer" -> "连接电脑";
            default -> "平台取数";
        };
        TextView title = theme.createNavigationText(headerTitle);
        title.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        titleParams.leftMargin = theme.dp(50);
        titleParams.rightMargin = theme.dp(50);
        header.addView(title, titleParams);
        ImageButton close = AssistantUtils.createIconButton(theme, "close", "关闭连接面板", new ActionDispatcher(17, this));
        header.addView(close, new FrameLayout.LayoutParams(theme.dp(44), theme.dp(44), Gravity.CENTER_VERTICAL | Gravity.END));
        sheet.addView(header, new LinearLayout.LayoutParams(-1, theme.dp(48)));
        statusView = theme.createStyledText("正在准备连接…", 15, false);
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextColor(theme.resolveColor("muted"));
        statusView.setPadding(0, theme.dp(24), 0, theme.dp(24));
        sheet.addView(statusView, new LinearLayout.LayoutParams(-1, theme.dp(180)));
        retryButton = new Button(this);
        retryButton.setGravity(Gravity.CENTER);
        retryButton.setText(kind.equals("sms-bind") ? "返回短信助手" : "返回对话");
        ((StyleApplier) theme.fourth).apply(retryButton, "ui", false);
        retryButton.setTextColor(theme.resolveColor("accent-ink"));
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(Color.TRANSPARENT);
        // The stroke is 1.25 dp truncated to whole pixels; at density 3 that is 3.75, which
        // becomes 3.
        buttonBackground.setStroke((int) (retryButton.getResources().getDisplayMetrics().density * 1.25f), theme.resolveColor("accent"));
        buttonBackground.setCornerRadius(theme.dp(14));
        retryButton.setBackground(buttonBackground);
        retryButton.setOnClickListener(new ClickListener(retryButton, this, 12));
        sheet.addView(retryButton, new LinearLayout.LayoutParams(-1, theme.dp(48)));
        setContentView(root);
        // Registers the back gesture; onBackPressed also routes to navigateBack, so both go
        // through the same logic.
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokeCallback(3, this));
        prepareConnection();
    }

    public final void prepareConnection() {
        // The incremented value is handed to the queued task; a second call, for example, passes
        // 2, and a later attempt or finish makes that 2 stale.
        int attempt = ++generation;
        loading = false;
        fallbackView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        statusView.setText("正在准备连接…");
        retryButton.setText(kind.equals("sms-bind") ? "返回短信助手" : "返回对话");
        // Clears the retry tag that showError sets, marking the sheet as no longer being in the
        // error state.
        retryButton.setTag(null);
        executor.execute(new DeferredAction3(this, attempt, 3));
    }

    public final void applyInsets() {
        // The overlay is padded on every call, even when no page is showing yet.
        if (fallbackView != null) fallbackView.setPadding(0, topInset, 0, bottomInset);
        // Nothing is injected unless the WebView is currently showing pageUrl.
        if (webView == null || !Objects.equals(webView.getUrl(), pageUrl)) return;
        // The page works in CSS pixels, so the insets are converted from device pixels.
        float bottom = bottomInset / getResources().getDisplayMetrics().density;
        float top = topInset / getResources().getDisplayMetrics().density;
        // For example, a top inset of 72 px at density 3 sets --source-safe-top to 24.0px.
        webView.evaluateJavascript(
            "document.documentElement.style.setProperty('--source-safe-bottom','" + bottom + "px');"
                + "document.documentElement.style.setProperty('--source-safe-top','" + top + "px')", null
        );
    }

    public final void showError(String message) {
        // Ignored once the activity is finishing or destroyed, because the views may already be
        // torn down.
        if (isDestroyed() || isFinishing()) return;
        fallbackView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        statusView.setText(message);
        retryButton.setText("重试");
        // This tag is what sets the error state apart; prepareConnection clears it again.
        retryButton.setTag("retry");
    }

    public final void navigateBack() {
        // Back goes to the page only while it is visible and showing pageUrl; otherwise the
        // activity closes.
        if (webView != null && Objects.equals(webView.getUrl(), pageUrl) && webView.getVisibility() == View.VISIBLE) {
            // Calls the page's own cjlSourceBack handler if one is defined, otherwise reloads the
            // current URL with /mobile/source? replaced by /mobile/source/close?.
            webView.evaluateJavascript(
                "if(typeof window.cjlSourceBack==='function'){window.cjlSourceBack()}else{location.assign(location.href.replace('/mobile/source?','/mobile/source/close?'))}", null
            );
        } else finish();
    }

    @Override
    public final void finish() {
        // Bumped before closing so that any attempt number captured earlier no longer matches.
        generation += 1;
        if (session != null && task != null) {
            // The identifiers are returned with RESULT_OK whenever validation got far enough to
            // set session and task.
            setResult(RESULT_OK, new Intent()
                .putExtra("user", session.user)
                .putExtra("workspace", session.workspace)
                .putExtra("task", task)
                .putExtra("connection_platform", connectionPlatform)
                .putExtra("continued_conversation", continuedConversation)
                .putExtra("continued_organization", continuedOrganization));
        }
        super.finish();
        // Replaces the default exit transition with a plain fade-out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Only request code 717 is handled; it dispatches a synthetic focus event to the page.
        if (request == 717 && webView != null) {
            webView.evaluateJavascript("window.dispatchEvent(new Event('focus'))", null);
        }
    }

    @Override
    public final void onBackPressed() {
        navigateBack();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Keeps the WebView's timers and media in step with the activity's lifecycle; onPause
        // mirrors this.
        if (webView != null) webView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    public final void onDestroy() {
        // shutdown rejects new attempts, but a task that is already queued or running may still
        // finish.
        executor.shutdown();
        if (webView != null) {
            webView.stopLoading();
            // The WebView is stopped and detached from its parent before destroy is called.
            if (webView.getParent() instanceof ViewGroup group) group.removeView(webView);
            webView.destroy();
        }
        super.onDestroy();
    }
}
