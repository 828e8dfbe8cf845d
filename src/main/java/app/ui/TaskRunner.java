/*
 * Runs one of thirteen jobs picked by kind, casting target to the type that job needs. Most kinds
 * make short calls on UI objects or framework helpers, kind 9 loads emoji font metadata, and kind
 * 5 carries a whole voice-stream upload. The voice job opens the stream, sends queued audio in
 * numbered batches while hashing it, and finishes the stream. It then polls for the transcription
 * and completes voiceStream.result, either normally or exceptionally. It blocks in lock.wait and
 * in each request, and shares chunks, closed, cancelled, error and queuedBytes with the recording
 * side under voiceStream.lock.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.dorvovel.mobile.ShareMembersActivity;
import com.journeyapps.barcodescanner.BarcodeView;

import java.io.ByteArrayOutputStream;
import java.nio.MappedByteBuffer;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.NoSuchElementException;
import java.util.concurrent.CompletableFuture;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Builds the emoji metadata from the fetched font and reports success or failure to the pending callback.
    private final void loadEmojiFont() {
        androidx.emoji2.text.n_2 loader = (androidx.emoji2.text.n_2) this.target;
        // Returns before any font work when loader.h is null. The field is read again under the
        // lock before each report, because the lock is released in between.
        synchronized (loader.d) {
            if (loader.h == null) {
                return;
            }
        }
        try {
            v.i_2 fontInfo = loader.c();
            int resultCode = fontInfo.e;
            if (resultCode == 2) {
                synchronized (loader.d) {
                }
            }
            // Any result code other than 0 fails the load. For example, code 1 becomes "fetchFonts
            // result is not OK. (1)" and reaches the failure callback through the catch below.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            ThemedUiFactory repo;
            // The two trace sections nest and each finally ends one, so the buildTypeface and
            // MetadataRepo.create sections stay balanced even when building throws.
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                A0.a_2 fontHelper = loader.c;
                Context context = loader.a;
                fontHelper.getClass();
                Typeface typeface = r.g_2.a(context, new v.i_2[]{fontInfo}, 0);
                MappedByteBuffer buffer = e.a_2.n(loader.a, fontInfo.a);
                // A missing file buffer or typeface counts as a failure and goes to the failure
                // callback.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    repo = new ThemedUiFactory(typeface, C0.a_2.F(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }
            // The built repo is reported only if a callback is still set; loader.b() then runs on
            // both the success path and the failure path.
            synchronized (loader.d) {
                C0.a_2 loadCallback = loader.h;
                if (loadCallback != null) {
                    loadCallback.E(repo);
                }
            }
            loader.b();
        } catch (Throwable failure) {
            synchronized (loader.d) {
                C0.a_2 failureCallback = loader.h;
                if (failureCallback != null) {
                    failureCallback.D(failure);
                }
            }
            loader.b();
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((kotlin.jvm.functions.Function0) this.target).invoke();
                break;
            case 1:
                ((AudioPlayerDialog) this.target).dismiss();
                break;
            case 2:
                SettingsDialog settingsDialog = (SettingsDialog) this.target;
                settingsDialog.scrollView.scrollTo(0, settingsDialog.scrollOffset);
                break;
            case 3:
                HoldPressHandler holdPressHandler = (HoldPressHandler) this.target;
                // Kind 3 runs after a press has been held. It acts only if the press is still down
                // and the view is shown with window focus, then asks holdStart whether a hold
                // begins at downY and stores the answer in holding.
                if (holdPressHandler.pressed) {
                    View view = holdPressHandler.textView;
                    if (view.isShown() && view.hasWindowFocus()) {
                        holdPressHandler.dragged = true;
                        Float downY = holdPressHandler.downY;
                        Boolean started = (Boolean) holdPressHandler.holdStart.f(downY);
                        holdPressHandler.holding = started.booleanValue();
                        if (started.booleanValue()) {
                            // Once a hold has started, the parent is told not to intercept
                            // touches, so a scrolling container does not take over the gesture.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        }
                    }
                }
                break;
            case 4:
                ShareMembersActivity shareMembersActivity = (ShareMembersActivity) this.target;
                int shareInitMarker = ShareMembersActivity.defaultIndex;
                // Duration 0 is Toast.LENGTH_SHORT; the activity finishes right after the toast is
                // queued.
                Toast.makeText(shareMembersActivity, "已发送", 0).show();
                shareMembersActivity.finish();
                break;
            case 5:
                VoiceStream voiceStream = (VoiceStream) this.target;
                voiceStream.getClass();
                try {
                    // A stream already finished before opening fails at once with the
                    // cancelled-recording message and goes to the catch below.
                    if (voiceStream.isFinished()) {
                        throw new InterruptedException("录音已取消。");
                    }
                    // Opens the server stream with requestId set to streamId, for 16-bit
                    // little-endian PCM at 16000 Hz on one channel.
                    JSONObject opened = voiceStream.transport.postJson("/v1/voice/streams", voiceStream.scope.workspace, new JSONObject().put("requestId", voiceStream.streamId).put("format", "pcm_s16le").put("sampleRate", 16000).put("channels", 1));
                    voiceStream.verifyReceipt(opened);
                    // The server must answer state recording with nextSequence 0. A missing
                    // nextSequence reads as -1, so it also fails with a 409.
                    if (!AssistantUtils.optStringOrEmpty("state", opened).equals("recording") || opened.optInt("nextSequence", -1) != 0) {
                        throw new ApiErrorException(409, "voice_stream_not_ready", "这段语音的接收状态已变化，录音已保留。");
                    }
                    // The digest is fed a batch only after the server confirms it, so the hash
                    // sent with finish covers exactly the confirmed batches, in order.
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    int sequence = 0;
                    while (true) {
                        byte[] batch;
                        // Waits for recorded audio and joins queued chunks into one batch of at most 64 KiB.
                        synchronized (voiceStream.lock) {
                            // The loop guards against spurious wakeups. The recording side must
                            // notify on lock after adding a chunk or setting closed, cancelled or
                            // error, or this thread waits forever.
                            while (voiceStream.chunks.isEmpty() && !voiceStream.closed && !voiceStream.cancelled && voiceStream.error == null) {
                                voiceStream.lock.wait();
                            }
                            // An error outranks cancellation, which outranks queued data, so a
                            // failure is never hidden by remaining audio.
                            Exception pendingError = voiceStream.error;
                            if (pendingError != null) {
                                throw pendingError;
                            }
                            if (voiceStream.cancelled) {
                                throw new InterruptedException("录音已取消。");
                            }
                            // Example: with 40000 and 30000 bytes queued, the first chunk is
                            // taken. Adding the second would give 70000, which exceeds 65536, so
                            // it waits for the next batch. queuedBytes drops by each taken chunk's
                            // length.
                            if (!voiceStream.chunks.isEmpty()) {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(65536);
                                while (!voiceStream.chunks.isEmpty()) {
                                    int size = byteArrayOutputStream.size();
                                    E0.k queue = voiceStream.chunks;
                                    if (queue.isEmpty()) {
                                        throw new NoSuchElementException("ArrayDeque is empty.");
                                    }
                                    if (size + ((byte[]) queue.b[queue.a]).length > 65536) {
                                        break;
                                    }
                                    byte[] chunk = (byte[]) voiceStream.chunks.removeFirst();
                                    voiceStream.queuedBytes -= chunk.length;
                                    byteArrayOutputStream.write(chunk);
                                }
                                batch = byteArrayOutputStream.toByteArray();
                            } else {
                                // A null batch means the queue is empty and, since error and
                                // cancel threw above, closed is set: recording has ended.
                                batch = null;
                            }
                        }
                        if (batch == null) {
                            synchronized (voiceStream.lock) {
                                Exception finalError = voiceStream.error;
                                if (finalError != null) {
                                    throw finalError;
                                }
                                if (voiceStream.cancelled) {
                                    throw new InterruptedException("录音已取消。");
                                }
                            }
                            voiceStream.listener.b();
                            // active is set before the finish request, so from here on a failure
                            // no longer posts /cancel in the catch below.
                            voiceStream.active = true;
                            voiceStream.continuation.e(voiceStream.streamId, RecordingStep.FINISH_SENT);
                            // chunks carries the count of confirmed batches, which equals the next
                            // sequence number.
                            JSONObject finished = voiceStream.post("/finish", new JSONObject().put("chunks", sequence).put("pcmSha256", E0.l_2.Z(messageDigest.digest(), new ValueMapper(19))));
                            long deadline = ((Number) voiceStream.encoder.b()).longValue() + 30000;
                            long pollDelay = 100;
                            // Polls the transcription until it leaves "processing" or 30 seconds have passed.
                            while (AssistantUtils.optStringOrEmpty("state", finished).equals("processing") && ((Number) voiceStream.encoder.b()).longValue() < deadline) {
                                // Each wait is the smaller of the poll delay and the time left, at
                                // least 1. The first wait is 100 and later ones are 200; for
                                // example, 150 left gives a wait of 150.
                                Q0.l_2 sleeper = voiceStream.decoder;
                                long remaining = deadline - ((Number) voiceStream.encoder.b()).longValue();
                                if (remaining < 1) {
                                    remaining = 1;
                                }
                                sleeper.f(Math.min(pollDelay, remaining));
                                finished = ApiRequests.postJsonDefault(voiceStream.transport, "/v1/voice/transcriptions/" + voiceStream.streamId, null, voiceStream.scope.workspace, 2);
                                voiceStream.verifyReceipt(finished);
                                pollDelay = 200;
                            }
                            // After a timeout the reply still says processing, FINAL_RECEIVED is
                            // not recorded, and result is completed with that reply anyway.
                            if (!AssistantUtils.optStringOrEmpty("state", finished).equals("processing")) {
                                voiceStream.continuation.e(voiceStream.streamId, RecordingStep.FINAL_RECEIVED);
                            }
                            voiceStream.result.complete(finished);
                            break;
                        } else {
                            // Each batch is sent Base64-encoded with its sequence. The reply must
                            // say recording or processing and expect sequence + 1; after sending 3
                            // it must say 4, or a 409 ends the upload.
                            JSONObject chunkBody = new JSONObject().put("sequence", sequence).put("pcmBase64", Base64.getEncoder().encodeToString(batch));
                            Intrinsics.checkNotNullExpressionValue(chunkBody, "put(...)");
                            JSONObject chunkResponse = voiceStream.post("/chunks", chunkBody);
                            if (!C0.a_2.N(new String[]{"recording", "processing"}).contains(AssistantUtils.optStringOrEmpty("state", chunkResponse)) || chunkResponse.optInt("nextSequence", -1) != sequence + 1) {
                                throw new ApiErrorException(409, "voice_chunk_unconfirmed", "语音片段尚未确认，录音已保留，可重试。");
                            }
                            sequence++;
                            messageDigest.update(batch);
                        }
                    }
                } catch (Exception failure) {
                    // The first recorded error wins: an error already set by the recording side is
                    // kept over this one. Queued audio and counters are reset.
                    synchronized (voiceStream.lock) {
                        Exception recordedError = voiceStream.error;
                        if (recordedError == null) {
                            recordedError = failure;
                        }
                        voiceStream.error = recordedError;
                        voiceStream.chunks.clear();
                        voiceStream.queuedBytes = 0;
                        voiceStream.bufferedCount = 0;
                    }
                    // If finish was not yet sent, the server stream is cancelled on a best-effort
                    // basis. Any failure of that request is swallowed, so the stored error is what
                    // gets reported.
                    if (!voiceStream.active) {
                        try {
                            voiceStream.post("/cancel", new JSONObject());
                        } catch (Throwable ignored) {
                        }
                    }
                    // result is completed exceptionally with the error stored under the lock,
                    // which may be the recording side's error rather than failure.
                    CompletableFuture completableFuture = voiceStream.result;
                    Exception reported;
                    synchronized (voiceStream.lock) {
                        reported = voiceStream.error;
                        Intrinsics.checkNotNull(reported);
                    }
                    completableFuture.completeExceptionally(reported);
                }
                break;
            case 6:
                ComponentActivity componentActivity = (ComponentActivity) this.target;
                componentActivity.invalidateMenu();
                break;
            case 7:
                androidx.activity.k reporter = (androidx.activity.k) this.target;
                // Kind 7 runs reporter.b at most once: it is cleared after running, so a repeated
                // run does nothing.
                Runnable pending = reporter.b;
                if (pending != null) {
                    pending.run();
                    reporter.b = null;
                    break;
                }
                break;
            case 8:
                androidx.activity.l_2.a((androidx.activity.l_2) this.target);
                break;
            case 9:
                loadEmojiFont();
                break;
            case 10:
                androidx.lifecycle.E_2 lifecycleOwner = (androidx.lifecycle.E_2) this.target;
                Intrinsics.checkNotNullParameter(lifecycleOwner, "this$0");
                // Kind 10 dispatches ON_PAUSE and sets c when b is 0. ON_STOP follows only when a
                // is also 0 and c is set, and then d is set.
                if (lifecycleOwner.b == 0) {
                    lifecycleOwner.c = true;
                    lifecycleOwner.f.e(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (lifecycleOwner.a == 0 && lifecycleOwner.c) {
                    lifecycleOwner.f.e(androidx.lifecycle.m_2.ON_STOP);
                    lifecycleOwner.d = true;
                    break;
                }
                break;
            case 11:
                s0.g_2.a((BarcodeView) ((C.j_2) this.target).b);
                break;
            default:
                t0.b_2 scheduler = ((t0.a_2) this.target).a;
                scheduler.b = false;
                scheduler.a();
                break;
        }
    }
}
