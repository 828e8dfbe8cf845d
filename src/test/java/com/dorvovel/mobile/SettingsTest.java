package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;

import app.ui.ApiClient;
import app.ui.AssistantSettingsDialog;
import app.ui.AssistantUtils;
import app.ui.IconDrawable3;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.TestBackend;

/** The settings jobs (account, personalization, help and about, updates, closure) and the orders pages, through MainActivity against the backend stand-in. */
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
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.activity.chatHelper.open();
        screen.settle();
        screen.tap(user);
        return screen;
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

    /** Both numbers prove themselves by code; a second code for the same number waits out its cooldown. */
    @Test
    public void myAccountChangesThePhoneByCodes() throws Exception {
        AppScreen screen = settings();
        // Another phone of the user receives codes: the change names it as one to sign in again.
        ApiClient other = SignInTest.client();
        SignInTest.signIn(other, phone);
        other.postJson("/v1/sms-devices/" + UUID.randomUUID() + "/check", null, new JSONObject());
        screen.tap(user);
        waitFor(screen, "更换手机号");
        screen.tap("更换手机号");
        waitFor(screen, "获取当前手机号验证码");
        assertTrue(screen.texts().toString(), screen.shows("以下手机需重新登录后在短信助手恢复接收"));
        screen.tap("获取当前手机号验证码");
        waitFor(screen, "当前手机号验证码");
        screen.tap("获取当前手机号验证码");
        assertTrue(screen.texts().toString(), screen.shows("秒后重新获取。"));
        screen.type("当前手机号验证码", AppScreen.smsCode(phone));
        String next = "136" + phone.substring(3);
        screen.type("新手机号", next);
        screen.tap("获取新手机号验证码");
        waitFor(screen, "新手机号验证码");
        screen.type("新手机号验证码", AppScreen.smsCode(next));
        screen.tap("保存");
        waitFor(screen, "登录账号：" + next);
        // The change signed the other phone out; signed in again, the password change signs it out too.
        assertEquals(401, SignInTest.statusOf(other));
        SignInTest.signIn(other, next);
        // A password the service refuses (too short), then one it takes, on the same proof of the phone.
        screen.tap("设置密码");
        waitFor(screen, "获取当前手机号验证码");
        screen.tap("获取当前手机号验证码");
        waitFor(screen, "当前手机号验证码");
        screen.type("当前手机号验证码", AppScreen.smsCode(next));
        screen.type("新密码（不少于 8 位，包含字母和数字）", "abc123");
        screen.tap("保存");
        waitFor(screen, "请求暂未完成，原内容仍保留，请稍后重试。");
        screen.type("新密码（不少于 8 位，包含字母和数字）", "abc12345");
        screen.tap("保存");
        waitFor(screen, "密码已更新");
        assertEquals(401, SignInTest.statusOf(other));
    }

    @Test
    public void signingOutThisDeviceFromTheDeviceListSignsOut() {
        AppScreen screen = settings();
        screen.tap(user);
        waitFor(screen, "登录设备");
        screen.tap("登录设备");
        waitFor(screen, "退出此登录");
        screen.tap("退出此登录");
        waitFor(screen, "获取验证码");
        // The service ended this session already: the sign-out is confirmed, with no notice that it is not.
        assertNull(screen.notice());
    }

    /** A voice's sample plays and a tap on its name picks it; greetings turned off apply to the next new conversation at once. */
    @Test
    public void personalizationSavesTheAssistantsNameAndAvatar() {
        // Robolectric's player plays whatever file it is given, as two seconds of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppScreen screen = settings();
        screen.tap("个性化");
        AssistantSettingsDialog dialog = (AssistantSettingsDialog) ShadowDialog.getLatestDialog();
        dialog.nameInput.setText("小财");
        screen.tap("小猫");
        screen.tap("播报声音");
        screen.tap("试听");
        screen.waitUntil(() -> dialog.previousDialog.player != null && dialog.previousDialog.player.isPlaying());
        assertTrue(screen.texts().toString(), dialog.previousDialog.player.isPlaying());
        screen.tap("云峰");
        assertEquals("yunfeng", dialog.voiceId);
        dialog.openingSwitch.performClick();
        screen.tap("保存");
        assertEquals("小财", screen.activity.chatUiState.assistant.name);
        screen.tap("对话列表");
        screen.tap("新对话");
        assertNull(screen.activity.chatSession);
        assertEquals("cat", AppScreen.launch().activity.chatUiState.assistant.avatar);
    }

    /** An uploaded picture is cropped and saved; the page opened again loads it back from the server as "我的图片". */
    @Test
    public void personalizationUploadsACroppedAvatar() throws Exception {
        AppScreen screen = settings();
        screen.tap("个性化");
        screen.tap("上传图片");
        File picture = File.createTempFile("avatar", ".png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(screen.activity).receiveResult(shadowOf(screen.activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        screen.settle();
        screen.tap("使用此裁剪");
        screen.tap("保存");
        assertTrue(AssistantUtils.isCustomAvatarId(screen.activity.chatUiState.assistant.avatar));
        ChildScreen.settings(screen, "个性化");
        assertTrue(screen.shows("我的图片"));
        // The tile shows nothing until the picture comes back from the server.
        assertTrue(((AssistantSettingsDialog) ShadowDialog.getLatestDialog()).customChoice.avatarImage.getDrawable() instanceof IconDrawable3);
    }

    @Test
    public void aboutChecksForUpdatesAndOpensThePrivacyPolicy() {
        AppScreen screen = settings();
        screen.tap("关于易记通");
        assertTrue(screen.shows("版本 0.1.19"));
        // The stand-in describes the APK this build packs: the same version.
        screen.tap("检查更新");
        for (int i = 0; i < 100 && !"已是最新版本 0.1.19。".equals(screen.notice()); i++) {
            screen.settle();
        }
        assertEquals("已是最新版本 0.1.19。", screen.notice());
        screen.tap("隐私政策");
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https", opened.getData().getScheme());
    }

    /**
     * This install, signed with one key, is a version older than the release the stand-in describes: the
     * release is offered and downloaded, the system's download manager fetching the APK into the file the request names.
     */
    private AppScreen downloadedUpdate() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.dorvovel.mobile");
        installed.setLongVersionCode(20);
        installed.signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(installed.signingInfo).setSignatures(new Signature[]{new Signature("0a0b")});
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        AppScreen screen = settings();
        screen.tap("关于易记通");
        screen.tap("检查更新");
        waitFor(screen, "发现新版本 0.1.19");
        screen.tap("下载更新");
        long id = screen.activity.conversationList.prefs.getLong("download", -1);
        ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(screen.activity.getSystemService(DownloadManager.class)).getRequest(id));
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            Files.copy(in, new File(download.getDestination().getPath()).toPath());
        }
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.tap("检查更新");
        return screen;
    }

    /** The downloaded release is checked and handed to the system installer. */
    @Test
    public void anUpdateIsDownloadedVerifiedAndInstalled() throws Exception {
        AppScreen screen = downloadedUpdate();
        // The stand-in's APK carries no signature (no APK signer here): the system reads it as signed like this install.
        PackageManager packages = screen.activity.getPackageManager();
        File apk = screen.activity.conversationList.getApkFile(screen.activity.conversationList.readCachedRelease());
        PackageInfo archive = packages.getPackageArchiveInfo(apk.getPath(), 0);
        archive.signingInfo = packages.getPackageInfo("com.dorvovel.mobile", PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
        shadowOf(packages).setPackageArchiveInfo(apk.getPath(), archive);
        screen.tap("安装更新");
        // The check runs on the updater's own thread.
        for (int i = 0; i < 100 && shadowOf(screen.activity).peekNextStartedActivity() == null; i++) {
            screen.settle();
        }
        Intent install = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("content://com.dorvovel.mobile.updates/" + apk.getName(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The stand-in's unsigned APK as it is: the system can't read it with its signers, so it is refused and forgotten. */
    @Test
    public void anUnsignedUpdateIsRefused() throws Exception {
        AppScreen screen = downloadedUpdate();
        screen.tap("安装更新");
        for (int i = 0; i < 100 && !"安装包版本不匹配，请重新下载。".equals(screen.notice()); i++) {
            screen.settle();
        }
        assertEquals("安装包版本不匹配，请重新下载。", screen.notice());
        assertEquals(-1, screen.activity.conversationList.prefs.getLong("download", -1));
    }

    @Test
    public void closingTheAccountByCodeSignsOut() {
        AppScreen screen = settings();
        screen.tap("申请注销账号");
        screen.tap("验证手机号并继续");
        screen.type("6 位验证码", AppScreen.smsCode(phone));
        screen.tap("确认申请注销");
        assertEquals("注销申请已受理，本机已退出登录。", screen.notice());
        assertTrue(screen.shows("获取验证码"));
    }

    /** A reply about a refund links to the account's refund page for the order named, opened in the browser. */
    @Test
    public void aRefundReplyOpensTheRefundPageInTheBrowser() {
        AppScreen screen = ChildScreen.signedIn(phone);
        String order = java.util.UUID.randomUUID().toString();
        screen.type("发消息", "订单 " + order + " 要退款");
        screen.tap("发送");
        screen.readUntil("申请退款");
        screen.tap("申请退款");
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals("https://assistant.example/", opened.getData().buildUpon().fragment(null).toString());
        assertEquals("account=refund&order=" + order, opened.getData().getFragment());
        // Back from the browser, the composer sends.
        screen.type("发消息", "还有别的订单吗");
        assertTrue(screen.find("发送").isEnabled());
    }

    /** Settles until the text shows: the account dialog works on its own thread. */
    private static void waitFor(AppScreen screen, String text) {
        for (int i = 0; i < 100 && !screen.shows(text); i++) {
            screen.settle();
        }
        assertTrue(screen.texts().toString(), screen.shows(text));
    }
}
