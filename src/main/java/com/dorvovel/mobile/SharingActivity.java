package com.dorvovel.mobile;

import app.ui.ApiClient;
import app.ui.ApiRequests;
import app.ui.AssistantUtils;
import app.ui.BackInvokeCallback;
import app.ui.BackgroundJob;
import app.ui.JsonCacheStore;
import app.ui.LedgerScope;
import app.ui.ReportWebClient;
import app.ui.ThemedUiFactory;
import app.ui.WebMessageBridge;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import java.net.URI;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The web share management page (extras "user" and "workspace", or the query "user" and
 * "organization" of its address /mobile/sharing on the service's origin, which the manifest opens
 * here). The session's cookies are read
 * on the executor (BackgroundJob) and set for the service's origin (BackgroundTask, the cookie
 * step), and the page loads once the last cookie is written (WebLoadCallback). The page talks
 * back through the "cjlSharing" bridge (WebMessageBridge: copy or share a share link, or close),
 * and back asks the page first (window.cjlSharingBack).
 */
public final class SharingActivity extends Activity {
    public static int DEFAULT_FLAGS;
    public static int defaultIndex;
    public static int initialFlag;

    public WebView webView;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        URI baseUri = ApiRequests.getServiceUri();
        LedgerScope scope;
        Uri link = getIntent().getData() != null ? getIntent().getData() : Uri.EMPTY;
        try {
            String user = Objects.requireNonNullElse(getIntent().getStringExtra("user"), link.getQueryParameter("user"));
            Objects.requireNonNull(user);
            AssistantUtils.requireValidId(user);
            String workspace = Objects.requireNonNullElse(getIntent().getStringExtra("workspace"), link.getQueryParameter("organization"));
            Objects.requireNonNull(workspace);
            AssistantUtils.requireValidId(workspace);
            scope = new LedgerScope(user, workspace);
        } catch (Exception error) {
            finish();
            return;
        }
        String pageUrl = Uri.parse(baseUri.toString()).buildUpon().path("/mobile/sharing")
                .appendQueryParameter("organization", scope.workspace).build().toString();
        ThemedUiFactory theme = new ThemedUiFactory(this, (JSONObject) null);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(theme.resolveColor("surface"));
        webView = new WebView(this);
        webView.setBackgroundColor(theme.resolveColor("surface"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setSupportMultipleWindows(false);
        settings.setSaveFormData(false);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, false);
        // The bridge only answers the page it was made for: UiActionTask compares pageUrl with
        // the WebView's current URL and accepts share links of the service's origin alone.
        webView.addJavascriptInterface(new WebMessageBridge(this, pageUrl, baseUri), "cjlSharing");
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        TextView status = theme.createStyledText("正在打开分享管理…", 15, false);
        status.setGravity(Gravity.CENTER);
        status.setTextColor(theme.resolveColor("muted"));
        root.addView(status, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
        // Requests of the service's origin alone; the notice clears once the page has loaded, and a failure shows its message.
        webView.setWebViewClient(new ReportWebClient(pageUrl, baseUri, status));
        setContentView(root);
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokeCallback(1, this));
        ApiClient api = new ApiClient(baseUri, new JsonCacheStore(this), 15000, 30000, false, null);
        executor.execute(new BackgroundJob(this, api, scope, status, baseUri, pageUrl));
    }

    @Override
    public final void onBackPressed() {
        new BackInvokeCallback(1, this).onBackInvoked();
    }

    @Override
    public final void onDestroy() {
        executor.shutdown();
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup group) {
                group.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }
}
