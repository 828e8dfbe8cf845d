package com.dorvovel.mobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

/**
 * The SMS assistant's foreground service: while it runs, the process stays alive so that
 * SmsVerificationReceiver can take incoming codes. ApiRequests.ensureSmsService starts it once
 * a session and an SMS identity exist, and stopSmsService stops it and clears running.
 */
public final class SmsReceivingService extends Service {
    public static boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("sms-receiving", "短信助手", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, "sms-receiving")
                .setSmallIcon(android.R.drawable.sym_action_email)
                .setContentTitle("短信助手")
                .setContentText("正在接收验证码短信")
                .setOngoing(true)
                .build();
        startForeground(105, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
