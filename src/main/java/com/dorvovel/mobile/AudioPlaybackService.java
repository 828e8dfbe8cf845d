/*
 * Runs audio playback as a foreground service that mirrors the shared AudioPlaybackManager state
 * into a MediaSession and a media-style notification. onCreate sets up the notification channel,
 * the session, a manager listener and a receiver for the audio-becoming-noisy broadcast, then
 * publishes the first notification; onDestroy undoes these in reverse. Notification buttons come
 * back as start intents for this service, and onStartCommand maps their action to stop, a
 * play/pause toggle or a 15000 seek step. After each command, updateNotification republishes
 * session state, metadata and the notification, and it stops the service once the manager no
 * longer wants playback.
 */
package com.dorvovel.mobile;

import core.ArtworkCache;

import runtime.NullChecks;

import app.ui.AudioNotificationSupplier;
import app.ui.AudioPlaybackManager;
import app.ui.ConnectivityReceiver;
import app.ui.PlaybackCallback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.IBinder;

public final class AudioPlaybackService extends Service {
    public static final int DEFAULT;

    /**
     * Assigned in onCreate; every later read checks for null and throws through NullChecks, so
     * methods reading it must not run before onCreate.
     */
    public MediaSession mediaSession;

    /**
     * Supplies the notification's large icon; updateNotification casts its getValue result to
     * Bitmap on each refresh.
     */
    public final ArtworkCache artworkLoader = new ArtworkCache(new AudioNotificationSupplier(this, 0));

    /**
     * Added to AudioPlaybackManager.listeners in onCreate and removed in onDestroy, so the manager
     * reaches this service only while it is alive.
     */
    public final AudioNotificationSupplier stateListener = new AudioNotificationSupplier(this, 1);

    public final ConnectivityReceiver becomingNoisyReceiver = new ConnectivityReceiver();

