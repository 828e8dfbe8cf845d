package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import app.ui.ApiClient;
import app.ui.SessionIssuer2;

import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;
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

    /** The platform sign-in the assistant asks for, in its card: the platform's verification message shows, then a sign-in that it takes lets the work go on. */
    @Test
    public void platformSignInCardLogsInAndTheWorkGoesOn() throws Exception {
        AppScreen main = ChildScreen.signedIn(phone);
        ConversationsTest.send(main, "登录电子税务局，取本月发票");
        assertTrue(main.texts().toString(), main.shows("请登录电子税务局，登录后我会继续处理。"));
        main.type("账号", "91310000");
        // Typing is the activity ping that keeps the service's browser session.
        JSONObject waiting = conversation(main).getJSONArray("browserRequests").getJSONObject(0);
        assertTrue(waiting.toString(), waiting.has("lastActivity"));
        main.type("密码", "12345");
        main.tap("登录并继续");
        assertTrue(main.texts().toString(), main.waitFor("电子税务局提示：账号或密码不正确。"));
        main.type("密码", "123456");
        main.tap("登录并继续");
        assertTrue(main.texts().toString(), main.waitFor("已登录电子税务局（91310000），继续处理。"));
        assertTrue(main.shows("已收到操作结果"));
        assertTrue(conversation(main).getJSONArray("browserRequests").length() == 0);
    }

    /** A sign-in's receiving phone is skipped, its empty fields refused and the sign-in cancelled; a connection is declined. */
    @Test
    public void signInIsCancelledAndConnectionDeclined() throws Exception {
        AppScreen main = ChildScreen.signedIn(phone);
        ConversationsTest.send(main, "登录电子税务局");
        // The receiving phone for the platform's codes: set up on its page, or skipped.
        main.tap("设置接收手机后");
        assertEquals("login-phone", shadowOf(main.activity).getNextStartedActivity().getStringExtra("kind"));
        main.tap("不用接收手机");
        assertTrue(main.shows("已跳过接收手机，验证码需手动填写。"));
        main.tap("登录并继续");
        assertTrue(main.shows("请填写账号和密码。"));
        main.tap("取消");
        assertTrue(main.texts().toString(), main.waitFor("已取消本次连接"));
        ConversationsTest.send(main, "连接我的电脑");
        assertTrue(main.shows("需要连接我的电脑才能继续。"));
        main.tap("取消");
        assertTrue(conversation(main).getJSONArray("connectionRequests").length() == 0);
        assertFalse(main.shows("打开连接设置"));
    }

    /**
     * "在团队继续" in a conversation's row menu opens the continuation page for it. Its close
     * (continued=&team=) is refused, as parseSourceClose checks both against blank patterns, so nothing comes back.
     */
    @Test
    public void continueInTeamOpensTheContinuationPage() {
        AppScreen main = ChildScreen.signedIn(phone);
        ConversationsTest.send(main, "季度汇总");
        main.tap("对话列表");
        ProjectsTest.choose(main, "季度汇总", "在团队继续");
        SourceConnectionActivity page = ChildScreen.next(main.activity, SourceConnectionActivity.class, a -> a.executor).activity;
        assertTrue(page.pageUrl, page.pageUrl.contains("kind=continuation&") && page.pageUrl.endsWith("&task=" + main.activity.conversationId));
    }

    /** The open conversation as the service has it now. */
    private static JSONObject conversation(AppScreen screen) throws Exception {
        ApiClient client = SignInTest.savedClient();
        return client.postJson("/v1/conversations/" + screen.activity.conversationId, null, null);
    }

    /** The page's own navigation (a link it follows), as the web view hands it to its client. */
    private static boolean navigate(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ReportsTest.request(url));
    }
}
