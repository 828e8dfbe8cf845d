package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Telephony;

import app.ui.ApiClient;
import app.ui.AssistantUtils;
import app.ui.SmsVerificationRelay;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.TestBackend;

/** The SMS assistant: this phone, bound as a receiving phone, passes the texts it receives on to the service. */
@RunWith(RobolectricTestRunner.class)
public class SmsAssistantTest {
    private final String phone = "137" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        DeviceKeyStore.install();
        TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS);
    }

    /** An SMS_RECEIVED broadcast of one GSM text (UCS-2) from sender, as the radio sends it. */
    static Intent sms(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(sender.length());
        pdu.write(0x81);
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0); // protocol
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x23}); // 26-12-16 12:00:00 +08
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.writeBytes(body);
        return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /** The SMS assistant on this phone for the workspace, bound by a scanned binding code and receiving. */
    private ChildScreen<SmsVerificationActivity> receiving(AppScreen main, String workspace) throws Exception {
        String binding = "dorvovel://sms-bind/" + workspace + "/" + "k".repeat(74);
        ChildScreen<AppLoginScannerActivity> scanner = ScannerTest.scan(main, binding);
        ChildScreen<SmsVerificationActivity> sms = ChildScreen.next(scanner.activity, SmsVerificationActivity.class, a -> a.executor);
        sms.tap("开启接收");
        return sms;
    }

    @Test
    public void receivedCodesArePassedOn() throws Exception {
        AppScreen main = ChildScreen.signedIn(phone);
        ChildScreen<SmsVerificationActivity> sms = receiving(main, main.activity.currentWorkspace.workspace);
        assertTrue(sms.texts().toString(), sms.shows("正在接收验证码短信"));
        assertTrue(SmsReceivingService.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName()));
        RuntimeEnvironment.getApplication().sendBroadcast(sms("1069000123", "【平台】验证码 482913，5 分钟内有效。"));
        String device = AssistantUtils.optStringOrEmpty("id", sms.activity.loadPairingRecord());
        ApiClient api = (ApiClient) SmsVerificationRelay.createClient(sms.activity).target;
        JSONArray kept = null;
        for (int i = 0; i < 100 && kept == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            kept = api.postJson("/v1/sms-devices/" + device, main.activity.currentWorkspace.workspace, null).optJSONArray("messages");
        }
        assertEquals("【平台】验证码 482913，5 分钟内有效。", kept.getJSONObject(0).getString("body"));
        assertEquals("1069000123", kept.getJSONObject(0).getString("sender"));
        sms.tap("最近处理");
        // The receiver marks the record passed on after the service's answer: the page shows it on a redraw.
        for (int i = 0; i < 50 && !sms.shows("1069000123 · 已转交"); i++) {
            Thread.sleep(100);
            sms.activity.refreshUi();
            sms.settle();
        }
        assertTrue(sms.texts().toString(), sms.shows("1069000123 · 已转交"));
        // Bound for the team too, each binding shows its own state: the team's pause leaves the personal one receiving.
        ChildScreen<SmsVerificationActivity> team = receiving(main, main.activity.chatUiState.organizations.stream().filter(o -> !o.personal).findFirst().get().orgId);
        team.tap("暂停接收");
        assertTrue(team.shows("已暂停接收") && sms.activity.loadPairingRecord().optBoolean("active"));
    }

    @Test
    public void aNumberCheckPassesWhenItsTextArrives() throws Exception {
        AppScreen main = ChildScreen.signedIn(phone);
        ChildScreen<SmsVerificationActivity> sms = receiving(main, main.activity.currentWorkspace.workspace);
        sms.tap("号码检测");
        sms.type("其它号码", "13900001111");
        sms.tap("检测这个号码");
        assertTrue(sms.texts().toString(), sms.shows("13900001111 · 检测中，等待测试短信"));
        RuntimeEnvironment.getApplication().sendBroadcast(sms("1069000999", "【测试】收码手机检测短信"));
        for (int i = 0; i < 100 && !sms.shows("13900001111 · 已收到测试短信"); i++) {
            Thread.sleep(100);
            sms.tap("刷新");
        }
        assertTrue(sms.texts().toString(), sms.shows("13900001111 · 已收到测试短信"));
    }
}
