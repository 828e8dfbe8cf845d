package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.TestBackend;

/** Attaching files and images to a message, through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
    private final String phone = "137" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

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
        for (int i = 0; i < 20 && screen.find("发消息") == null; i++) {
            screen.settle();
        }
        return screen;
    }

    /** The camera app the capture intent names: it writes a photo into the output URI and answers OK. */
    private static void takePhoto(AppScreen screen) throws Exception {
        ShadowActivity activity = shadowOf(screen.activity);
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        try (OutputStream out = screen.activity.getContentResolver().openOutputStream(output)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        activity.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        screen.settle();
    }

    /** Two photos from the camera, sent with a text. */
    private static void sendPhotos(AppScreen screen) throws Exception {
        for (int i = 0; i < 2; i++) {
            screen.tap("附件");
            screen.tap("拍照");
            takePhoto(screen);
        }
        screen.type("发消息", "这是本月的发票");
        screen.tap("发送");
    }

    @Test
    public void photosFromTheCameraAreUploadedWithTheMessage() throws Exception {
        AppScreen screen = signedIn();
        screen.tap("附件");
        screen.tap("拍照");
        takePhoto(screen);
        assertTrue(screen.texts().toString(), screen.shows("照片-"));
        screen.type("发消息", "这是本月的发票");
        screen.tap("发送");
        // The stand-in's reply names each material it received, with the bytes it got.
        assertTrue(screen.texts().toString(), screen.shows("收到资料：照片-"));
        assertTrue(screen.shows("（9 字节）"));
    }

    @Test
    public void sentImagesOpenFullScreenAndStepThrough() throws Exception {
        AppScreen screen = signedIn();
        sendPhotos(screen);
        screen.tap("照片-");
        assertTrue(screen.texts().toString(), screen.shows("1 / 2"));
        assertFalse(screen.shows("正在加载图片…"));
        screen.tap("下一张");
        assertTrue(screen.shows("2 / 2"));
        screen.tap("关闭");
        assertFalse(screen.shows("2 / 2"));
    }
}
