package com.dorvovel.mobile;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.ui.ApiClient;
import app.ui.ApiRequests;
import app.ui.JsonCacheStore;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TestBackend;

/** Reports, deliverables, automations, memories, materials and the ledger, through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private final String phone = "137" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    /** Signed in by SMS code. */
    private AppScreen signIn() {
        AppScreen screen = AppScreen.launch();
        if (screen.find("暂不同意") != null) {
            screen.tap("暂不同意");
        }
        screen.type("手机号", phone);
        screen.tap("已阅读并同意");
        screen.tap("获取验证码");
        screen.type("6 位验证码", AppScreen.smsCode(phone));
        return screen;
    }

    /** Asks the assistant in a new conversation on the app's session, as another of the user's devices; returns the finished reply. */
    private static JSONObject ask(String text) throws Exception {
        ApiClient client = new ApiClient(ApiRequests.getServiceUri(), new JsonCacheStore(RuntimeEnvironment.getApplication()), 15_000, 30_000, true, null);
        String id = client.postJson("/v1/conversations", null, new JSONObject().put("operationId", UUID.randomUUID().toString()).put("title", text)).getString("id");
        client.postJson("/v1/conversations/" + id + "/inputs", null, new JSONObject().put("requestId", UUID.randomUUID().toString()).put("text", text));
        JSONArray messages = null;
        for (int i = 0; i < 3; i++) {
            messages = client.postJson("/v1/conversations/" + id, null, null).getJSONArray("messages");
        }
        return messages.getJSONObject(messages.length() - 1);
    }

    private static void see(AppScreen screen, String text) {
        if (!screen.waitFor(text)) {
            fail("no " + text + " in " + screen.texts());
        }
    }

    @Test
    public void memoriesListAndDetail() throws Exception {
        AppScreen screen = signIn();
        ask("请记住：发票每月五号前寄出");
        screen.activity.openUnderstanding(null, null);
        screen.open();
        see(screen, "发票每月五号前寄出");
        screen.tap("发票每月五号前寄出");
        see(screen, "原始记录");
        screen.tap("原始记录");
        see(screen, "请记住：发票每月五号前寄出");
        screen.tap("关闭");
        screen.tap("补充或纠正");
        System.out.println("RESULT " + org.robolectric.Shadows.shadowOf(screen.shown).getResultIntent().getExtras());
    }

    @Test
    public void automationListDetailAndMode() throws Exception {
        AppScreen screen = signIn();
        ask("每天汇总一次收支");
        MainActivity.openAutomationEditor(screen.activity, null, null, null, 14);
        screen.open();
        see(screen, "每天汇总一次收支");
        screen.tap("每天汇总一次收支");
        see(screen, "工作内容");
        screen.tap("在原话题继续");
        see(screen, "已保存");
        screen.tap("调整这项安排");
        System.out.println("RESULT " + org.robolectric.Shadows.shadowOf(screen.shown).getResultIntent().getExtras());
    }
}
