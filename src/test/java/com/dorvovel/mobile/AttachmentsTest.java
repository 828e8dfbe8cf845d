package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import app.ui.ImagePreviewView;
import app.ui.ImageViewerDialog;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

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
            // A light receipt on a dark table, which the stand-in finds as the photo's subject.
            BufferedImage photo = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            photo.getGraphics().fillRect(10, 10, 10, 10);
            ImageIO.write(photo, "jpg", out);
        }
        activity.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        screen.settle();
    }

    /** A photo from the camera, sent with a text. */
    private static void sendPhoto(AppScreen screen) throws Exception {
        screen.tap("附件");
        screen.tap("拍照");
        takePhoto(screen);
        // Sent as ConversationsTest sends: the reply, with the message's images, is read until it is written (under load it may not be at once).
        ConversationsTest.send(screen, "这是本月的发票");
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
        ConversationsTest.send(screen, "这是本月的发票");
        // The stand-in's reply names each material it received, with the bytes it got.
        assertTrue(screen.texts().toString(), screen.shows("收到资料：照片-"));
        assertTrue(screen.shows(".jpg（") && screen.shows(" 字节）"));
    }

    @Test
    public void sentImagesOpenFullScreenOneAfterAnother() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.tap("附件");
        screen.tap("拍照");
        takePhoto(screen);
        sendPhoto(screen);
        // The last photo's thumbnail in the message: a tap opens it at full size, loaded from the server.
        imageIn(screen.activity.getWindow().getDecorView()).performClick();
        screen.settle();
        assertTrue(screen.texts().toString(), screen.shows("2 / 2"));
        assertFalse(screen.shows("正在加载图片…"));
        // The viewer steps back to the first photo, where there is no earlier one.
        screen.tap("上一张");
        assertTrue(screen.texts().toString(), screen.shows("1 / 2") && screen.find("上一张") == null);
        assertFalse(screen.shows("正在加载图片…"));
        // The photo shows cropped to its subject, and its menu offers the full picture with the marks.
        ImageViewerDialog viewer = (ImageViewerDialog) ShadowDialog.getShownDialogs().stream().filter(ImageViewerDialog.class::isInstance).findFirst().get();
        assertTrue(((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap().getWidth() < 20);
        screen.tap("更多图片选项");
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals("查看完整图片", menu.findItem(1).getTitle().toString());
        assertEquals("隐藏标注", menu.findItem(2).getTitle().toString());
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(1));
        screen.settle();
        assertEquals(40, ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap().getWidth());
        screen.tap("关闭");
        assertFalse(screen.shows("关闭"));
    }

    /** A ZIP locked with the password 2468 is sent; the assistant waits for its password, a wrong one is told apart. */
    @Test
    public void aLockedArchiveOpensWithItsPassword() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.tap("附件");
        screen.tap("选择文件");
        // The document picker hands back a ZIP, locked with the password 2468.
        Uri zip = Uri.parse("content://documents/1");
        ShadowContentResolver resolver = shadowOf(screen.activity.getContentResolver());
        resolver.registerInputStreamSupplier(zip, () -> getClass().getResourceAsStream("/locked.zip"));
        resolver.setCursor(zip, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public String getString(int column) {
                return "十二月流水.zip";
            }

            public void close() {
            }
        });
        ShadowActivity activity = shadowOf(screen.activity);
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(zip));
        screen.settle();
        screen.type("发消息", "整理压缩包里的流水");
        screen.tap("发送");
        screen.readUntil("填写文件密码");
        screen.tap("填写文件密码");
        screen.type("这份文件的解压密码", "1357");
        screen.tap("解压并继续");
        assertTrue(screen.texts().toString(), screen.shows("密码未能打开这份文件，请核对后重试。"));
        screen.tap("填写文件密码");
        screen.type("这份文件的解压密码", "2468");
        screen.tap("解压并继续");
        assertTrue(screen.texts().toString(), screen.shows("已用密码打开「"));
        assertTrue(screen.find("填写文件密码") == null);
    }
}
