package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.ApiCallback;
import app.ui.ApiClient;
import app.ui.ApiErrorException;
import app.ui.ApiRequests;
import app.ui.JsonCacheStore;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TestBackend;

/** The sign-in jobs and sign-out, through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String SESSION = "session:https://assistant.example";
    private final String phone = "139" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        DeviceKeyStore.install();
        TestBackend.start();
    }

    /** The first screen, with the carrier offer declined where the stand-in makes one. */
    private static AppScreen start() {
        AppScreen screen = AppScreen.launch();
        if (screen.find("暂不同意") != null) {
            screen.tap("暂不同意");
        }
        return screen;
    }

    /** Opens the conversation drawer as its swipe does (the account row is at its foot). */
    private static AppScreen drawer(AppScreen screen) {
        screen.activity.chatHelper.open();
        screen.settle();
        return screen;
    }

    private void signInByCode(AppScreen screen) {
        screen.type("手机号", phone);
        screen.tap("已阅读并同意");
        screen.tap("获取验证码");
        screen.type("6 位验证码", AppScreen.smsCode(phone));
    }

    @Test
    public void smsCodeSignsInAndTheSessionOutlivesARestart() {
        AppScreen screen = start();
        signInByCode(screen);
        assertTrue(screen.texts().toString(), screen.shows("发消息"));
        assertTrue(drawer(screen).shows("用户" + phone.substring(7)));
        assertTrue(AppScreen.launch().shows("发消息"));
    }

    @Test
    public void codeChecks() {
        AppScreen screen = start();
        screen.type("手机号", phone);
        screen.tap("获取验证码");
        assertTrue(screen.shows("请先阅读并同意"));
        assertFalse(screen.shows("输入验证码"));
        screen.tap("已阅读并同意");
        screen.tap("获取验证码");
        String code = AppScreen.smsCode(phone);
        screen.type("6 位验证码", code.equals("000000") ? "111111" : "000000");
        assertTrue(screen.shows("输入验证码"));
        assertTrue(screen.shows("请求暂未完成"));
        screen.type("6 位验证码", code);
        assertTrue(screen.shows("发消息"));
    }

    @Test
    public void passwordSignIn() throws Exception {
        account(false);
        AppScreen screen = start();
        screen.tap("密码登录");
        screen.type("手机号", phone);
        screen.type("密码", "wrong-password");
        screen.tap("已阅读并同意");
        screen.tap("登录");
        assertTrue(screen.shows("账号或密码不正确。"));
        screen.type("密码", "password-1");
        screen.tap("登录");
        assertTrue(screen.shows("发消息"));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        ApiClient client = client();
        signIn(client, phone);
        AppScreen screen = start();
        screen.tap("密码登录");
        screen.tap("忘记密码");
        screen.type("手机号", phone);
        screen.tap("获取验证码");
        screen.type("6 位验证码", AppScreen.smsCode(phone));
        assertTrue(screen.shows("设置新密码"));
        screen.type("密码", "password-2");
        screen.tap("确认");
        assertTrue(screen.shows("密码已设置"));
        assertEquals("password-2", password(client()));
    }

    @Test
    public void accountInItsClosurePeriodIsRestored() throws Exception {
        account(true);
        AppScreen screen = start();
        signInByCode(screen);
        assertTrue(screen.texts().toString(), screen.shows("账号处于注销冷静期"));
        screen.tap("恢复账号");
        assertTrue(screen.texts().toString(), screen.shows("发消息"));
    }

    /** The backend stand-in offers the carrier sign-in for the number the run names (backend.carrierPhone). */
    @Test
    public void carrierOneTapSignIn() {
        System.setProperty("backend.carrierPhone", phone);
        try {
            AppScreen screen = AppScreen.launch();
            screen.tap("同意并继续");
            assertTrue(screen.texts().toString(), screen.shows("发消息"));
            assertTrue(drawer(screen).shows("用户" + phone.substring(7)));
        } finally {
            System.clearProperty("backend.carrierPhone");
        }
    }

    @Test
    public void signOutEndsTheSessionHereAndOnTheServer() throws Exception {
        AppScreen screen = start();
        signInByCode(screen);
        ApiClient saved = savedClient();
        drawer(screen).tap("用户" + phone.substring(7));
        screen.tap("退出登录");
        screen.tap("退出登录");
        assertTrue(screen.shows("获取验证码"));
        assertNull(store().request(SESSION));
        assertEquals(401, statusOf(saved));
        assertTrue(AppScreen.launch().shows("获取验证码"));
    }

    /** The drawer's sign-out asks first, then ends the session as the settings row does. */
    @Test
    public void signOutFromTheDrawer() throws Exception {
        AppScreen screen = start();
        signInByCode(screen);
        // Back closes the open drawer, not the app.
        drawer(screen).activity.onBackPressed();
        assertFalse(screen.activity.chatHelper.isOpen || screen.activity.isFinishing());
        drawer(screen).tap("退出账号");
        assertTrue(screen.shows("退出账号？"));
        screen.tap("退出");
        assertTrue(screen.shows("获取验证码"));
        assertNull(store().request(SESSION));
    }

    @Test
    public void anExpiredSessionAsksToSignInAgain() throws Exception {
        AppScreen screen = start();
        signInByCode(screen);
        savedClient().deleteJson("/v1/session", new JSONObject());
        assertNotNull(store().request(SESSION));
        AppScreen again = AppScreen.launch();
        assertTrue(again.shows("获取验证码"));
    }

    @Test
    public void theLockedSignedOutRecordWinsOverASavedSession() throws Exception {
        AppScreen screen = start();
        signInByCode(screen);
        JSONObject session = store().request(SESSION);
        // Signed out on this device only, so the server still takes the saved session.
        screen.activity.signOut(true);
        screen.settle();
        assertTrue(screen.shows("获取验证码"));
        store().onEvent(SESSION, session);
        assertEquals(200, statusOf(client(session)));
        assertTrue(AppScreen.launch().shows("获取验证码"));
        assertNull(store().request(SESSION));
    }

    private static JsonCacheStore store() {
        return new JsonCacheStore(RuntimeEnvironment.getApplication());
    }

    /** A client on the app's saved session that never writes it back, as another of the user's devices. */
    static ApiClient savedClient() {
        return new ApiClient(ApiRequests.getServiceUri(), store(), 15_000, 30_000, true, null);
    }

    /** A client of its own, as another device, with this saved session if any. */
    private static ApiClient client(JSONObject session) {
        return new ApiClient(ApiRequests.getServiceUri(), new ApiCallback() {
            @Override
            public JSONObject request(String key) {
                return key.equals(SESSION) ? session : null;
            }

            @Override
            public void onStatus(String key) {
            }

            @Override
            public void onEvent(String key, JSONObject value) {
            }
        }, 15_000, 30_000, true, null);
    }

    /** A client of its own, as another device. */
    static ApiClient client() {
        return client(null);
    }

    static int statusOf(ApiClient client) {
        try {
            client.postJson("/v1/session", null, null);
            return 200;
        } catch (Exception e) {
            return ((ApiErrorException) e).statusCode;
        }
    }

    private static String code(ApiClient client, String phone, String purpose) throws Exception {
        JSONObject sent = client.postJson("/v1/auth/codes", null, new JSONObject().put("requestId", UUID.randomUUID().toString()).put("phone", phone).put("purpose", purpose));
        return sent.getString("challengeId");
    }

    /** Signs the phone in on this client by SMS code, as another device does. */
    static void signIn(ApiClient client, String phone) throws Exception {
        String challenge = code(client, phone, "login");
        client.postJson("/v1/auth/login-code", null, new JSONObject().put("phone", phone).put("challengeId", challenge)
                .put("code", AppScreen.smsCode(phone)).put("termsAccepted", true));
    }

    /** An account with the password "password-1", in its closure period if asked. */
    private void account(boolean closing) throws Exception {
        ApiClient client = client();
        signIn(client, phone);
        String challenge = code(client, phone, "reset_password");
        String grant = client.postJson("/v1/auth/reset-password/verify", null, new JSONObject().put("phone", phone)
                .put("challengeId", challenge).put("code", AppScreen.smsCode(phone))).getString("grant");
        client.postJson("/v1/auth/reset-password/complete", null, new JSONObject().put("grant", grant).put("password", "password-1"));
        if (closing) {
            client.postJson("/v1/account/closure", null, new JSONObject().put("password", "password-1"));
        }
    }

    /** Which of the test's passwords signs in now. */
    private String password(ApiClient client) throws Exception {
        for (String password : new String[] {"password-1", "password-2"}) {
            try {
                client.postJson("/v1/session", null, new JSONObject().put("login", phone).put("password", password));
                return password;
            } catch (Exception e) {
                // try the next one
            }
        }
        return null;
    }
}
