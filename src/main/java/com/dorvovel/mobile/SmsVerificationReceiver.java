package com.dorvovel.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import app.ui.ApiRequests;
import app.ui.AssistantUtils;
import app.ui.SmsVerificationRelay;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Receives SMS_RECEIVED for the SMS assistant (declared in the manifest, where its enabled state
 * is what AssistantUtils' receiver health reads). Each message is noted in the receiver health
 * record ("processing", then "finished" or "failed") and handed to SmsVerificationRelay off the
 * main thread; the receiving service is kept running while a session and an SMS identity exist.
 */
public final class SmsVerificationReceiver extends BroadcastReceiver {
    public static int DEFAULT_FLAGS;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0 || parts[0] == null) {
            return;
        }
        String eventId = UUID.randomUUID().toString();
        synchronized (AssistantUtils.prefsLock) {
            try {
                AssistantUtils.saveSmsReceiverState(context, new JSONObject().put("id", eventId).put("at", System.currentTimeMillis())
                        .put("state", "processing").put("foreground", SmsReceivingService.running));
            } catch (Exception e) {
                AssistantUtils.prefsWriteFailed = true;
            }
        }
        PendingResult pending = goAsync();
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            String state;
            try {
                state = SmsVerificationRelay.relay(appContext, eventId, parts) ? "finished" : "failed";
            } catch (Exception e) {
                state = "failed";
            }
            AssistantUtils.updateSmsHealthState(appContext, eventId, state);
            if (pending != null) {
                pending.finish();
            }
        }).start();
        ApiRequests.ensureSmsService(context);
    }
}
