package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import app.ui.ImagePreviewView;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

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

    /** The camera app the capture intent names: it writes a photo into the output URI and answers OK. */
    static void takePhoto(AppScreen screen) throws Exception {
        ShadowActivity activity = shadowOf(screen.activity);
        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        try (OutputStream out = screen.activity.getContentResolver().openOutputStream(output)) {
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        activity.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        screen.settle();
    }

    /** A photo from the camera, sent with a text. */
    private static void sendPhoto(AppScreen screen) throws Exception {
        screen.tap("附件");
        screen.tap("拍照");
        takePhoto(screen);
        screen.type("发消息", "这是本月的发票");
        screen.tap("发送");
    }

    private static View imageIn(View view) {
        if (view instanceof ImagePreviewView) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = imageIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void photosFromTheCameraAreUploadedWithTheMessage() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.tap("附件");
        screen.tap("拍照");
        takePhoto(screen);
        assertTrue(screen.texts().toString(), screen.shows("照片-"));
        screen.type("发消息", "这是本月的发票");
        screen.tap("发送");
        // The stand-in's reply names each material it received, with the bytes it got.
        assertTrue(screen.texts().toString(), screen.shows("收到资料：照片-"));
        assertTrue(screen.shows(".jpg（") && screen.shows(" 字节）"));
    }

    @Test
    public void aSentImageOpensFullScreen() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        sendPhoto(screen);
        // The photo's thumbnail in the message: a tap opens it at full size, loaded from the server.
        imageIn(screen.activity.getWindow().getDecorView()).performClick();
        screen.settle();
        assertTrue(screen.texts().toString(), screen.shows("关闭"));
        assertFalse(screen.shows("正在加载图片…"));
        screen.tap("关闭");
        assertFalse(screen.shows("关闭"));
    }
}
