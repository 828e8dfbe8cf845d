package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.TestBackend;

/** The settings jobs (account, personalization, help and about, updates, closure), through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final String phone = "138" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));
    private final String user = "用户" + phone.substring(7);

    @Before
    public void backend() throws Exception {
        TestBackend.start();
    }

    /** Signed in by SMS code, with the settings sheet opened from the drawer's account row. */
    private AppScreen settings() {
        AppScreen screen = AppScreen.launch();
        if (screen.find("暂不同意") != null) {
            screen.tap("暂不同意");
        }
        screen.type("手机号", phone);
        screen.tap("已阅读并同意");
        screen.tap("获取验证码");
        screen.type("6 位验证码", AppScreen.smsCode(phone));
        screen.activity.showMenu();
        screen.settle();
        described(screen.activity.getWindow().getDecorView(), user + "，账号与设置").performClick();
        screen.settle();
        return screen;
    }

    private static View described(View view, String description) {
        if (view.getContentDescription() != null && view.getContentDescription().toString().equals(description)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = described(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void myAccountRenamesTheUser() {
        AppScreen screen = settings();
        screen.tap(user);
        waitFor(screen, "昵称 · " + user);
        screen.tap("昵称 · " + user);
        screen.type("昵称", "小王");
        screen.tap("保存");
        waitFor(screen, "昵称 · 小王");
    }

    @Test
    public void personalizationSavesTheAssistantsNameAndAvatar() {
        AppScreen screen = settings();
        screen.tap("个性化");
        android.widget.EditText name = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("assistant.name");
        name.setText("小财");
        screen.tap("小猫");
        screen.tap("保存");
        assertEquals("小财", screen.activity.chatUiState.assistant.name);
        assertEquals("cat", AppScreen.launch().activity.chatUiState.assistant.avatar);
    }

    /** Settles until the text shows: the account dialog works on its own thread. */
    private static void waitFor(AppScreen screen, String text) {
        for (int i = 0; i < 100 && !screen.shows(text); i++) {
            screen.settle();
        }
        assertTrue(screen.texts().toString(), screen.shows(text));
    }
}
