/*
 * Shows either a ledger screen or a report viewer, chosen by whether the launching intent carries
 * "accountingPath". In ledger mode a LedgerScreen controller builds the UI, and every lifecycle
 * override forwards to it. In report mode onCreate parses user, workspace and either a material or
 * an entry JSON into a ReportEntry. From that it derives the API path, the download path and the
 * mobile page URL, then builds a toolbar, a status line and a WebView. Finally it submits a
 * ReportLoader to the single-thread executor. onActivityResult sends request codes 53 and 52 to
 * the controller and 51 to this activity's pendingResult, and onDestroy releases web views,
 * pending callbacks and both executors.
 */
package com.dorvovel.mobile;

import app.check.Intrinsics;

import util.MathUtils;

import result.Failure;
import Unit.Pair;
import results.ResultUtils;

import saveAttachments.StyleApplier;

import text.Prefixes;

import app.ui.ActionDispatcher;
import app.ui.ApiClient;
import app.ui.ApiErrorException;
import app.ui.AssistantUtils;
import app.ui.ConversationRepository;
import app.ui.DeliveryFile;
import app.ui.DownloadStartListener;
import app.ui.InsetsPaddingListener;
import app.ui.JsonCacheStore;
import app.ui.KeyTask;
import app.ui.LedgerScope;
import app.ui.LedgerScreen;
import app.ui.Organization;
import app.ui.RecordTask;
import app.ui.ReportEntry;
import app.ui.ReportJsBridge;
import app.ui.ReportLoader;
import app.ui.ReportMenuClickListener;
import app.ui.ReportWebViewClient;
import app.ui.ApiRequests;
import app.ui.ThemedUiFactory;
import app.ui.UiActionTask;
import app.ui.UserSession;

import handleSharedTaskIntent.ListUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import static java.util.Objects.requireNonNull;

public final class ReportWebActivity extends Activity {
    public static final int STABLE;
    /**
     * Single worker thread, so the ReportLoader and any UiActionTask started by request code 51
     * run one after another, off the UI thread; onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Non-null only in ledger mode, and each lifecycle override branches on it; onDestroy sets it
     * back to null.
     */
    public LedgerScreen controller;
    public WebView webView;
    public TextView statusView;
    public WebView preloadWebView;
    /**
     * Holds a LedgerScope in first and a String in second, and is consumed exactly once when
     * request code 51 returns.
     */
    public Pair pendingResult;

