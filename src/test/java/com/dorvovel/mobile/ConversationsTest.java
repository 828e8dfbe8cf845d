package com.dorvovel.mobile;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    static void dump(android.view.View v, String ind) {
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void sendAMessage() {
        AppScreen screen = signedIn();
        screen.type("发消息", "你好，帮我整理一下本月的账");
        screen.tap("发送");
        System.out.println("TEXTS " + screen.texts());
        screen.tap("对话列表");
        System.out.println("TEXTS " + screen.texts());
        dump(screen.activity.getWindow().getDecorView(), "");
    }
}
