/*
 * Each callback switches on kind and casts target to the matching screen. For the ledger screen it
 * blocks everything until the screen is ready, then lets through only same-origin resources,
 * same-origin subframes, download links (handed to the screen) and material links. For the
 * connection screen it gates resources through UrlGuard against the page URL and reacts to load
 * errors by marking the activity and showing a message. After the page loads, it checks whether
 * the page exposes a back function, and it intercepts navigations to SMS setup routes and to the
 * close route.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvovel.mobile.SmsVerificationActivity;
import com.dorvovel.mobile.SourceConnectionActivity;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * WebViewClient shared by the ledger screen (kind 0) and the source connection screen.
 */
public final class SourceWebViewClient extends WebViewClient {
    /**
     * 0 means the ledger screen; other values are treated as the connection activity, except
     * onReceivedHttpError, which handles only 1 and passes every other value to the default
     * WebViewClient.
     */
    public final int kind;
    /**
     * Must be a LedgerScreen when kind is 0 and a SourceConnectionActivity otherwise, or the casts
     * below throw ClassCastException.
     */
    public final Object target;

    public SourceWebViewClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPageFinished(WebView v, String r) {
        switch (kind) {
            case 0:
                LedgerScreen self = (LedgerScreen) target;
                Intrinsics.checkNotNullParameter(v, "view");
                Intrinsics.checkNotNullParameter(r, "address");
                // The title is cleared only after the ledger is ready; before that, whatever it
                // shows is left in place.
                if (self.ready) {
                    self.titleView.setText("");
                }
                return;
            default:
                SourceConnectionActivity self1 = (SourceConnectionActivity) target;
                Intrinsics.checkNotNullParameter(v, "v");
                Intrinsics.checkNotNullParameter(r, "url");
                // Only the configured page counts; subframe or redirect URLs, a finishing
                // activity, or an activity already flagged by the error paths below stop the
                // probe.
                if (!r.equals(self1.pageUrl)
                        || self1.isFinishing()
                        || self1.loading) {
                    return;
                }
                // The activity's generation is read now and passed to the callback together with
                // the activity.
                int attempt = self1.generation;
                // The script gives back the typeof check as a JavaScript result, delivered to the
                // callback on completion.
                v.evaluateJavascript(
                        "typeof window.cjlSourceBack === 'function'",
                        new ScriptResultCallback(attempt, self1));
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView v, WebResourceRequest r, WebResourceError e) {
        switch (kind) {
            case 0:
                LedgerScreen self = (LedgerScreen) target;
                Intrinsics.checkNotNullParameter(v, "view");
                Intrinsics.checkNotNullParameter(r, "request");
                Intrinsics.checkNotNullParameter(e, "error");
                // Subresource failures are ignored on the ledger screen; only a failed main page
                // replaces the title with a retry message.
                if (r.isForMainFrame()) {
                    self.titleView.setText("账簿暂未打开，请返回后重试。");
                }
                return;
            default:
                SourceConnectionActivity self1 = (SourceConnectionActivity) target;
                Intrinsics.checkNotNullParameter(v, "v");
                Intrinsics.checkNotNullParameter(r, "r");
                Intrinsics.checkNotNullParameter(e, "e");
                // A failed subresource matters only if UrlGuard accepts it as an asset of the
                // page; failures of any other request return without effect.
                if (!r.isForMainFrame()) {
                    URI origin = self1.baseUri;
                    // baseUri is a late-initialised property; if it is still null, a Kotlin
                    // UninitializedPropertyAccessException naming "origin" is raised.
                    if (origin == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("origin");
                        throw null;
                    }
                    if (!UrlGuard.isAllowedAsset(
                            origin,
                            self1.pageUrl,
                            r.getUrl().toString())) {
                        return;
                    }
                }
                // The flag is set before the message so a later onPageFinished for the same page
                // skips the script probe.
                self1.loading = true;
                self1.showError("连接页面暂未打开，请重试。");
                return;
        }
    }

    @Override
    public final android.webkit.WebResourceResponse shouldInterceptRequest(
            WebView v,
            WebResourceRequest r) {
        switch (kind) {
            case 0:
                LedgerScreen self = (LedgerScreen) target;
                Intrinsics.checkNotNullParameter(v, "view");
                Intrinsics.checkNotNullParameter(r, "request");
                Object uriOrError;
                try {
                    // A malformed address does not throw here; the failure is wrapped in D0.d_2
                    // and then treated as a null URI.
                    uriOrError = new URI(r.getUrl().toString());
                } catch (Throwable thrown) {
                    uriOrError = new D0.d_2(thrown);
                }
                URI uri = uriOrError instanceof D0.d_2
                        ? null : (URI) uriOrError;
                // Until the screen is ready, and for unparseable or cross-origin addresses, the
                // request gets an empty 403 response; returning null lets the WebView load it
                // normally.
                if (!self.ready
                        || uri == null
                        || !MaterialLinks.isSameOrigin(
                        uri,
                        self.baseUri)) {
                    return new android.webkit.WebResourceResponse(
                            "text/plain",
                            "utf-8",
                            403,
                            "Unavailable",
                            E0.w_2.a,
                            new ByteArrayInputStream(new byte[0]));
                }
                return null;

            default:
                SourceConnectionActivity self1 = (SourceConnectionActivity) target;
                Intrinsics.checkNotNullParameter(v, "v");
                Intrinsics.checkNotNullParameter(r, "r");
                URI origin = self1.baseUri;
                if (origin == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("origin");
                    throw null;
                }
                // Allowed requests return null and load normally; all others get an empty 403 with
                // Cache-Control: no-store so the rejection is not cached.
                if (UrlGuard.isSameOriginAllowed(
                        origin,
                        self1.pageUrl,
                        r.getUrl().toString())) {
                    return null;
                }
                return new android.webkit.WebResourceResponse(
                        "text/plain",
                        "utf-8",
                        403,
                        "Blocked",
                        E0.A_2.V(new D0.c_2("Cache-Control", "no-store")),
                        new ByteArrayInputStream(new byte[0]));
        }
    }

    @Override
    public void onReceivedHttpError(
            WebView v,
            WebResourceRequest r,
            android.webkit.WebResourceResponse e) {
        // The ledger screen does not react to HTTP error statuses and keeps WebViewClient's
        // default behaviour.
        switch (kind) {
            case 1:
                SourceConnectionActivity self1 = (SourceConnectionActivity) target;
                Intrinsics.checkNotNullParameter(v, "v");
                Intrinsics.checkNotNullParameter(r, "r");
                Intrinsics.checkNotNullParameter(e, "e");
                // Same filtering as onReceivedError: a bad status on a subresource counts only for
                // assets UrlGuard accepts, while a main-frame status always shows the error.
                if (!r.isForMainFrame()) {
                    URI origin = self1.baseUri;
                    if (origin == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("origin");
                        throw null;
                    }
                    if (!UrlGuard.isAllowedAsset(
                            origin,
                            self1.pageUrl,
                            r.getUrl().toString())) {
                        return;
                    }
                }
                self1.loading = true;
                self1.showError("连接页面暂未加载完整，请重试。");
                return;
            default:
                super.onReceivedHttpError(v, r, e);
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest r) {
        switch (kind) {
            case 0:
                LedgerScreen self = (LedgerScreen) target;
                Intrinsics.checkNotNullParameter(v, "view");
                Intrinsics.checkNotNullParameter(r, "request");
                // Returning true cancels the navigation, so nothing loads while the ledger is not
                // ready.
                if (!self.ready) {
                    return true;
                }
                String address = r.getUrl().toString();
                // Subframe navigation is allowed only to the same origin as baseUri; the result is
                // inverted because true means cancel.
                if (!r.isForMainFrame()) {
                    Object sameOrError;
                    try {
                        sameOrError = !MaterialLinks.isSameOrigin(
                                new URI(address),
                                self.baseUri);
                    } catch (Throwable thrown) {
                        sameOrError = new D0.d_2(thrown);
                    }
                    // An address that cannot be parsed is blocked.
                    if (sameOrError instanceof D0.d_2) {
                        sameOrError = Boolean.TRUE;
                    }
                    return ((Boolean) sameOrError).booleanValue();
                }
                // A main-frame address that maps to a download URL goes to loadDownload and is
                // cancelled; otherwise it may load only if it is a material link.
                if (MaterialLinks.toDownloadUrl(address, self.baseUri) == null) {
                    return !MaterialLinks.isMaterialLink(address, self.baseUri);
                }
                self.loadDownload(address);
                return true;
            default:
                SourceConnectionActivity self1 = (SourceConnectionActivity) target;
                Intrinsics.checkNotNullParameter(v, "v");
                Intrinsics.checkNotNullParameter(r, "r");
                // A user-initiated tap on the fixed download address opens an external ACTION_VIEW
                // activity; control then reaches the final return true, so the WebView itself does
                // not navigate.
                if (r.hasGesture()
                        && Intrinsics.areEqual(
                        r.getUrl().toString(),
                        "https://vendor.example/download")) {
                    self1.startActivity(new Intent(Intent.ACTION_VIEW, r.getUrl()));
                } else {
                    // SMS and close handling apply only to main-frame navigations made while the
                    // WebView is still showing the configured page.
                    if (r.isForMainFrame()
                            && Intrinsics.areEqual(v.getUrl(), self1.pageUrl)) {
                        Uri uri = r.getUrl();
                        List<String> routes = E0.l_2.T(
                                new String[]{
                                        "/mobile/source/register-sms",
                                        "/mobile/source/sms-settings"
                                });
                        if (routes.contains(uri.getPath())) {
                            List<String> requests = uri.getQueryParameters("phone_request");
                            List<String> organizations = uri.getQueryParameters("phone_organization");
                            Intrinsics.checkNotNull(organizations);
                            // If this yields null, the organization falls back to the workspace of
                            // the activity's session scope.
                            String phoneOrganization = (String) E0.n_2.t0(organizations);
                            if (phoneOrganization == null) {
                                LedgerScope localCurrentAccount = self1.session;
                                if (localCurrentAccount == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("scope");
                                    throw null;
                                }
                                phoneOrganization = localCurrentAccount.workspace;
                            }
                            List<String> receivingFlags = uri.getQueryParameters("enable_receiving");
                            // The close URL keeps scheme and host, swaps the path and drops the
                            // query; for
                            // register-sms?phone_request=a&phone_organization=b&enable_receiving=1&platform=x
                            // the loop below rebuilds it as close?platform=x.
                            Uri.Builder closeUrl = uri.buildUpon()
                                    .path("/mobile/source/close")
                                    .clearQuery();
                            Intrinsics.checkNotNullExpressionValue(uri.getQueryParameterNames(), "getQueryParameterNames(...)");
                            // Every query parameter except the phone fields is carried over to the close URL.
                            List<Object> kept = new ArrayList();
                            Iterator<String> iterator = uri.getQueryParameterNames().iterator();
                            while (iterator.hasNext()) {
                                Object next = iterator.next();
                                String forwardedField = (String) next;
                                if (!E0.l_2.T(
                                        new String[]{
                                                "phone_request",
                                                "phone_organization",
                                                "enable_receiving"
                                        }).contains(forwardedField)) {
                                    kept.add(next);
                                }
                            }
                            Iterator<Object> forwardedValues = kept.iterator();
                            while (forwardedValues.hasNext()) {
                                String field = (String) forwardedValues.next();
                                Intrinsics.checkNotNullExpressionValue(uri.getQueryParameters(field), "getQueryParameters(...)");
                                // Repeated values of a forwarded field are all appended, in their
                                // original order.
                                for (String fieldValue
                                        : (Iterable<String>) uri.getQueryParameters(field)) {
                                    closeUrl.appendQueryParameter(field, fieldValue);
                                }
                            }
                            Uri forwardedCloseUrl = closeUrl.build();
                            // More than one phone_organization or enable_receiving value skips SMS
                            // handling and falls through to the plain close check below.
                            if (organizations.size() <= 1 && receivingFlags.size() <= 1) {
                                boolean validOrganization;
                                // requireValidId signals an invalid value by throwing, so any
                                // exception here just means the organization is rejected.
                                try {
                                    AssistantUtils.requireValidId(phoneOrganization);
                                    validOrganization = true;
                                } catch (Throwable thrown) {
                                    validOrganization = false;
                                }
                                if (validOrganization
                                        && ApiRequests.parseSourceClose(forwardedCloseUrl.toString(), self1.pageUrl) != null) {
                                    Intrinsics.checkNotNull(requests);
                                    String phone = (String) E0.n_2.t0(requests);
                                    // A register-sms request with a valid phone starts the
                                    // background action on the executor, with the generation read
                                    // now, and cancels the navigation.
                                    if (Intrinsics.areEqual(uri.getPath(), "/mobile/source/register-sms")
                                            && phone != null) {
                                        boolean validPhone;
                                        try {
                                            AssistantUtils.requireValidId(phone);
                                            validPhone = true;
                                        } catch (Throwable thrown) {
                                            validPhone = false;
                                        }
                                        if (validPhone) {
                                            int attempt = self1.generation;
                                            self1.executor.execute(
                                                    new BackgroundAction(
                                                            phone,
                                                            self1,
                                                            phoneOrganization,
                                                            attempt,
                                                            6));
                                            return true;
                                        }
                                    }
                                    // sms-settings with no phone_request value opens the
                                    // verification screen for result with request code 717;
                                    // continue_receiving is true only when the first
                                    // enable_receiving value equals "1".
                                    if (Intrinsics.areEqual(uri.getPath(), "/mobile/source/sms-settings")
                                            && requests.isEmpty()) {
                                        Intent verification = new Intent(
                                                self1,
                                                SmsVerificationActivity.class);
                                        LedgerScope localCurrentAccount = self1.session;
                                        if (localCurrentAccount == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("scope");
                                            throw null;
                                        }
                                        self1.startActivityForResult(
                                                verification.putExtra("user", localCurrentAccount.user)
                                                        .putExtra("workspace", phoneOrganization)
                                                        .putExtra(
                                                                "continue_receiving",
                                                                Intrinsics.areEqual(
                                                                        E0.n_2.t0(receivingFlags),
                                                                        "1")),
                                                717);
                                        return true;
                                    }
                                }
                            }
                        }
                        // Any other main-frame navigation from the page, including SMS routes that
                        // failed the checks above, finishes the activity if the URL itself parses
                        // as a close result, storing its platform, conversation and organization
                        // first.
                        SourceConnectionResult sourceReturn = ApiRequests.parseSourceClose(
                                r.getUrl().toString(),
                                self1.pageUrl);
                        if (sourceReturn != null) {
                            self1.connectionPlatform = sourceReturn.platform;
                            self1.continuedConversation = sourceReturn.conversation;
                            self1.continuedOrganization = sourceReturn.organization;
                            self1.finish();
                            return true;
                        }
                    }
                    // Reloading the configured page itself in the main frame is the only
                    // navigation left to the WebView.
                    if (r.isForMainFrame()
                            && Intrinsics.areEqual(r.getUrl().toString(), self1.pageUrl)) {
                        return false;
                    }
                }
                // Everything else, including the external download, is cancelled.
                return true;
        }
    }
}