    static {
        STABLE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presence of this extra alone picks ledger mode; report mode does not read it.
        String accountingPath = getIntent().getStringExtra("accountingPath");
        if (accountingPath != null) {
            Object result;
            // The controller is assigned before buildUi runs, so if buildUi throws, the activity
            // finishes with controller still set and onDestroy releases it.
            try {
                LedgerScreen created = new LedgerScreen(this, accountingPath, savedInstanceState);
                result = created;
                controller = created;
                created.buildUi();
            } catch (Throwable error) {
                result = new Failure(error);
            }
            if (ResultUtils.exceptionOrNull(result) != null) finish();
            return;
        }
        LedgerScope ledgerScope;
        JSONObject material = null;
        ReportEntry report;
        // requireNonNull on a missing extra and a malformed JSON string both land in the catch
        // below, which finishes the activity before any view is built.
        try {
            String user = requireNonNull(getIntent().getStringExtra("user"));
            String workspace = requireNonNull(getIntent().getStringExtra("workspace"));
            ledgerScope = new LedgerScope(user, workspace);
            String materialText = getIntent().getStringExtra("material");
            material = materialText == null ? null : new JSONObject(materialText);
            // A material JSON takes precedence, and "entry" is required only when "material" is
            // absent.
            if (material == null) {
                String entryText = requireNonNull(getIntent().getStringExtra("entry"));
                report = ApiRequests.parseDeliveryEntry(new JSONObject(entryText));
            } else {
                String id = material.getString("id");
                // The material's id fills both id arguments, and a single DeliveryFile named after
                // the material makes downloadFiles non-empty, so material reports always take the
                // download toolbar path below.
                report = new ReportEntry(
                    "delivery",
                    id,
                    id,
                    AssistantUtils.optStringOrEmpty("name", material),
                    null,
                    MathUtils.mutableListOf(new DeliveryFile(0, AssistantUtils.optStringOrEmpty("name", material), null)),
                    null,
                    null,
                    null,
                    464
                );
            }
        } catch (Exception error) {
            finish();
            return;
        }
        URI baseUri = ApiRequests.getServiceUri();
        ApiClient api = new ApiClient(baseUri, new JsonCacheStore(this), false, null, 60);
        ThemedUiFactory ui = new ThemedUiFactory((Context) this, (JSONObject) null);
        Object initialViewIdResult;
        try {
            // A missing extra makes UUID.fromString fail, as does a malformed one; both are caught
            // and fall back to a random id two lines down.
            initialViewIdResult = UUID.fromString(getIntent().getStringExtra("viewId"));
        } catch (Throwable error) {
            initialViewIdResult = new Failure(error);
        }
        UUID initialViewIdValue = initialViewIdResult instanceof Failure ? null : (UUID) initialViewIdResult;
        if (initialViewIdValue == null) initialViewIdValue = UUID.randomUUID();
        UUID initialViewId2 = initialViewIdValue;
        // Material reports are addressed through /v1/materials/ plus the entry's version, and
        // entry reports use the path the entry itself supplies.
        String reportPath = material != null ? "/v1/materials/" + report.version : report.artifactPath();
        // Only a positive revision counts; a missing or zero revision becomes null and adds no
        // query parameter.
        Integer revision = material == null ? null : material.optInt("revision", 0) > 0 ? material.optInt("revision", 0) : null;
        String revisionQuery = revision == null ? "" : "?revision=" + revision.intValue();
        // For example, reportPath "/v1/materials/abc" with revision 3 gives
        // "/v1/materials/abc/download?revision=3".
        String downloadPath = reportPath + "/download" + revisionQuery;
        // Continuing that example, the page becomes base +
        // "/mobile/materials/abc?user=U&organization=W&viewId=<uuid>&revision=3"; replace swaps
        // every "/v1/" occurrence, not just the first.
        String reportPage = baseUri + reportPath.replace("/v1/", "/mobile/") + "?user=" + ledgerScope.user + "&organization=" + ledgerScope.workspace + "&viewId=" + initialViewId2 + (revision == null ? "" : "&revision=" + revision.intValue());
        // With the window no longer fitting system bars, the root row pads itself from window
        // insets through its listener.
        getWindow().setDecorFitsSystemWindows(false);
        LinearLayout linearLayout = ui.createRow();
        linearLayout.setBackgroundColor(ui.resolveColor("surface"));
        linearLayout.setOnApplyWindowInsetsListener(new InsetsPaddingListener(7));
        // Download mode applies when a "file" extra was passed or the report lists at least one
        // file; it decides the title, the JS bridge and the behaviour of the download listener and
        // web client.
        boolean producthasDownload = getIntent().hasExtra("file") || !report.downloadFiles.isEmpty();
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setGravity(16);
        linearLayout2.setMinimumHeight(ui.dp(56));
        ImageButton imageButton = AssistantUtils.createIconButton(ui, "back", "\u8fd4\u56de", new ActionDispatcher(14, this));
        linearLayout2.addView(imageButton, new LinearLayout.LayoutParams(ui.dp(48), ui.dp(48)));
        // The title stays empty outside download mode; otherwise it is the first file's name,
        // falling back to the report title.
        String str = "";
        if (producthasDownload) {
            DeliveryFile deliveryFile = (DeliveryFile) ListUtils.firstOrNull(report.downloadFiles);
            String name = deliveryFile == null ? null : deliveryFile.name;
            str = name == null ? report.title : name;
        }
        TextView textView = ThemedUiFactory.createTextWithDefaults(ui, str, 0.0f, 6);
        ApiRequests.makeTextNonInteractive(textView);
        ((StyleApplier) ui.fourth).applyStyle(textView, "navigation", false);
        textView.setSingleLine(true);
        // Middle ellipsis keeps both the start of a long file name and its extension visible, and
        // the content description mirrors the final text for accessibility.
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setGravity(17);
        textView.setContentDescription(textView.getText());
        linearLayout2.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The same two holder instances go to both the menu click listener and the ReportLoader,
        // so state written by one is seen by the other.
        R0.j_2 authInterstitialActive = new R0.j_2();
        R0.l_2 loadID = new R0.l_2();
        DeliveryFile deliveryFile2 = (DeliveryFile) ListUtils.firstOrNull(report.downloadFiles);
        String name2 = deliveryFile2 == null ? null : deliveryFile2.name;
        String str2 = name2 == null ? "" : name2;
        String lowerName = str2.toLowerCase(Locale.ROOT);
        // Only entry reports qualify; the name is lowercased with Locale.ROOT, so "Report.HTM"
        // counts as an HTML file.
        boolean htmlFile = material == null && (Prefixes.endsWith(lowerName, ".html") || Prefixes.endsWith(lowerName, ".htm"));
        ImageButton moreButton = AssistantUtils.createIconButton(ui, "more", "\u66f4\u591a\u64cd\u4f5c", new KeyTask(13));
        moreButton.setOnClickListener(new ReportMenuClickListener(this, moreButton, producthasDownload, loadID, ui, authInterstitialActive, htmlFile, api, ledgerScope, report, baseUri, downloadPath));
        // INVISIBLE rather than GONE keeps the toolbar layout stable; the button itself is handed
        // to ReportLoader.
        moreButton.setVisibility(View.INVISIBLE);
        linearLayout2.addView(moreButton, new LinearLayout.LayoutParams(ui.dp(48), ui.dp(48)));
        linearLayout.addView(linearLayout2);
        TextView status = ui.createStyledText("", 14.0f, false);
        ApiRequests.hideIfEmpty(status);
        statusView = status;
        linearLayout.addView(status);
        webView = new WebView(this);
        // JavaScript and DOM storage are on for the report page, while file and content URL
        // access, mixed content and third-party cookies are all switched off for this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, false);
        // The bridge object is exposed to page scripts as "cjlReference" only when the report is
        // not in download mode.
        if (!producthasDownload) {
            ReportJsBridge reportJsBridge = new ReportJsBridge(this, reportPage, report);
            webView.addJavascriptInterface(reportJsBridge, "cjlReference");
        }
        webView.setDownloadListener(new DownloadStartListener(producthasDownload, baseUri, downloadPath, report, this, ledgerScope));
        webView.setWebViewClient(new ReportWebViewClient(producthasDownload, baseUri, downloadPath, reportPath, reportPage, report, this, ledgerScope));
        linearLayout.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(linearLayout);
        ApiClient apiClient = api;
        LedgerScope ledgerScope2 = ledgerScope;
        ImageButton moreButton2 = moreButton;
        // The loader is queued only after setContentView, so every view it receives is already
        // attached.
        ReportLoader reportLoader = new ReportLoader(this, apiClient, ledgerScope2, reportPath, revisionQuery, authInterstitialActive, material, loadID, moreButton2, baseUri, reportPage);
        executor.execute(reportLoader);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // In ledger mode each resume triggers a full reload of the controller.
        LedgerScreen activeAppSession = this.controller;
        if (activeAppSession != null) {
            activeAppSession.reload();
            return;
        }
        boolean z = false;
        if (this.preloadWebView != null) {
            TextView textView = this.statusView;
            CharSequence statusText = textView.getText();
            // The preload view is destroyed only while the status line is empty, and is otherwise
            // kept.
            if (statusText.length() == 0) {
                z = true;
            }
            if (z) {
                WebView webView = this.preloadWebView;
                if (webView != null) {
                    webView.destroy();
                }
                this.preloadWebView = null;
            }
        }
    }

