package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void teamSettingsInviteAColleague() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        settings(screen);
        screen.tap(name + "的团队");
        settings(screen);
        screen.tap("团队设置");
        assertTrue(screen.shows(name + "（你）"));
        screen.tap("邀请同事");
        screen.type("请输入手机号", "13500000001");
        screen.tap("创建邀请");
        assertTrue(screen.shows("邀请已创建"));
        JSONObject members = ((ApiClient) screen.activity.apiClient.target).postJson("/v1/account/members", screen.activity.currentWorkspace.workspace, null);
        assertEquals("13500000001", members.getJSONArray("invitations").getJSONObject(0).getString("phone"));
    }

    /** Another account (owner) signs in on its own device. */
    private String owner;
    private ApiClient ownerClient;
    /** The owner's team workspace. */
    private String team;

    /** The owner's team invites this phone; the answer has the invitation's code and token. */
    private JSONObject invite(String phone) throws Exception {
        owner = "136" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));
        ApiClient client = SignInTest.client();
        String challenge = client.postJson("/v1/auth/codes", null, new JSONObject().put("requestId", UUID.randomUUID().toString())
                .put("phone", owner).put("purpose", "login")).getString("challengeId");
        client.postJson("/v1/auth/login-code", null, new JSONObject().put("phone", owner).put("challengeId", challenge)
                .put("code", AppScreen.smsCode(owner)).put("termsAccepted", true));
        ownerClient = client;
        JSONArray scopes = client.postJson("/v1/account/scopes", null, null).getJSONArray("items");
        for (int i = 0; i < scopes.length(); i++) {
            if (scopes.getJSONObject(i).getString("mode").equals("team")) {
                team = scopes.getJSONObject(i).getString("id");
            }
        }
        return client.postJson("/v1/account/invitations", team, new JSONObject().put("requestId", UUID.randomUUID().toString())
                .put("phone", phone).put("role", "member").put("readOnly", false).put("note", ""));
    }
}