    /**
     * Builds a PendingIntent that restarts this service with the given action for onStartCommand
     * to handle. The action's hashCode is the request code, so each action string keeps its own
     * PendingIntent, and a repeat call for the same action updates it instead of adding another.
     */
    public final PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, AudioPlaybackService.class);

        // FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT
        return PendingIntent.getService(this, action.hashCode(), intent.setAction(action), 201326592);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // The channel id must match the one the notification builder uses in updateNotification.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("audio-playback", "\u97f3\u9891\u64ad\u653e", 2));
        MediaSession newSession = new MediaSession(this, "\u8d22\u7cbe\u7075\u97f3\u9891");
        this.mediaSession = newSession;
        newSession.setCallback(new PlaybackCallback());
        MediaSession session = this.mediaSession;
        if (session != null) {
            session.setActive(true);
            // The session is activated and the listener registered before updateNotification, so
            // the first notification already reflects a live session.
            AudioPlaybackManager.listeners.add(this.stateListener);
            IntentFilter intentFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");

            // 4 = RECEIVER_NOT_EXPORTED
            registerReceiver(this.becomingNoisyReceiver, intentFilter, 4);
            updateNotification();
            return;
        }
        NullChecks.throwUninitialized("session");
        throw null;
    }

    @Override
    public final void onDestroy() {
        // Removing the listener first keeps the manager from calling into a service that is
        // tearing down; the session is released last.
        AudioPlaybackManager.listeners.remove(this.stateListener);
        unregisterReceiver(this.becomingNoisyReceiver);
        MediaSession session = this.mediaSession;
        if (session != null) {
            session.release();
            super.onDestroy();
        } else {
            NullChecks.throwUninitialized("session");
            throw null;
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or an action outside the four cases, dispatches nothing, but the
        // notification is still refreshed below.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "close":
                    AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;

                    AudioPlaybackManager.stop();
                    break;
                // 'play' is a toggle: it pauses when playing and resumes otherwise, so one
                // notification button serves both.
                case "play":
                    AudioPlaybackManager audioPlaybackManager2 = AudioPlaybackManager.INSTANCE;

                    if (AudioPlaybackManager.isPlaying()) {
                        AudioPlaybackManager.pause();
                    } else {
                        audioPlaybackManager2.resume();
                    }
                    break;
                case "back":
                    AudioPlaybackManager audioPlaybackManager3 = AudioPlaybackManager.INSTANCE;

                    // Moves 15000 back in getPosition's units; for example, 40000 becomes 25000.
                    AudioPlaybackManager.seekTo(AudioPlaybackManager.getPosition() - 15000);
                    break;
                case "forward":
                    AudioPlaybackManager audioPlaybackManager4 = AudioPlaybackManager.INSTANCE;

                    AudioPlaybackManager.seekTo(AudioPlaybackManager.getPosition() + 15000);
                    break;
            }
        }
        updateNotification();
        // 2 is START_NOT_STICKY: after the process is killed, the system does not recreate the
        // service on its own.
        return 2;
    }

    public final void updateNotification() {
        AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
        // Preparing takes priority over playing; the PlaybackState codes are 6 buffering, 3
        // playing and 2 paused.
        int state = AudioPlaybackManager.preparing ? 6 : AudioPlaybackManager.isPlaying() ? 3 : 2;
        MediaSession session = this.mediaSession;
        if (session == null) {
            NullChecks.throwUninitialized("session");
            throw null;
        }

        // A speed of 0 while not playing stops controllers from advancing the reported position on
        // their own.
        session.setPlaybackState(new PlaybackState.Builder().setActions(847L).setState(state, AudioPlaybackManager.getPosition(), AudioPlaybackManager.isPlaying() ? AudioPlaybackManager.playbackSpeed : 0.0f).build());
        MediaSession metadataSession = this.mediaSession;
        if (metadataSession == null) {
            NullChecks.throwUninitialized("session");
            throw null;
        }

        metadataSession.setMetadata(new MediaMetadata.Builder().putString("android.media.metadata.TITLE", AudioPlaybackManager.title).putString("android.media.metadata.ARTIST", "\u8d22\u7cbe\u7075 \u00b7 AI \u5408\u6210\u8bed\u97f3").putLong("android.media.metadata.DURATION", AudioPlaybackManager.getDuration()).build());
        PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(536870912), 201326592);

        // The notification is ongoing only while playing, so a paused one can be swiped away; the
        // swipe fires the 'close' delete intent, which stops playback. Actions are added as back,
        // play/pause, forward, matching indexes 0, 1 and 2 for the compact view.
        Notification.Builder builderShowActionsInCompactView = new Notification.Builder(this, "audio-playback").setSmallIcon(android.R.drawable.ic_media_play).setLargeIcon((Bitmap) this.artworkLoader.getValue()).setContentTitle(AudioPlaybackManager.title).setContentText(AudioPlaybackManager.getStatusText()).setContentIntent(activity).setVisibility(0).setOnlyAlertOnce(true).setOngoing(AudioPlaybackManager.isPlaying()).setDeleteIntent(actionIntent("close")).addAction(new Notification.Action.Builder(android.R.drawable.ic_media_rew, "\u540e\u9000 15 \u79d2", actionIntent("back")).build()).addAction(new Notification.Action.Builder(AudioPlaybackManager.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, AudioPlaybackManager.isPlaying() ? "\u6682\u505c" : "\u64ad\u653e", actionIntent("play")).build()).addAction(new Notification.Action.Builder(android.R.drawable.ic_media_ff, "\u524d\u8fdb 15 \u79d2", actionIntent("forward")).build());
        Notification.MediaStyle mediaStyle = new Notification.MediaStyle();
        MediaSession styleSession = this.mediaSession;
        if (styleSession == null) {
            NullChecks.throwUninitialized("session");
            throw null;
        }
        Notification notificationBuild = builderShowActionsInCompactView.setStyle(mediaStyle.setMediaSession(styleSession.getSessionToken()).setShowActionsInCompactView(0, 1, 2)).build();

        NullChecks.requireResult("build(...)", notificationBuild);
        // startForeground runs on every path before the possible stop below, so the service enters
        // the foreground even on a refresh that then ends it.
        startForeground(104, notificationBuild, 2);
        if (AudioPlaybackManager.wantPlaying) {
            return;
        }
        // Once playback is no longer wanted, stopForeground(1) removes the notification along with
        // foreground status, and stopSelf ends the service.
        stopForeground(1);
        stopSelf();
    }

    static {
        DEFAULT = 0;
    }
}
