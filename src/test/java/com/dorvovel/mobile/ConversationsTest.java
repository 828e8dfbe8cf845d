package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import app.ui.ApiClient;
import app.ui.WeightSpan;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import backend.TestBackend;

/** The conversation jobs, from MainActivity signed in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {
    private final String phone = "138" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        DeviceKeyStore.install();
        TestBackend.start();
    }

    /** Opens a listed conversation from the drawer, from a new one so that only the drawer shows its title. */
    private static void open(AppScreen screen, String title) {
        screen.tap("对话列表");
        screen.tap("新对话");
        screen.tap("对话列表");
        screen.tap(title);
    }

    /** Taps this while the service can't be reached (a proxy that refuses). */
    private static void tapUnreachable(AppScreen screen, String text) {
        ProxySelector reachable = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        screen.tap(text);
        ProxySelector.setDefault(reachable);
    }

    static void send(AppScreen screen, String text) {
        screen.type("发消息", text);
        screen.tap("发送");
        // The stand-in finishes a reply on a later read: read again through the app's own refresh until it shows.
        for (int i = 0; i < 10 && screen.shows("正在回复"); i++) {
            MainActivity.refreshConversation(screen.activity, 3);
            screen.settle();
        }
    }

    /** The first send creates the conversation, the reply shows (its Markdown too), and the drawer lists and finds it. */
    @Test
    public void aNewConversationIsSentRepliedAndListed() {
        AppScreen screen = ChildScreen.signedIn(phone);
        send(screen, "帮我整理一下本月的账");
        assertTrue(screen.texts().toString(), screen.shows("你说：「帮我整理一下本月的账」"));
        screen.tap("对话列表");
        assertTrue(screen.shows("今天"));
        screen.type("搜索对话标题", "报销");
        assertTrue(screen.shows("没有匹配的对话"));
        screen.type("搜索对话标题", "本月");
        screen.tap("帮我整理一下本月的账");
        assertTrue(screen.shows("你说：「帮我整理一下本月的账」"));
        send(screen, "**合计2000元**\n\n- 机票1200\n- 酒店800");
        TextView total = (TextView) screen.find("你说：「合计2000元");
        assertTrue(((Spanned) total.getText()).getSpans(0, total.length(), WeightSpan.class)[0].bold);
        assertTrue(screen.texts().toString(), screen.texts().containsAll(List.of("机票1200", "酒店800」")));
        // A table whose rows begin with a pipe and don't end with one shows as a table.
        send(screen, "对照\n\n|项目|金额\n|-|-\n|房租|3000\n\n完");
        assertTrue(screen.texts().toString(), screen.texts().contains("房租"));
        // The outbox's own refusal shows its message; a send that can't reach the service says so under the list.
        screen.type("发消息", "账".repeat(8001));
        screen.tap("发送");
        assertEquals("请填写内容，单条消息最多8000字。", screen.notice());
        screen.type("发消息", "再记一笔");
        tapUnreachable(screen, "发送");
        assertTrue(screen.texts().toString(), screen.shows("请重试确认。"));
    }

    /** Work that another device queued on the conversation shows by polling and is stopped from here. */
    @Test
    public void runningWorkIsStopped() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        send(screen, "第一件事");
        ApiClient other = SignInTest.savedClient();
        other.postJson("/v1/conversations/" + screen.activity.conversationId + "/inputs", null,
                new JSONObject().put("requestId", UUID.randomUUID().toString()).put("text", "第二件事要写很长很长的一段回复"));
        // The polling loop reloads the open conversation.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        screen.settle();
        assertTrue(screen.texts().toString(), screen.shows("正在回复  ·  已进行"));
        assertFalse(screen.shows("[]"));
        screen.tap("停止");
        assertTrue(screen.find("发送") != null);
        assertTrue(other.postJson("/v1/conversations/" + screen.activity.conversationId, null, null).getBoolean("stopped"));
        // The open drawer lists, at the periodic reload, a conversation that the other device starts.
        screen.tap("对话列表");
        other.postJson("/v1/conversations", null, new JSONObject().put("operationId", UUID.randomUUID().toString()).put("title", "另一台设备的对话"));
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        screen.settle();
        assertTrue(screen.shows("另一台设备的对话"));
    }

    /** A reply is rated helpful; the button shows the choice. */
    @Test
    public void aReplyIsRated() {
        AppScreen screen = ChildScreen.signedIn(phone);
        send(screen, "记一笔餐费");
        screen.tap("有帮助");
        assertTrue(screen.find("有帮助，再次点击撤回") != null);
    }

    /** The composer's text and the drawer's search survive a restart. */
    @Test
    public void aDraftSurvivesARestart() {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.type("发消息", "还没写完的话");
        screen.tap("对话列表");
        screen.type("搜索对话标题", "报销");
        screen.tap("对话列表");
        screen.controller.pause().stop().destroy();
        AppScreen again = AppScreen.launch();
        assertTrue(again.shows("[发消息] 还没写完的话"));
        again.tap("对话列表");
        assertTrue(again.shows("[搜索对话标题] 报销"));
    }

    /** The conversation is exported as text from its header's control. */
    @Test
    public void theTranscriptIsExported() {
        AppScreen screen = ChildScreen.signedIn(phone);
        send(screen, "导出前的一句话");
        screen.tap("导出对话");
        Intent chooser = Shadows.shadowOf(screen.activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("我：导出前的一句话") && text.contains("助理：你说：「导出前的一句话」"));
    }

    /** A conversation longer than a page (50 messages) loads its earlier ones on request. */
    @Test
    public void earlierMessagesLoad() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        send(screen, "第 0 条");
        ApiClient other = SignInTest.savedClient();
        for (int i = 1; i <= 25; i++) {
            other.postJson("/v1/conversations/" + screen.activity.conversationId + "/inputs", null,
                    new JSONObject().put("requestId", UUID.randomUUID().toString()).put("text", "第 " + i + " 条"));
            other.postJson("/v1/conversations/" + screen.activity.conversationId, null, null);
            other.postJson("/v1/conversations/" + screen.activity.conversationId, null, null);
        }
        open(screen, "第 0 条");
        assertEquals(50, screen.activity.lastResult.size());
        // With the service unreachable, the general notice shows, not the exception.
        tapUnreachable(screen, "加载更早的消息");
        assertEquals("操作暂未完成，请稍后重试。", screen.notice());
        screen.tap("加载更早的消息");
        assertEquals(52, screen.activity.lastResult.size());
        assertFalse(screen.shows("加载更早的消息"));
    }

    /** The notification a shown reply carries is marked read on the server (read marking needs the window's focus). */
    @Test
    public void aShownReplysNotificationIsRead() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.controller.windowFocusChanged(true);
        send(screen, "对一下银行流水");
        ApiClient other = SignInTest.savedClient();
        JSONObject reply = (JSONObject) screen.activity.lastResult.get(screen.activity.lastResult.size() - 1);
        String id = reply.getJSONArray("notificationIds").getString(0);
        assertTrue(other.postJson("/v1/notifications/" + id, null, null).getBoolean("read"));
    }

    /** A new conversation offers to go on with a recent one; the chosen topic fills the composer and is reported. */
    @Test
    public void aSuggestedTopicFillsTheComposer() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        send(screen, "核对供应商发票");
        screen.tap("对话列表");
        screen.tap("新对话");
        screen.tap("换一组");
        screen.tap("接着聊：核对供应商发票");
        assertTrue(screen.texts().toString(), screen.shows("[发消息] 接着聊：核对供应商发票"));
        String topics = "/v1/topic-suggestions/" + screen.activity.composerState.currentResponse.getString("id");
        screen.tap("发送");
        ApiClient other = SignInTest.savedClient();
        JSONObject selected = other.postJson(topics, null, null).getJSONArray("events").getJSONObject(1);
        assertEquals("selected", selected.getString("kind"));
        JSONObject first = other.postJson("/v1/conversations/" + screen.activity.conversationId, null, null).getJSONArray("messages").getJSONObject(0);
        assertEquals(selected.getJSONArray("entryIds").getString(0), first.getJSONObject("suggestion").getString("entryId"));
    }

    /** A new account's first conversation opens with the introduction, which goes out with the first message; the next new one greets otherwise. */
    @Test
    public void aNewConversationOpensWithAGreeting() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        assertTrue(screen.texts().toString(), screen.shows("你好，我是小账本"));
        send(screen, "先看看现金流");
        ApiClient other = SignInTest.savedClient();
        JSONObject first = other.postJson("/v1/conversations/" + screen.activity.conversationId, null, null).getJSONArray("messages").getJSONObject(0);
        assertEquals("intro", first.getJSONObject("openingGreeting").getString("id"));
        screen.tap("对话列表");
        screen.tap("新对话");
        assertFalse(screen.shows("你好，我是小账本"));
        assertTrue(screen.shows(screen.activity.chatSession.text));
    }

    /** Once the account turns topics and greetings off, a new conversation shows neither. */
    @Test
    public void topicsAndGreetingsFollowTheAccount() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        assertTrue(screen.shows("看看可以做什么"));
        ApiClient other = SignInTest.savedClient();
        JSONObject assistant = other.postJson("/v1/account", null, null).getJSONObject("assistant");
        other.patchJson("/v1/account/assistant", screen.activity.currentWorkspace.workspace, new JSONObject().put("requestId", UUID.randomUUID().toString())
                .put("displayName", assistant.getString("displayName")).put("avatarId", assistant.getString("avatarId")).put("topicsEnabled", false).put("greetingsEnabled", false));
        screen.controller.pause().stop().destroy();
        AppScreen again = AppScreen.launch();
        assertTrue(again.shows("[发消息]"));
        assertFalse(again.shows("看看可以做什么"));
        assertFalse(again.shows("你好，我是小账本"));
    }
}
