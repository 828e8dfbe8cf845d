package app.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.dorvovel.mobile.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import recording.RecordingStore;

/**
 * Hold-to-talk capture of the voice composer. start runs RecordTask kind 12 (the microphone loop)
 * on its own thread; the press, a focus loss or a silenced client end it by setting the stop cause
 * once, and the loop posts its capture states (kind 25) and final draft (kind 24) back through
 * mainHandler to onStateChanged and onFinished. state is "idle" whenever no capture runs.
 */
public final class VoiceRecorder {
    public final Context appContext;
    public final AudioManager audioManager;
    public final RecordingStore resources;
    public final Q0.l_2 onStateChanged;
    public final DelegatingFunction engine;
    public final Q0.l_2 onFinished;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The first stop requested for the running capture; later requests don't change it. */
    public final AtomicReference<SendAction> stopCause = new AtomicReference<>();
    public volatile String state = "idle";
    public volatile String stopReason = "";
    /** The request id of the running capture, once the draft is started. */
    public volatile String filePath;
    /** Ends the wait at the 60-second limit without a stop cause (read as an interruption). */
    public volatile boolean cancelled;

    public VoiceRecorder(MainActivity activity, RecordingStore resources, MainActivityHandler onStateChanged, DelegatingFunction engine, ScreenEventHandler onFinished) {
        this.appContext = activity.getApplicationContext();
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        this.resources = resources;
        this.onStateChanged = onStateChanged;
        this.engine = engine;
        this.onFinished = onFinished;
    }

    /** Starts capturing a new draft of the session with the composer's context at the press. */
    public final void start(VoiceSession session, JSONObject context) {
        if (isBusy()) {
            throw new IllegalStateException("录音正在进行。");
        }
        this.stopCause.set(null);
        this.stopReason = "";
        this.cancelled = false;
        this.filePath = null;
        this.state = "starting";
        this.onStateChanged.f(new VoiceCaptureState("starting", 0L, 0, 14));
        new Thread(new RecordTask(session, context, this, 12), "voice-capture").start();
    }

    /** The phase of the capture now, as the composer shows it; "idle" when none runs. */
    public final VoiceCaptureState current() {
        return new VoiceCaptureState(this.state, 0L, 0, 14);
    }

    public final boolean isBusy() {
        return !"idle".equals(this.state);
    }

    /** Busy and not yet told to stop. */
    public final boolean isActive() {
        return isBusy() && this.stopCause.get() == null;
    }

    public final boolean isCapturing() {
        String phase = this.state;
        return "starting".equals(phase) || "recording".equals(phase) || "limit".equals(phase);
    }

    public final boolean isRecording() {
        return "recording".equals(this.state);
    }

    /** Asks the running capture to stop for the given cause; a reason, when given, becomes the draft's. */
    public final void finish(SendAction action, String reason) {
        if (!isBusy()) {
            return;
        }
        // The reason is set before the cause, so the capture thread that sees the cause sees it too.
        if (this.stopCause.get() == null && reason.length() > 0) {
            this.stopReason = reason;
        }
        this.stopCause.compareAndSet(null, action);
    }

    public final void finishCapture(SendAction action, String reason) {
        finish(action, reason);
    }

    /** Stops a running capture without sending it, keeping the recording with the message. */
    public final void interruptIfActive(String message) {
        if (isActive()) {
            finish(SendAction.INTERRUPTED, message);
        }
    }

    public final void showStatus(String message) {
        interruptIfActive(message);
    }
}
