package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import app.ui.ApiClient;
import app.ui.ChatActions;

import java.util.concurrent.ThreadLocalRandom;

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

    private AppScreen signedIn() {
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

    /** Opens the drawer as its menu button does, then the settings from its account row. */
    private void settings(AppScreen screen) {
        new ChatActions(screen.activity, 5).run();
        screen.settle();
        screen.tap(name);
    }

    @Test
    public void switchesIdentityToTheTeamWorkspace() throws Exception {
        AppScreen screen = signedIn();
        String home = screen.activity.currentWorkspace.workspace;
        settings(screen);
        screen.tap(name + "的团队");
        String team = screen.activity.currentWorkspace.workspace;
        assertNotEquals(home, team);
        assertFalse(screen.shows("切换身份"));
        assertEquals(team, ((ApiClient) screen.activity.apiClient.target).postJson("/v1/session", null, null)
                .getJSONObject("actor").getString("organizationId"));
    }
}
