package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;

import app.ui.ApiClient;
import app.ui.ApiRequests;
import app.ui.IconDrawable3;
import app.ui.MaterialLinks;
import app.ui.ReportJsBridge;
import app.ui.ThemedUiFactory;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import backend.TestBackend;

/** Reports, deliverables, automations, memories, materials and the ledger, through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    private final String phone = "137" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    /** Asks the assistant in a new conversation on the app's session, as another of the user's devices; returns the finished reply. */
    private static JSONObject ask(String text) throws Exception {
        ApiClient client = SignInTest.savedClient();
        String id = client.postJson("/v1/conversations", null, new JSONObject().put("operationId", UUID.randomUUID().toString()).put("title", text)).getString("id");
        client.postJson("/v1/conversations/" + id + "/inputs", null, new JSONObject().put("requestId", UUID.randomUUID().toString()).put("text", text));
        JSONArray messages = null;
        for (int i = 0; i < 3; i++) {
            messages = client.postJson("/v1/conversations/" + id, null, null).getJSONArray("messages");
        }
        return messages.getJSONObject(messages.length() - 1);
    }

    /** Uploads a text file into the workspace as the app's session, as another of the user's devices; returns the material. */
    private static JSONObject upload(AppScreen screen, String name, String text) throws Exception {
        ApiClient client = SignInTest.savedClient();
        String workspace = screen.activity.currentWorkspace.workspace;
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        String conversation = client.postJson("/v1/conversations", workspace, new JSONObject().put("operationId", UUID.randomUUID().toString()).put("title", name)).getString("id");
        String path = "/v1/conversations/" + conversation + "/uploads/" + UUID.randomUUID();
        client.putJson(path, workspace, new JSONObject().put("name", name).put("mediaType", "text/plain").put("bytes", bytes.length).put("sha256", hash));
        client.putJson(path + "/chunks/0", workspace, new JSONObject().put("base64", Base64.getEncoder().encodeToString(bytes)).put("sha256", hash));
        return client.postJson(path + "/complete", workspace, new JSONObject());
    }

    private static void see(AppScreen screen, String text) {
        // Reads run side by side, so the last one shown may be an older, half-written reply: read again through the app's own refresh.
        for (int i = 0; i < 10 && !screen.shows(text) && screen.shows("正在回复"); i++) {
            MainActivity.refreshConversation(screen.activity, 3);
            screen.settle();
        }
        if (!screen.waitFor(text)) {
            fail("no " + text + " in " + screen.texts());
        }
    }

    @Test
    public void memoriesListAndDetail() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        // The reply's reference to the memory it made opens the memories (TaskAction 4, kind "memory").
        ConversationsTest.send(screen, "请记住：发票每月五号前寄出");
        screen.tap("引用：发票每月五号前寄出");
        screen.open();
        see(screen, "发票每月五号前寄出");
        screen.tap("发票每月五号前寄出");
        see(screen, "原始记录");
        screen.tap("原始记录");
        see(screen, "请记住：发票每月五号前寄出");
        screen.tap("关闭");
        screen.tap("补充或纠正");
        assertTrue(org.robolectric.Shadows.shadowOf(screen.shown).getResultIntent().getStringExtra("native_reference").contains("\"kind\":\"memory\""));
        // Back in the chat, the memory waits above the composer and goes with the next message.
        screen.back();
        assertEquals(View.VISIBLE, screen.activity.referenceRow.getVisibility());
        ConversationsTest.send(screen, "再补充一句");
        assertTrue(refsOf(screen, "再补充一句").contains("\"kind\":\"memory\""));
        assertEquals(View.GONE, screen.activity.referenceRow.getVisibility());
    }

    @Test
    public void automationListDetailAndMode() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        ask("每天汇总一次收支");
        screen.tap("定时安排");
        screen.open();
        see(screen, "每天汇总一次收支");
        screen.tap("每天汇总一次收支");
        see(screen, "工作内容");
        screen.tap("在原话题继续");
        see(screen, "已保存");
        screen.tap("调整这项安排");
        assertTrue(org.robolectric.Shadows.shadowOf(screen.shown).getResultIntent().getStringExtra("native_reference").contains("\"kind\":\"schedule\""));
    }

    @Test
    public void dataManagementOpensAndDeletesAMaterial() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        upload(screen, "收支明细.txt", "一月 收入 100");
        upload(screen, "合同.txt", "合同正文");
        ChildScreen.settings(screen, "数据管理");
        see(screen, "收支明细.txt");
        screen.tap("收支明细.txt");
        screen.tap("删除");
        see(screen, "删除这 1 项资料？");
        screen.tap("删除");
        see(screen, "已用 12 B");
        assertFalse(screen.shows("收支明细.txt"));
    }

    /**
     * The briefing's inline card shows its content in the chat, and the full report opens on its own page with
     * both messages; a long press on one shows its data basis or quotes it into the next message, and its 更多 menu shares it.
     */
    @Test
    public void aReportShowsInlineAndOpensInFull() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        ConversationsTest.send(screen, "一月收入一百");
        screen.type("发消息", "请写一份简报");
        screen.tap("发送");
        see(screen, "每条消息的字数");
        assertTrue(screen.texts().toString(), screen.shows("这段对话共 2 条消息，12 字。"));
        screen.tap("查看完整报告");
        screen.open();
        assertTrue(screen.shown instanceof ReportActivity);
        see(screen, "一月收入一百 报告");
        assertTrue(screen.texts().contains("一月收入一百") && screen.texts().contains("请写一份简报"));
        View block = ChildScreen.find(((ReportActivity) screen.shown).contentLayout, "一月收入一百");
        while (!"report-block".equals(block.getTag())) {
            block = (View) block.getParent();
        }
        // A block's long-press menu: its data basis, then a quote of it into the chat.
        ((ViewGroup) block).getChildAt(0).performLongClick();
        choose("数据依据");
        see(screen, "这一段摘自对话中的消息「一月收入一百」。");
        ShadowDialog.getLatestDialog().dismiss();
        ((ViewGroup) block).getChildAt(0).performLongClick();
        choose("引用到对话");
        screen.back();
        assertTrue(screen.shows("引用：一月收入一百 报告"));
        // 更多 → 分享: the chat opens the share sheet of the report's conversation with the report chosen.
        screen.tap("查看完整报告");
        ReportActivity report = (ReportActivity) screen.open().shown;
        report.moreButton.performClick();
        choose("分享");
        screen.shown = null;
        screen.controller.newIntent(shadowOf(report).getNextStartedActivity());
        screen.settle();
        assertTrue(screen.activity.shareSheet.selected.contains("artifact:" + report.entry.version));
        assertTrue(screen.shows("已选择 1 项") && report.entry.task.equals(screen.activity.conversationId));
        screen.activity.onBackPressed();
        screen.settle();
        ConversationsTest.send(screen, "说说这一段");
        String refs = refsOf(screen, "说说这一段");
        assertTrue(refs, refs.contains("\"kind\":\"artifact\"") && refs.contains("block_id"));
        assertFalse(screen.shows("引用：一月收入一百 报告"));
    }

    /** A deliverable's download button asks where to save the file and writes it there. */
    @Test
    public void aDeliverableDownloadsToAChosenFile() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.type("发消息", "请导出收支表");
        screen.tap("发送");
        see(screen, "请导出收支表 报告.md");
        screen.tap("下载");
        ShadowActivity.IntentForResult pick = shadowOf(screen.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        File saved = File.createTempFile("deliverable", ".md");
        shadowOf(screen.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        screen.settle();
        assertEquals("已保存", screen.notice());
        assertTrue(Files.readString(saved.toPath()).contains("- 请导出收支表"));
    }

    /** A delivered web page opens on the session's cookies, keeps to the service's origin, saves its file and prints it. */
    @Test
    public void aDeliveredPageOpensInTheWebViewSavesAndPrints() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.type("发消息", "请导出网页版收支表");
        screen.tap("发送");
        see(screen, "请导出网页版收支表 报告.html");
        screen.tap("请导出网页版收支表 报告.html");
        // Opened for a result: a quote made on the page comes back to the chat as a report's does.
        assertEquals(43, shadowOf(screen.activity).getNextStartedActivityForResult().requestCode);
        ChildScreen<ReportWebActivity> page = ChildScreen.next(screen.activity, ReportWebActivity.class, a -> a.executor);
        WebView web = page.activity.webView;
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://assistant.example/mobile/artifacts/"));
        assertTrue(CookieManager.getInstance().getCookie(url).contains("cjl_native_session="));
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(403, client.shouldInterceptRequest(web, request("https://elsewhere.example/track.js")).getStatusCode());
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/")));
        // The page's download link saves the file where the user chooses.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">下载").matcher(read(url));
        assertTrue(link.find());
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://assistant.example" + link.group(1))));
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        File saved = File.createTempFile("page", ".html");
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        page.settle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(Files.readString(saved.toPath()).contains("请导出网页版收支表"));
        // Print: the file loads in a hidden web view, which hands it to the print service once loaded.
        page.tap("更多操作");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(3));
        WebView printView = page.activity.preloadWebView;
        assertEquals("https://assistant.example" + link.group(1), shadowOf(printView).getLastLoadedUrl());
        assertTrue(page.shows("正在准备打印…"));
        shadowOf(printView).getWebViewClient().onPageFinished(printView, shadowOf(printView).getLastLoadedUrl());
        assertFalse(page.shows("正在准备打印…"));
        // Robolectric has no print service: the print manager says so when it is handed the job.
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(log -> log.msg.contains("print not available")));
    }

    /**
     * A report shown in the chat has no file, so its web page quotes a selection back, and the quote waits in the draft.
     * No card of the chat opens a report without a file in the web view: the report's entry is opened there as the chat hands it on.
     */
    @Test
    public void aReportsPageQuotesASelectionIntoTheDraft() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        ConversationsTest.send(screen, "请写一份报告");
        see(screen, "对话要点");
        screen.tap("查看完整报告");
        Intent opened = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
        ReportWebActivity page = org.robolectric.Robolectric.buildActivity(ReportWebActivity.class, new Intent(opened).setClass(screen.activity, ReportWebActivity.class)).setup().get();
        screen.waitUntil(() -> page.webView.getUrl() != null);
        String url = page.webView.getUrl(), id = Uri.parse(url).getLastPathSegment();
        assertTrue(read(url).contains("cjlReference.postMessage"));
        // The page's quote button, with a selection made.
        ((ReportJsBridge) shadowOf(page.webView).getJavascriptInterface("cjlReference"))
                .postMessage(new JSONObject().put("kind", "artifact").put("id", id).put("revision", 1).put("selection", "请写一份报告").toString());
        screen.waitUntil(page::isFinishing);
        shadowOf(screen.activity).receiveResult(opened, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        screen.settle();
        assertTrue(screen.shows("引用：请写一份报告 报告"));
    }

    /** A link to the company ledger opens it signed in; a material's page opens from it, its download goes where the user chooses, and the page's file upload asks the system picker. */
    @Test
    public void theLedgerOpensAMaterialDownloadsItAndAsksForAnUpload() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        String material = upload(screen, "收支明细.txt", "一月 收入 100").getString("id");
        screen.type("发消息", "看看账簿");
        screen.tap("发送");
        see(screen, "打开公司账簿");
        link(screen.activity.getWindow().getDecorView(), "打开公司账簿");
        ChildScreen<ReportWebActivity> page = ChildScreen.next(screen.activity, ReportWebActivity.class, a -> a.controller.executor);
        WebView web = page.activity.controller.webView;
        assertEquals("https://assistant.example/accounting", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(403, client.shouldInterceptRequest(web, request("https://elsewhere.example/track.js")).getStatusCode());
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://elsewhere.example/")));
        String materialPage = "https://assistant.example/mobile/materials/" + material;
        assertTrue(read("https://assistant.example/accounting").contains("href=\"/mobile/materials/" + material + "\""));
        assertFalse(client.shouldOverrideUrlLoading(web, request(materialPage)));
        Matcher link = Pattern.compile("href=\"([^\"]+)\">下载").matcher(read(materialPage));
        assertTrue(link.find());
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://assistant.example" + link.group(1))));
        page.settle();
        ShadowActivity.IntentForResult pick = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("收支明细.txt", pick.intent.getStringExtra(Intent.EXTRA_TITLE));
        File saved = File.createTempFile("material", ".txt");
        shadowOf(page.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        page.settle();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("一月 收入 100", Files.readString(saved.toPath()));
        // The page's file upload opens the system picker (Robolectric's web view can't parse a pick); a cancelled pick still answers the page.
        Object[] given = {"unanswered"};
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[0] = uris, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
            }

            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[] {"*/*"};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }
        }));
        ShadowActivity.IntentForResult chooser = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(53, chooser.requestCode);
        shadowOf(page.activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(given[0]);
    }

    /** A material removed on another device after it was listed opens to the service's answer, and no page loads. */
    @Test
    public void aMaterialRemovedMeanwhileOpensToTheServicesAnswer() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        String id = upload(screen, "合同.txt", "合同正文").getString("id");
        ChildScreen.settings(screen, "数据管理");
        see(screen, "合同.txt");
        screen.tap("合同.txt");
        String workspace = screen.activity.currentWorkspace.workspace;
        String deletion = SignInTest.savedClient().postJson("/v1/storage/deletions", workspace, new JSONObject().put("ids", new JSONArray().put(id))).getString("id");
        SignInTest.savedClient().postJson("/v1/storage/deletions/" + deletion, workspace, new JSONObject());
        screen.tap("打开");
        ChildScreen<ReportWebActivity> page = ChildScreen.next(screen.activity, ReportWebActivity.class, a -> a.executor);
        assertTrue(page.texts().toString(), page.shows("当前内容暂时无法读取。"));
        assertNull(shadowOf(page.activity.webView).getLastLoadedUrl());
    }

    /** The ledger's links: only the service's own /accounting opens the ledger, and only a material download of exactly one revision downloads. */
    @Test
    public void ledgerLinkRules() {
        URI origin = ApiRequests.getServiceUri();
        assertEquals("/accounting?tab=2", MaterialLinks.resolveAccountingPath("/accounting?tab=2", origin));
        assertNull(MaterialLinks.resolveAccountingPath("https://elsewhere.example/accounting", origin));
        assertNull(MaterialLinks.resolveAccountingPath("/accounting#top", origin));
        String download = origin + "/v1/materials/" + UUID.randomUUID() + "/download";
        assertEquals(download.substring(origin.toString().length()).replace("/download", "?revision=3"), MaterialLinks.toDownloadUrl(download + "?revision=3", origin).a);
        assertNull(MaterialLinks.toDownloadUrl(download + "?revision=03", origin));
        assertNull(MaterialLinks.toDownloadUrl(download + "?revision=3&x=1", origin));
        assertNull(MaterialLinks.toDownloadUrl(download, origin));
        assertNull(MaterialLinks.toDownloadUrl("https://elsewhere.example" + download.substring(origin.toString().length()) + "?revision=3", origin));
    }

    /** Materials of the workspace, picked in the chat, show in the composer until removed, and go with the next message. */
    @Test
    public void pickedMaterialsGoWithTheNextMessage() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        upload(screen, "收支明细.txt", "一月 收入 100");
        upload(screen, "合同.txt", "合同正文");
        // The reply to a question about materials links to the picker of the workspace's materials.
        ConversationsTest.send(screen, "帮我看看资料");
        see(screen, "选择资料");
        pick(screen, "合同.txt");
        // The picked material waits in the composer, where it can be removed.
        assertTrue(screen.shows("引用：合同.txt"));
        screen.tap("×");
        assertFalse(screen.shows("引用：合同.txt"));
        pick(screen, "收支明细.txt");
        // The picks stay with their conversation.
        screen.tap("对话列表");
        screen.tap("新对话");
        assertFalse(screen.shows("引用：收支明细.txt"));
        screen.tap("对话列表");
        screen.tap("帮我看看资料");
        assertTrue(screen.shows("引用：收支明细.txt"));
        ConversationsTest.send(screen, "看看这份");
        see(screen, "收到资料：收支明细.txt");
        assertFalse(screen.shows("合同.txt（"));
    }

    /** Picks this material in the picker that the reply's link opens, for the conversation. */
    private static void pick(AppScreen screen, String name) {
        screen.tap("选择资料");
        see(screen, name);
        screen.tap("选择");
        screen.tap(name);
        screen.tap("用于对话（1）");
    }

    /** A team material shared with the whole team keeps that setting. */
    @Test
    public void aTeamMaterialIsSharedWithTheWholeTeam() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        ChildScreen.settings(screen, "用户" + phone.substring(7) + "的团队");
        upload(screen, "合同.txt", "合同正文");
        ChildScreen.settings(screen, "数据管理");
        see(screen, "合同.txt");
        screen.tap("合同.txt");
        screen.tap("共享");
        see(screen, "仅自己");
        screen.tap("全体成员");
        screen.tap("保存");
        screen.tap("合同.txt");
        screen.tap("共享");
        see(screen, "✓  全体成员");
    }

    /** From the chat, the header's schedule link (ChatActions 0) opens the conversation's schedule, and its handoff can be discussed. */
    @Test
    public void aScheduleHandedOverShowsItsHandoff() {
        AppScreen screen = ChildScreen.signedIn(phone);
        ConversationsTest.send(screen, "每天汇总一次收支");
        see(screen, "已设定每天执行。");
        ConversationsTest.send(screen, "请交接这项安排");
        see(screen, "已发起交接，等待接任。");
        screen.tap("定时安排");
        screen.open();
        see(screen, "等待接任 · 查看交接");
        screen.tap("等待接任 · 查看交接");
        see(screen, "讨论这次交接");
        screen.tap("讨论这次交接");
        assertTrue(org.robolectric.Shadows.shadowOf(screen.shown).getResultIntent().getStringExtra("native_reference").contains("\"kind\":\"schedule_handoff\""));
        // Back in the chat the handoff waits above the composer, where it can be removed.
        screen.back();
        assertEquals(View.VISIBLE, screen.activity.referenceRow.getVisibility());
        screen.tap("×");
        assertEquals(View.GONE, screen.activity.referenceRow.getVisibility());
    }

    /** A schedule opened from its conversation and left for the list stays left when the page is rebuilt, as on rotation. */
    @Test
    public void aScheduleLeftForTheListStaysLeftOnRotation() {
        AppScreen screen = ChildScreen.signedIn(phone);
        ConversationsTest.send(screen, "每天汇总一次收支");
        screen.tap("定时安排");
        screen.open();
        see(screen, "工作内容");
        screen.tap("返回");
        android.os.Bundle state = new android.os.Bundle();
        ((AutomationActivity) screen.shown).onSaveInstanceState(state);
        screen.shown = org.robolectric.Robolectric.buildActivity(AutomationActivity.class, screen.shown.getIntent()).setup(state).get();
        see(screen, "每天汇总一次收支");
        assertFalse(screen.shows("工作内容"));
    }

    /** A report heading's icon marker that the app's icon set lacks draws the set's "layers" icon. */
    @Test
    public void anUnknownHeadingIconDrawsTheLayersIcon() throws Exception {
        ThemedUiFactory theme = new ThemedUiFactory(RuntimeEnvironment.getApplication(), (JSONObject) null);
        JSONObject style = new JSONObject().put("marker", new JSONObject().put("kind", "icon").put("icon", "no-such-icon"));
        FrameLayout marker = ApiRequests.buildHeadingView(theme, "收入", style, "reportHeading2", 1, "").findViewWithTag("report-heading-marker-icon");
        assertEquals(1, ((IconDrawable3) ((ImageView) marker.getChildAt(0)).getDrawable()).layers.length());
    }

    /** Sharing's rules: members scope needs a member; a save over sharing changed on another device is refused, and the dialog reads it again. */
    @Test
    public void anIncompleteOrStaleShareIsNotSaved() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        ChildScreen.settings(screen, "用户" + phone.substring(7) + "的团队");
        String id = upload(screen, "合同.txt", "合同正文").getString("id");
        ChildScreen.settings(screen, "数据管理");
        see(screen, "合同.txt");
        screen.tap("合同.txt");
        screen.tap("共享");
        see(screen, "✓  仅自己");
        SignInTest.savedClient().postJson("/v1/materials/" + id + "/access", screen.activity.currentWorkspace.workspace, new JSONObject().put("operationId", UUID.randomUUID().toString())
                .put("scope", "organization").put("ownership", "personal").put("grants", new JSONArray()).put("revision", 1));
        screen.tap("指定成员");
        screen.tap("保存");
        see(screen, "请至少选择一位成员。");
        screen.tap("仅自己");
        screen.tap("保存");
        see(screen, "请求暂未完成，原内容仍保留");
        screen.tap("重新读取当前共享设置");
        see(screen, "✓  全体成员");
    }

    /** A picked material deleted on another device before it is used is refused, and the picker stays open. */
    @Test
    public void aPickedMaterialDeletedElsewhereIsNotUsed() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        String id = upload(screen, "收支明细.txt", "一月 收入 100").getString("id");
        // The reply to a question about materials links to the picker of the workspace's materials.
        ConversationsTest.send(screen, "帮我看看资料");
        see(screen, "选择资料");
        screen.tap("选择资料");
        see(screen, "收支明细.txt");
        screen.tap("选择");
        screen.tap("收支明细.txt");
        String workspace = screen.activity.currentWorkspace.workspace;
        String selection = SignInTest.savedClient().postJson("/v1/materials/selection", workspace, new JSONObject().put("ids", new JSONArray().put(id))).getString("id");
        SignInTest.savedClient().postJson("/v1/storage/deletions/" + selection, workspace, new JSONObject());
        screen.tap("用于对话（1）");
        see(screen, "暂未完成");
        assertTrue(screen.shows("已选 1 项"));
    }

    /** Takes the item of this title in the latest popup menu, as a tap on it does. */
    private static void choose(String title) {
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                ((MenuItemImpl) menu.getItem(i)).invoke();
            }
        }
    }

    /** The refs that went with the user's message of this text, as the stand-in received them. */
    private static String refsOf(AppScreen screen, String text) throws Exception {
        JSONArray messages = SignInTest.savedClient().postJson("/v1/conversations/" + screen.activity.conversationId, null, null).getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            if (messages.getJSONObject(i).optString("text").equals(text)) {
                return messages.getJSONObject(i).getJSONArray("refs").toString();
            }
        }
        return "";
    }

    /** Taps the link of the given text in a message, as a person would. */
    private static void link(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned shown = (Spanned) ((TextView) view).getText();
            int at = shown.toString().indexOf(text);
            ClickableSpan[] spans = at < 0 ? new ClickableSpan[0] : shown.getSpans(at, at + text.length(), ClickableSpan.class);
            if (spans.length > 0) {
                spans[0].onClick(view);
                return;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            link(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** A page of the service, as the app's web view reads it on the cookies it was given. */
    private static String read(String url) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        get.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        return new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A request the page makes, as the web view hands it to its client. */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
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
        };
    }
}
