package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.os.Build;

import app.ui.ApiClient;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.TestBackend;

/** The QR scanner of the settings' "扫一扫": a desktop sign-in, a team invite and a receiving-phone binding. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private final String phone = "138" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));
    private final ApiClient desktop = SignInTest.client();

    @Before
    public void backend() throws Exception {
        DeviceKeyStore.install();
        TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Opens the scanner from the settings and shows it a frame holding text as a QR code. */
    static ChildScreen<AppLoginScannerActivity> scan(AppScreen main, String text) throws Exception {
        return scan(main, new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240));
    }

    /** Opens the scanner from the settings and shows it a 240 × 240 frame of these dark and light pixels. */
    static ChildScreen<AppLoginScannerActivity> scan(AppScreen main, BitMatrix matrix) {
        ChildScreen.settings(main, "扫一扫");
        ChildScreen<AppLoginScannerActivity> scanner = ChildScreen.next(main.activity, AppLoginScannerActivity.class, a -> a.executor);
        // ZXing finds no code in about one perfect frame of seventy; the camera then sees it turned a quarter.
        for (int turn = 0; turn < 2; turn++) {
            Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    frame.setPixel(x, y, (turn == 0 ? matrix.get(x, y) : matrix.get(239 - y, x)) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            if (scanner.activity.scanner.onFrame(frame) != null) {
                break;
            }
        }
        scanner.settle();
        return scanner;
    }

    @Test
    public void desktopSignInIsConfirmed() throws Exception {
        AppScreen main = ChildScreen.signedIn(phone);
        JSONObject ticket = desktop.postJson("/v1/auth/qr", null, new JSONObject().put("device", "办公电脑 Chrome"));
        ChildScreen<AppLoginScannerActivity> scanner = scan(main, ticket.getString("qr"));
        assertTrue(scanner.texts().toString(), scanner.shows("请确认是你本人正在登录"));
        assertTrue(scanner.shows("办公电脑 Chrome"));
        scanner.tap("确认登录");
        assertTrue(scanner.texts().toString(), scanner.shows("已确认登录"));
        String state = "/v1/auth/qr/" + ticket.getString("id") + "?secret=" + ticket.getString("secret");
        assertEquals("approved", desktop.postJson(state, null, null).getString("state"));
    }

    /** Another account's team invites this phone; the QR its team settings show (the stand-in's qrImage) opens the join dialog. */
    @Test
    public void teamInviteOpensTheJoinDialog() throws Exception {
        AppScreen main = ChildScreen.signedIn(phone);
        String image = new TeamTest().invite(phone).getString("qrImage");
        byte[] png = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap shown = BitmapFactory.decodeByteArray(png, 0, png.length);
        BitMatrix dark = new BitMatrix(shown.getWidth(), shown.getHeight());
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                if ((shown.getPixel(x, y) & 0xFFFFFF) == 0) {
                    dark.set(x, y);
                }
            }
        }
        ChildScreen<AppLoginScannerActivity> scanner = scan(main, dark);
        assertTrue(scanner.activity.isFinishing());
        shadowOf(main.activity).receiveResult(scanner.intent, Activity.RESULT_OK, shadowOf(scanner.activity).getResultIntent());
        main.settle();
        assertTrue(main.texts().toString(), main.shows("邀请你一起协作"));
    }

    @Test
    public void receivingPhoneBindingOpensTheSmsAssistantPaired() throws Exception {
        AppScreen main = ChildScreen.signedIn(phone);
        String token = "t".repeat(74);
        ChildScreen<AppLoginScannerActivity> scanner = scan(main, "dorvovel://sms-bind/" + main.activity.currentWorkspace.workspace + "/" + token);
        ChildScreen<SmsVerificationActivity> sms = ChildScreen.next(scanner.activity, SmsVerificationActivity.class, a -> a.executor);
        assertTrue(sms.texts().toString(), sms.shows("个人账号"));
        assertTrue(sms.shows(Build.MANUFACTURER + " " + Build.MODEL));
        assertTrue(sms.shows("已暂停接收"));
    }

    /** A used sign-in code, text that is none of the three kinds, and a binding of a team that isn't the account's. */
    @Test
    public void scansThatCantGoOn() throws Exception {
        AppScreen main = ChildScreen.signedIn(phone);
        JSONObject ticket = desktop.postJson("/v1/auth/qr", null, new JSONObject().put("device", "办公电脑"));
        scan(main, ticket.getString("qr")).tap("确认登录");
        ChildScreen<AppLoginScannerActivity> again = scan(main, ticket.getString("qr"));
        assertTrue(again.texts().toString(), again.shows("二维码已失效"));
        assertTrue(scan(main, "https://example.org/").shows("请扫描云账通的登录、团队邀请或收码手机绑定二维码。"));
        ChildScreen<AppLoginScannerActivity> other = scan(main, "dorvovel://sms-bind/" + java.util.UUID.randomUUID() + "/" + "k".repeat(74));
        assertTrue(other.texts().toString(), other.shows("这个收码手机绑定不属于当前账号的团队。"));
    }
}
