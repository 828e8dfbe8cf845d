package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.PopupMenu;

import app.ui.ApiClient;
import app.ui.ChatActions;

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
import org.robolectric.shadows.ShadowPopupMenu;

import backend.TestBackend;

/** Identities and teams: switching workspace, joining a team, team settings; through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {
    private final String phone = "137" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));
    private final String name = "用户" + phone.substring(7);

    @Before
    public void backend() throws Exception {
        DeviceKeyStore.install();
        TestBackend.start();
    }

    /** Opens the drawer as its menu button does, then the settings from its account row. */
    private void settings(AppScreen screen) {
        new ChatActions(screen.activity, 5).run();
        screen.settle();
        screen.tap(name);
    }

    @Test
    public void switchesIdentityToTheTeamWorkspace() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        String home = screen.activity.currentWorkspace.workspace;
        settings(screen);
        screen.tap(name + "的团队");
        String team = screen.activity.currentWorkspace.workspace;
        assertNotEquals(home, team);
        assertFalse(screen.shows("切换身份"));
        assertEquals(team, ((ApiClient) screen.activity.apiClient.target).postJson("/v1/session", null, null)
                .getJSONObject("actor").getString("organizationId"));
    }

    @Test
    public void joinsATeamByItsInviteCode() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        String code = invite(phone).getString("code");
        settings(screen);
        screen.tap("加入团队");
        screen.type("输入 5 位邀请码", code);
        screen.tap("查看邀请");
        assertTrue(screen.shows("用户" + owner.substring(7) + " 邀请你一起协作"));
        screen.tap("确认加入团队");
        assertFalse(screen.shows("加入团队"));
        assertEquals(team, screen.activity.currentWorkspace.workspace);
        // An admin who isn't the owner opens an admin's row, cancels, and the invite form offers the two member roles.
        settings(screen);
        screen.tap("团队设置");
        screen.tap(name + "（你）");
        screen.tap("取消");
        screen.tap("邀请同事");
        screen.tap("协作成员");
        assertEquals(2, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
    }

    /** An invitation names the phone it is for: another account sees why and cannot accept it. */
    @Test
    public void anInviteForAnotherPhoneCannotBeAccepted() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        String code = invite("139" + phone.substring(3)).getString("code");
        settings(screen);
        screen.tap("加入团队");
        screen.type("输入 5 位邀请码", code);
        screen.tap("查看邀请");
        assertTrue(screen.shows("当前账号与受邀手机号不一致"));
        assertFalse(screen.find("确认加入团队").isEnabled());
    }

    /** An invite link names its token on the service's origin; the same link on another host asks for the code instead. */
    @Test
    public void anInviteLinkIsReadOnTheServiceOriginOnly() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        String link = invite(phone).getString("link");
        settings(screen);
        screen.tap("加入团队");
        screen.type("输入 5 位邀请码", link.replace(URI.create(link).getHost(), "other.example"));
        screen.tap("查看邀请");
        assertTrue(screen.shows("请输入完整的 5 位邀请码。"));
        screen.type("输入 5 位邀请码", link);
        screen.tap("查看邀请");
        assertTrue(screen.shows("用户" + owner.substring(7) + " 邀请你一起协作"));
    }

    /**
     * Two accounts: the owner names the team in the invite form (saved before the invitation) and invites a colleague, whose
     * sign-in on this device joins by the receipt's link (the owner's sign-out closed team settings); the owner, signed in again,
     * renames the team on its name page, makes the colleague an admin, removes them and revokes a new invitation, each confirmed.
     */
    @Test
    public void teamSettingsInviteAColleague() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        settings(screen);
        screen.tap(name + "的团队");
        String myTeam = screen.activity.currentWorkspace.workspace;
        settings(screen);
        screen.tap("团队设置");
        assertTrue(screen.shows(name + "（你）"));
        screen.tap("邀请同事");
        screen.type("例如：星河科技", "星河科技");
        // Another phone, whose last four digits (its name) differ from this one's.
        String colleague = String.valueOf(Long.parseLong(phone) - 1_999_999_999L);
        screen.type("请输入手机号", colleague);
        screen.tap("创建邀请");
        assertTrue(screen.shows("邀请已创建"));
        ApiClient api = (ApiClient) screen.activity.apiClient.target;
        JSONObject members = api.postJson("/v1/account/members", myTeam, null);
        assertEquals(colleague, members.getJSONArray("invitations").getJSONObject(0).getString("phone"));
        assertEquals("星河科技", members.getString("name"));
        assertTrue(members.getBoolean("nameConfirmed"));
        screen.tap("复制邀请信息");
        ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String[] copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString().split("\n");
        String link = copied[1];
        screen.tap("关闭成员与邀请");
        screen.tap("团队设置");
        screen.tap("查看邀请 · " + colleague);
        assertTrue(screen.texts().contains(copied[0]));
        screen.activity.signOut(false);
        assertTrue(screen.waitFor("获取验证码"));
        assertFalse(screen.shows("邀请已创建"));

        AppScreen other = ChildScreen.signedIn(colleague);
        ChildScreen.settings(other, "加入团队");
        other.type("输入 5 位邀请码", link);
        other.tap("查看邀请");
        other.tap("确认加入团队");
        assertEquals(myTeam, other.activity.currentWorkspace.workspace);
        other.activity.signOut(false);
        other.waitFor("获取验证码");

        screen = ChildScreen.signedIn(phone);
        settings(screen);
        screen.tap("星河科技");
        settings(screen);
        screen.tap("团队设置");
        screen.tap("星河科技");
        screen.type("例如：星河科技", "银河科技");
        screen.tap("保存");
        api = (ApiClient) screen.activity.apiClient.target;
        assertTrue(screen.find("银河科技") != null && api.postJson("/v1/account/members", myTeam, null).getString("name").equals("银河科技"));
        screen.tap("用户" + colleague.substring(7));
        screen.tap("协作成员");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        screen.tap("保存");
        JSONObject member = api.postJson("/v1/account/members", myTeam, null).getJSONArray("members").getJSONObject(1);
        assertEquals("admin", member.getString("role"));
        screen.tap("用户" + colleague.substring(7));
        screen.tap("移除成员");
        screen.tap("确认移除");
        screen.tap("邀请同事");
        screen.type("请输入手机号", colleague);
        screen.tap("创建邀请");
        screen.tap("撤销邀请");
        screen.tap("撤销邀请");
        members = api.postJson("/v1/account/members", myTeam, null);
        assertEquals(1, members.getJSONArray("members").length() + members.getJSONArray("invitations").length());
    }

    /** Another account (owner) signs in on its own device. */
    private String owner;
    private ApiClient ownerClient;
    /** The owner's team workspace. */
    private String team;

    /** The owner's team invites this phone as an admin; the answer has the invitation's code and token. */
    JSONObject invite(String phone) throws Exception {
        owner = "136" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));
        ApiClient client = SignInTest.client();
        SignInTest.signIn(client, owner);
        ownerClient = client;
        JSONArray scopes = client.postJson("/v1/account/scopes", null, null).getJSONArray("items");
        for (int i = 0; i < scopes.length(); i++) {
            if (scopes.getJSONObject(i).getString("mode").equals("team")) {
                team = scopes.getJSONObject(i).getString("id");
            }
        }
        return client.postJson("/v1/account/invitations", team, new JSONObject().put("requestId", UUID.randomUUID().toString())
                .put("phone", phone).put("role", "admin").put("readOnly", false).put("note", ""));
    }
}
