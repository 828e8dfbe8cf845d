package com.dorvovel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import app.ui.AudioPlaybackManager;
import app.ui.AudioPlayerDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.TestBackend;

/** Voice input and audio playback, through MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAudioTest {
    private final String phone = "135" + (10_000_000 + ThreadLocalRandom.current().nextInt(89_999_999));

    @Before
    public void backend() throws Exception {
        DeviceKeyStore.install();
        TestBackend.start();
    }

    @After
    public void microphone() {
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears a tone of this loudness, in real time: 320 samples each 20 ms. */
    private static void microphoneHears(int loudness) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (loudness * Math.sin(sample++ * 2 * Math.PI * 440 / 16000));
                }
                return size;
            }
        });
    }

    /** Holds the hold-to-talk button, once it records, for about a second and lets go. */
    private static void holdToTalk(AppScreen screen) throws Exception {
        shadowOf(screen.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.controller.windowFocusChanged(true);
        screen.tap("切换到按住说话");
        View hold = screen.find("按住 说话");
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(screen.texts().toString(), screen.waitFor("松手发送"));
        Thread.sleep(1000);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        screen.settle();
    }

    @Test
    public void aHeldRecordingIsSentAsItsTranscript() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        microphoneHears(8000);
        holdToTalk(screen);
        assertTrue(screen.texts().toString(), screen.waitFor("秒的语音）"));
    }

    /** A silent recording has no transcript: nothing is sent and the user is told. */
    @Test
    public void aSilentRecordingSendsNothing() throws Exception {
        AppScreen screen = ChildScreen.signedIn(phone);
        microphoneHears(0);
        holdToTalk(screen);
        screen.waitUntil(() -> screen.notice() != null);
        assertEquals("没有识别到文字，请重新录音。", screen.notice());
        assertFalse(screen.texts().toString(), screen.shows("你说"));
    }

    @Test
    public void aReplyIsReadAloud() throws Exception {
        // Robolectric's player plays whatever file it is given, as two seconds of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.type("发消息", "念一下本月的收支");
        screen.tap("发送");
        screen.readUntil("朗读");
        screen.tap("朗读");
        screen.waitUntil(AudioPlaybackManager::isPlaying);
        assertTrue(AudioPlaybackManager.getStatusText(), AudioPlaybackManager.isPlaying());
        // The stand-in's speech for the reply, and the playback service with its notification, started as Android would.
        assertEquals("RIFF", new String(Files.readAllBytes(AudioPlaybackManager.tempFile.toPath()), 0, 4, "US-ASCII"));
        Intent service = shadowOf(screen.activity.getApplication()).getNextStartedService();
        ServiceController<AudioPlaybackService> playback = Robolectric.buildService(AudioPlaybackService.class, service).create().startCommand(0, 1);
        assertEquals(AudioPlaybackManager.title, shadowOf(playback.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        // The notification's play button pauses.
        playback.withIntent(new Intent(service).setAction("play")).startCommand(0, 2);
        assertFalse(AudioPlaybackManager.isPlaying());
    }

    /** An explanation asked for comes as an audio file: its card plays it in the player sheet. */
    @Test
    public void anAudioExplanationPlaysInThePlayer() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppScreen screen = ChildScreen.signedIn(phone);
        screen.type("发消息", "讲解一下本月的收支");
        screen.tap("发送");
        screen.readUntil("打开本条回复播放器");
        screen.tap("打开本条回复播放器");
        screen.waitUntil(AudioPlaybackManager::isPlaying);
        assertTrue(screen.texts().toString(), screen.shows("正在收听") && screen.shows("本条回复"));
        assertEquals("RIFF", new String(Files.readAllBytes(AudioPlaybackManager.tempFile.toPath()), 0, 4, "US-ASCII"));
        // The sheet's speed menu sets the speed, and its download saves the audio where the user chooses.
        screen.tap("播放速度");
        AudioPlayerDialog sheet = (AudioPlayerDialog) ShadowDialog.getShownDialogs().stream().filter(AudioPlayerDialog.class::isInstance).findFirst().get();
        ChildScreen.find(sheet.popupWindow.getContentView(), "1.5 倍速").performClick();
        assertEquals(1.5f, AudioPlaybackManager.playbackSpeed, 0f);
        assertTrue(sheet.downloadButton.isEnabled());
        screen.tap("下载音频");
        ShadowActivity.IntentForResult save = shadowOf(screen.activity).getNextStartedActivityForResult();
        File saved = File.createTempFile("audio", ".mp3");
        shadowOf(screen.activity).receiveResult(save.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        screen.waitUntil(() -> "音频已保存。".equals(screen.notice()));
        assertEquals("音频已保存。", screen.notice());
        assertEquals("RIFF", new String(Files.readAllBytes(saved.toPath()), 0, 4, "US-ASCII"));
    }
}
