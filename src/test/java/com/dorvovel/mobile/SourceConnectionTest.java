package com.dorvovel.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.ui.SessionIssuer2;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackend;

/** The source connection page of the settings' "平台取数", in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class SourceConnectionTest {
    private final String phone = "136" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        DeviceKeyStore.install();
        TestBackend.start();
    }

    @Test
    public void platformDataPageOpensSignedInAndCloses() throws Exception {
        AppScreen main = ChildScreen.signedIn(phone);
        ChildScreen.settings(main, "平台取数");
        ChildScreen<SourceConnectionActivity> page = ChildScreen.next(main.activity, SourceConnectionActivity.class, a -> a.executor);
        WebView web = page.activity.webView;
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://assistant.example/mobile/source?kind=applications&"));
        assertTrue(CookieManager.getInstance().getCookie(page.activity.pageUrl).contains("cjl_native_session="));
        shadowOf(web).getWebViewClient().onPageFinished(web, page.activity.pageUrl);
        // The page asks to take this phone as the receiving phone of a platform's login.
        String workspace = main.activity.currentWorkspace.workspace;
        String pageUrl = page.activity.pageUrl;
        assertTrue(navigate(web, pageUrl.replace("/mobile/source?", "/mobile/source/register-sms?") + "&phone_request=req-1&phone_organization=" + workspace + "&enable_receiving=1"));
        page.settle();
        String ready = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(ready, ready.startsWith("window.cjlSourcePhoneReady(") && ready.contains("\"req-1\"") && ready.endsWith(",null])"));
        assertTrue(SessionIssuer2.loadIdentities(page.activity).toString().contains("\"active\":true"));
        assertTrue(navigate(web, pageUrl.replace("/mobile/source?", "/mobile/source/close?")));
        assertTrue(page.activity.isFinishing());
    }

    /** The page's own navigation (a link it follows), as the web view hands it to its client. */
    private static boolean navigate(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        });
    }
}
