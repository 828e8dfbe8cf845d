/*
 * Restricts a report WebView to its base origin and routes a few special URLs.
 * shouldInterceptRequest answers any resource outside the base scheme, host and port with an empty
 * 403. shouldOverrideUrlLoading turns one exact download URL into a document intent. It allows
 * navigation only to allowedUrl or to a same-origin preview subframe. onPageFinished clears the
 * activity's status text.
 */
package app.ui;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.core.AvatarOption;
import result.Failure;
import app.check.Intrinsics.Checks;
import app.ui.AppRegistry;
import collections.ListChunker;

import com.dorvovel.mobile.ReportWebActivity;

import java.io.ByteArrayInputStream;
import java.net.URI;

public final class ReportWebViewClient extends WebViewClient {
    public final ReportWebActivity activity;
    public final URI baseUri;
    public final String allowedUrl;
    public final boolean enforceBase;
    public final String path;
    public final String pathPrefix;
    public final ReportEntry report;
    public final LedgerScope session;

    public ReportWebViewClient(boolean z, URI uri, String str, String str2, String str3, ReportEntry reportEntry, ReportWebActivity reportWebActivity, LedgerScope ledgerScope) {
        this.enforceBase = z;
        this.baseUri = uri;
        this.path = str;
        this.pathPrefix = str2;
        this.allowedUrl = str3;
        this.report = reportEntry;
        this.activity = reportWebActivity;
        this.session = ledgerScope;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        Checks.checkParameter("view", webView);
        Checks.checkParameter("address", str);
        TextView textView = this.activity.statusView;
        // statusView has to be set on the activity before any page finishes; otherwise
        // throwUninitialized fires.
        if (textView == null) {
            Checks.throwUninitialized("status");
            textView = null;
        }
        textView.setText("");
    }

    @Override // android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        Checks.checkParameter("view", webView);
        Checks.checkParameter("request", request);
        Object uri;
        try {
            uri = new URI(request.getUrl().toString());
        } catch (Throwable th) {
            // Any parse error becomes a Failure, which the next check maps to null, so the request
            // is refused below.
            uri = new Failure(th);
        }
        if (uri instanceof Failure) {
            uri = null;
        }
        URI uri2 = (URI) uri;
        // getPort is -1 when a URL names no port, so a URL that omits the port does not match a
        // base URI that states one, even the scheme's default. Returning null lets the WebView
        // load the resource normally.
        if (uri2 != null && Checks.areEqual(uri2.getScheme(), this.baseUri.getScheme()) && Checks.areEqual(uri2.getHost(), this.baseUri.getHost()) && uri2.getPort() == this.baseUri.getPort()) {
            return null;
        }
        // Refusals carry status 403 and an empty body, so blocked resources fail without reaching
        // the network.
        return new WebResourceResponse("text/plain", "utf-8", 403, "Unavailable", AppRegistry.emptyHeaders, new ByteArrayInputStream(new byte[0]));
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        boolean z;
        Checks.checkParameter("view", webView);
        Checks.checkParameter("request", request);
        if (this.enforceBase) {
            String str = this.path;
            URI uri = this.baseUri;
            String string = String.valueOf(uri);
            String strConcat = string + str;
            String string2 = request.getUrl().toString();
            // Exact text comparison against the base URI's string form followed by path, with no
            // normalisation of slashes or query.
            if (Checks.areEqual(string2, strConcat)) {
                ReportEntry reportEntry = this.report;
                ReportWebActivity reportWebActivity = this.activity;
                LedgerScope ledgerScope = this.session;
                int requestCode = ReportWebActivity.STABLE;
                DeliveryFile deliveryFile = (DeliveryFile) ListChunker.firstOrNull(reportEntry.downloadFiles);
                // The click is consumed either way; with no download files, nothing opens.
                if (deliveryFile == null) {
                    z = true;
                } else {
                    // pendingResult is set before the intent starts, so it is already in place
                    // when the result for request code 51 comes back.
                    reportWebActivity.pendingResult = new AvatarOption(ledgerScope, str);
                    reportWebActivity.startActivityForResult(AssistantUtils.createDocumentIntent(deliveryFile), 51);
                    z = true;
                }
                return z;
            }
        }
        Uri url = request.getUrl();
        // Navigation is allowed (false) in two cases: the URL equals allowedUrl, or a
        // non-main-frame request under enforceBase matches the base scheme, host and port with
        // path pathPrefix plus "/preview". For example, pathPrefix "/r/7" admits a subframe at
        // "/r/7/preview". Everything else returns true and is blocked.
        if (request.isForMainFrame() || !this.enforceBase || !Checks.areEqual(url.getScheme(), this.baseUri.getScheme()) || !Checks.areEqual(url.getHost(), this.baseUri.getHost()) || url.getPort() != this.baseUri.getPort() || !Checks.areEqual(url.getPath(), this.pathPrefix.concat("/preview"))) {
            String string3 = request.getUrl().toString();
            if (!Checks.areEqual(string3, this.allowedUrl)) {
                return true;
            }
        }
        return false;
    }
}
