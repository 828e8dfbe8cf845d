package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.PopupMenu;

import app.ui.ApiClient;
import app.ui.ApiRequests;
import app.ui.ChatActions;
import app.ui.SharedLinksDialog;
import app.ui.WebMessageBridge;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import backend.TestBackend;

/** Sharing a conversation and the user's shared links, through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {
    private final String phone = "135" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        DeviceKeyStore.install();
        TestBackend.start();
    }

    /** A conversation of this account shared by a public link, as the share sheet makes one; the share's public path. */
    private static String share(AppScreen screen, String title) throws Exception {
        ApiClient api = (ApiClient) screen.activity.apiClient.target;
        String workspace = screen.activity.currentWorkspace.workspace;
        String id = api.postJson("/v1/conversations", workspace, new JSONObject().put("operationId", UUID.randomUUID().toString()).put("title", title)).getString("id");
        return api.postJson("/v1/shares/preview", workspace, new JSONObject().put("conversationId", id).put("title", title)
                .put("selection", new JSONArray().put(new JSONObject().put("key", "conversation:" + id).put("version", 1)))).getJSONObject("share").getString("publicPath");
    }

    /** A message of the open conversation chosen in its share sheet, drawn as an image (ShareImageProvider) and shared by a link. */
    @Test
    public void aConversationsMessageIsSharedAsImageAndLink() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        ConversationsTest.send(screen, "整理本周的发票");
        screen.tap("分享对话");
        screen.tap("选择消息，未选择");
        assertTrue(screen.shows("已选择 1 项"));
        screen.tap("生成图片");
        Intent shared = Shadows.shadowOf(screen.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dorvovel.mobile.share-images", image.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(screen.activity.getContentResolver().openInputStream(image)));
        screen.tap("复制链接");
        assertTrue(screen.waitFor("已复制"));
        String link = ((ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith("https://app.example/share/"));
        // Back closes the share sheet, not the app.
        screen.activity.onBackPressed();
        screen.settle();
        assertFalse(screen.activity.isFinishing());
        assertTrue(screen.find("发消息") != null);
    }

    /** In the team workspace, the share sheet's system share offers "发给成员", which sends the share to a chosen member. */
    @Test
    public void aShareIsSentToATeamMember() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        ChildScreen.settings(screen, "用户" + phone.substring(7) + "的团队");
        ConversationsTest.send(screen, "本季度的应收账款");
        screen.tap("分享对话");
        screen.tap("选择消息，未选择");
        screen.tap("更多分享");
        Intent chooser = null;
        for (long end = System.currentTimeMillis() + 20_000; chooser == null && System.currentTimeMillis() < end; screen.settle()) {
            chooser = Shadows.shadowOf(screen.activity).getNextStartedActivity();
        }
        // The person picks the chooser's own entry, which Android then starts.
        screen.activity.startActivity((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]);
        ChildScreen<ShareMembersActivity> members = ChildScreen.next(screen.activity, ShareMembersActivity.class, a -> a.executor);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(dialog).clickOnItem(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        members.settle();
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(members.activity.isFinishing());
    }

    /** In the team workspace, a photo attached to a message is shared with all members when it is sent. */
    @Test
    public void anAttachmentIsSharedWithTheTeam() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        ChildScreen.settings(screen, "用户" + phone.substring(7) + "的团队");
        screen.tap("附件");
        screen.tap("拍照");
        AttachmentsTest.takePhoto(screen);
        screen.tap("仅自己");
        screen.tap("全体成员");
        screen.tap("保存");
        assertTrue(screen.shows("全体成员"));
        ConversationsTest.send(screen, "这是本月的发票");
        ApiClient api = (ApiClient) screen.activity.apiClient.target;
        String workspace = screen.activity.currentWorkspace.workspace;
        String material = api.postJson("/v1/materials", workspace, null).getJSONArray("items").getJSONObject(0).getString("id");
        assertEquals("organization", api.postJson("/v1/materials/" + material + "/access", workspace, null).getString("scope"));
    }

    /** A share is sent only within a workspace the signed-in account still holds: for another, the member list closes with why. */
    @Test
    public void membersOfAWorkspaceNotHeldAreNotListed() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.activity.startActivity(new Intent(screen.activity, ShareMembersActivity.class).putExtra("user", screen.activity.currentWorkspace.user)
                .putExtra("workspace", UUID.randomUUID().toString()).putExtra("share", UUID.randomUUID().toString()).putExtra("conversation", UUID.randomUUID().toString()));
        ChildScreen<ShareMembersActivity> members = ChildScreen.next(screen.activity, ShareMembersActivity.class, a -> a.executor);
        assertEquals("当前账号已变化。", ShadowToast.getTextOfLatestToast());
        assertTrue(members.activity.isFinishing());
    }

    /**
     * The web share management page opens from its address on the service's origin, with the session's cookies; its script (run here through the bridge, as
     * Robolectric's WebView runs none) copies a share link of the service's origin, refuses another host's, and closes the page.
     */
    @Test
    public void theWebSharePageCopiesALinkAndCloses() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        String link = ApiRequests.getServiceUri().resolve(share(screen, "年度预算")).toString();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(ApiRequests.getServiceUri().resolve("/mobile/sharing?user=" + screen.activity.currentWorkspace.user
                + "&organization=" + screen.activity.currentWorkspace.workspace).toString()));
        ActivityInfo found = screen.activity.getPackageManager().resolveActivity(view, 0).activityInfo;
        assertTrue(found.exported);
        screen.activity.startActivity(view.setClassName(found.packageName, found.name));
        ChildScreen<SharingActivity> page = ChildScreen.next(screen.activity, SharingActivity.class, a -> a.executor);
        WebMessageBridge bridge = (WebMessageBridge) Shadows.shadowOf(page.activity.webView).getJavascriptInterface("cjlSharing");
        assertTrue(page.activity.webView.getUrl(), page.activity.webView.getUrl().contains("/mobile/sharing"));
        bridge.postMessage(new JSONObject().put("action", "copy").put("url", link.replace(URI.create(link).getHost(), "other.example")).toString());
        page.settle();
        ClipboardManager clipboard = (ClipboardManager) page.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
        bridge.postMessage(new JSONObject().put("action", "copy").put("url", link).toString());
        page.settle();
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.postMessage(new JSONObject().put("action", "close").toString());
        page.settle();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void sharedLinksAreListedAndTheirPublicLinkTurnedOff() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        share(screen, "季度报表");
        new ChatActions(screen.activity, 5).run();
        screen.settle();
        screen.tap("用户" + phone.substring(7));
        screen.tap("我共享的链接");
        assertTrue(screen.shows("季度报表"));
        ChildScreen.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "链接操作").performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        screen.settle();
        screen.tap("停止共享");
        assertTrue(((SharedLinksDialog) screen.activity.dialog).links.isEmpty());
        assertEquals(0, ((ApiClient) screen.activity.apiClient.target).postJson("/v1/shared-links?offset=0", null, null).getJSONArray("items").length());
    }
}