    @Override
    public final void onPause() {
        // Incrementing requestCount and clearing ready before hiding the views happen before
        // super.onPause.
        LedgerScreen ledgerScreen = this.controller;
        if (ledgerScreen != null) {
            ledgerScreen.requestCount++;
            ledgerScreen.ready = false;
            ledgerScreen.webView.setVisibility(View.INVISIBLE);
            ledgerScreen.hideCustomView();
        }
        super.onPause();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri uri = null;
        LedgerScreen ledgerScreen = this.controller;
        if (ledgerScreen != null) {
            // The callback and scope are cleared first, so a chooser result is consumed only once,
            // even when it gets rejected.
            if (requestCode == 53) {
                ValueCallback callback = ledgerScreen.fileChooserCallback;
                LedgerScope ledgerScope = ledgerScreen.pendingScope;
                ledgerScreen.fileChooserCallback = null;
                ledgerScreen.pendingScope = null;
                if (callback == null) return;
                // The selection is accepted only on RESULT_OK (-1) and when the scope captured at
                // launch still equals the current bookScope.
                boolean matches = resultCode == -1 && ledgerScope != null && ledgerScope.equals(ledgerScreen.bookScope);
                Uri[] uriArr = null;
                if (matches) {
                    Uri[] parseResult = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                    // Only hand the selection on when every chosen file is a content URI.
                    if (parseResult != null) {
                        int length = parseResult.length;
                        int index = 0;
                        while (true) {
                            if (index >= length) {
                                uriArr = parseResult;
                                break;
                            }
                            if (!Intrinsics.areEqual(parseResult[index].getScheme(), "content")) break;
                            index++;
                        }
                    }
                    // The callback and URIs are parked in selectedItem and applied at once only if
                    // the screen is ready; otherwise the next reload picks them up.
                    ledgerScreen.selectedItem = new common.AvatarOption(callback, uriArr);
                    if (ledgerScreen.ready) ledgerScreen.reload();
                    return;
                }
                // A rejected or stale chooser result still answers the web callback, with null.
                callback.onReceiveValue(null);
                return;
            }
            if (requestCode == 52) {
                Pair pair = ledgerScreen.downloadItem;
                ledgerScreen.downloadItem = null;
                if (intent != null) uri = intent.getData();
                // The save target is written on the controller's executor, and only when the
                // result is OK, a URI came back and a pending download item existed.
                if (resultCode == -1 && uri != null && pair != null) ledgerScreen.executor.execute(new RecordTask(ledgerScreen, pair, uri, 2));
                return;
            }
        }
        // Codes 53 and 52 return early in ledger mode, so only code 51 reaches this activity's own
        // pending result.
        if (requestCode != 51) return;
        Pair pair2 = this.pendingResult;
        this.pendingResult = null;
        if (resultCode == -1 && (intent != null ? intent.getData() : uri) != null && pair2 != null) {
            // The pair is unpacked with its String second and LedgerScope first, and the work runs
            // on this activity's executor.
            this.executor.execute(new UiActionTask(this, (String) pair2.second, (LedgerScope) pair2.first, intent.getData(), 8));
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        LedgerScreen ledgerScreen = this.controller;
        if (ledgerScreen != null) {
            LedgerScope bookScope = ledgerScreen.bookScope;
            if (bookScope != null) {
                // Only the scope's user and workspace strings are saved, not the object.
                outState.putString("bookUser", bookScope.user);
                outState.putString("bookWorkspace", bookScope.workspace);
            }
            // Web history is saved only while the ledger web view is loading.
            if (ledgerScreen.loading) {
                Bundle bundle = new Bundle();
                WebView bookWebView = ledgerScreen.webView;
                bookWebView.saveState(bundle);
                outState.putBundle("bookHistory", bundle);
            }
            Pair pair = ledgerScreen.downloadItem;
            if (pair != null) outState.putString("bookDownload", (String) pair.second);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onDestroy() {
        LedgerScreen ledgerScreen = this.controller;
        if (ledgerScreen != null) {
            // Setting closed, bumping requestCount and clearing ready come before the callbacks
            // are answered and the web view is destroyed.
            ledgerScreen.closed = true;
            ledgerScreen.requestCount++;
            ledgerScreen.ready = false;
            ValueCallback callback = ledgerScreen.fileChooserCallback;
            // Both the live chooser callback and one parked in selectedItem receive null, so no
            // chooser request stays unanswered.
            if (callback != null) callback.onReceiveValue(null);
            ledgerScreen.fileChooserCallback = null;
            Pair selected = ledgerScreen.selectedItem;
            if (selected != null) {
                ValueCallback firstCallback = (ValueCallback) selected.first;
                if (firstCallback != null) firstCallback.onReceiveValue(null);
            }
            ledgerScreen.selectedItem = null;
            ledgerScreen.hideCustomView();
            ledgerScreen.webView.stopLoading();
            ledgerScreen.webView.destroy();
            ledgerScreen.executor.shutdown();
        }
        this.controller = null;
        WebView webView = this.preloadWebView;
        if (webView != null) webView.destroy();
        this.preloadWebView = null;
        WebView mainWebView = this.webView;
        if (mainWebView != null) {
            mainWebView.stopLoading();
            mainWebView.destroy();
        }
        // Tasks already queued may still run after shutdown, but no new ones are accepted.
        executor.shutdown();
        super.onDestroy();
    }

    // Ensures the signed-in account still matches the scope's user and has access to its workspace.
    public static final void verifyAccount(ApiClient api, LedgerScope scope) throws ApiErrorException {
        // A missing session fails with ApiErrorException 401. A session whose id differs from the
        // scope user, or that lacks an organization matching the workspace, falls through to the
        // IllegalArgumentException at the end.
        UserSession session = new ConversationRepository(api).loadSessionState();
        if (session == null) throw new ApiErrorException(401, "", "\u8bf7\u91cd\u65b0\u767b\u5f55\u3002");
        if (session.id.equals(scope.user)) {
            List organizations = session.organizations;
            if (!organizations.isEmpty()) {
                Iterator iterator = organizations.iterator();
                while (iterator.hasNext()) {
                    if (((Organization) iterator.next()).orgId.equals(scope.workspace)) return;
                }
            }
        }
        throw new IllegalArgumentException("\u5f53\u524d\u8d26\u53f7\u5df2\u53d8\u5316\u3002");
    }
}
