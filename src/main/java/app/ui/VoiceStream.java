/*
 * Streams recorded audio of two-byte samples to a voice stream endpoint while recording goes on.
 * onImageBytes gathers bytes into 6400-byte chunks and queues each full one, onReady closes input
 * and queues the remainder, and cancel drops everything pending. The constructor hands this stream
 * to a TaskRunner on its own single-thread executor. Results arrive through the future that
 * awaitResult blocks on, and all mutable state is changed under the lock with notifyAll
 * afterwards.
 */
package app.ui;

import collections.ChunkQueue;
import collections.StringBuilders;
import app.functions.Action2;
import app.check.Intrinsics.Checks;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class VoiceStream implements ImagePickerCallback {

    public final ApiClient transport;

    public final LedgerScope scope;

    public final String streamId;

    public final Q0.a_2 listener;

    public final Q0.a_2 encoder;

    public final Q0.l_2 decoder;

    public final Action2 continuation;

    /**
     * Guards the chunk queue, buffer, counts, flags and error; each mutator holds it and ends with
     * notifyAll.
     */
    public final Object lock;

    public final ChunkQueue chunks;

    /**
     * The chunk being filled. Once queued it is replaced rather than reused, so a queued array is
     * never written again.
     */
    public byte[] buffer;

    public int bufferedCount;

    /**
     * Bytes waiting in chunks, counted together with bufferedCount against the backpressure limit.
     */
    public int queuedBytes;

    public boolean closed;

    public boolean cancelled;

    public Exception error;

    public volatile boolean workerDone;

    /** Set by the worker once /finish is posted; from then on a failure no longer posts /cancel. */
    public boolean active;

    public final CompletableFuture result;

    public VoiceStream(ApiClient client, LedgerScope scope, String streamId, ValueTask listener, Action2 continuation) {
        KeyTask encoder = new KeyTask(17);
        ValueMapper decoder = new ValueMapper(18);
        Checks.checkParameter("transport", client);
        Checks.checkParameter("scope", scope);
        this.transport = client;
        this.scope = scope;
        this.streamId = streamId;
        this.listener = listener;
        this.encoder = encoder;
        this.decoder = decoder;
        this.continuation = continuation;
        this.lock = new Object();
        this.chunks = new ChunkQueue();
        this.buffer = new byte[6400];
        this.result = new CompletableFuture();
        ExecutorService service = Executors.newSingleThreadExecutor();
        // The id is validated before the task starts, so a bad id throws from the constructor with
        // nothing running.
        AssistantUtils.requireValidId(streamId);
        service.execute(new TaskRunner(5, this));
        service.shutdown();
    }

    @Override
    public final void onImageBytes(byte[] bytes) {
        synchronized (this.lock) {
            boolean complete = this.cancelled;
            boolean closed = this.closed;
            Exception error = this.error;
            boolean isDone = this.result.isDone();
            // Bytes that arrive after cancel, close, a recorded error or a completed result are
            // dropped silently.
            if (complete || closed || error != null || isDone) {
                return;
            }
            // An odd length would split a two-byte sample, so it is rejected.
            if (bytes.length % 2 != 0) {
                throw new IllegalArgumentException("\u8bed\u97f3\u91c7\u6837\u683c\u5f0f\u4e0d\u5b8c\u6574\u3002");
            }
            // The 1920000-byte limit counts queued, buffered and incoming bytes together. Going
            // over records a 503 backpressure error and discards all pending audio instead of
            // blocking the caller, and isFinished then reports true.
            if (this.queuedBytes + this.bufferedCount + bytes.length > 1920000) {
                this.error = new ApiErrorException(503, "voice_stream_backpressure", "\u8fde\u63a5\u8f83\u6162\uff0c\u5f55\u97f3\u5df2\u4fdd\u7559\uff0c\u53ef\u7a0d\u540e\u91cd\u8bd5\u3002");
                this.chunks.clear();
                this.queuedBytes = 0;
                this.bufferedCount = 0;
                ((Object) this.lock).notifyAll();
                return;
            }
            // Split the samples into fixed-size chunks; a full chunk is queued for upload.
            int offset = 0;
            while (offset < bytes.length) {
                // Copies only what fits in the current chunk. For example, 4000 buffered bytes
                // plus 5000 incoming copies 2400, queues the full chunk, and then buffers the
                // remaining 2600.
                int count = Math.min(6400 - this.bufferedCount, bytes.length - offset);
                System.arraycopy(bytes, offset, this.buffer, this.bufferedCount, count);
                int newOffset = offset + count;
                int newBufferedCount = this.bufferedCount + count;
                this.bufferedCount = newBufferedCount;
                if (newBufferedCount == 6400) {
                    this.chunks.addLast(this.buffer);
                    int newQueuedBytes = this.queuedBytes + newBufferedCount;
                    this.queuedBytes = newQueuedBytes;
                    this.buffer = new byte[6400];
                    this.bufferedCount = 0;
                }
                offset = newOffset;
            }
            ((Object) this.lock).notifyAll();
        }
    }

    @Override
    public final void onReady() {
        synchronized (this.lock) {
            boolean complete = this.cancelled;
            boolean closed = this.closed;
            if (complete || closed) {
                return;
            }
            // The stream is marked closed before flushing, so later onImageBytes calls are
            // ignored. The tail is queued only when no error has already dropped the stream.
            this.closed = true;
            int bufferedCount = this.bufferedCount;
            Exception error = this.error;
            if (bufferedCount > 0 && error == null) {
                // The copy is trimmed to bufferedCount, so the last chunk carries no bytes beyond
                // those recorded.
                byte[] chunk = Arrays.copyOf(this.buffer, bufferedCount);
                Checks.checkExpression("copyOf(...)", chunk);
                this.chunks.addLast(chunk);
                this.queuedBytes += this.bufferedCount;
            }
            this.bufferedCount = 0;
            ((Object) this.lock).notifyAll();
        }
    }

    public final JSONObject awaitResult() {
        try {
            // Blocks until the future completes. On failure, the cause is rethrown directly when
            // it is an Exception, and otherwise the ExecutionException itself is rethrown.
            Object value = this.result.get();
            Checks.checkNotNull(value);
            return (JSONObject)value;
        } catch (ExecutionException executionException) {
            Throwable cause = executionException.getCause();
            if (!(cause instanceof Exception)) {
                cause = null;
            }
            throw sneakyThrow(cause != null ? cause : executionException);
        } catch (InterruptedException interruptedException) {
            throw sneakyThrow(interruptedException);
        }
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            this.cancelled = true;
            // Discards all pending audio and wakes waiters; error and closed are left as they
            // were.
            this.chunks.clear();
            this.queuedBytes = 0;
            this.bufferedCount = 0;
            ((Object) this.lock).notifyAll();
        }
    }

    public final JSONObject post(String suffix, JSONObject body) {
        // Posts to the stream's path plus suffix in the scope's workspace, and the reply must echo
        // this stream's id.
        String path = StringBuilders.build(new StringBuilder("/v1/voice/streams/"), this.streamId, suffix);
        JSONObject response = this.transport.postJson(path, this.scope.workspace, body);
        verifyReceipt(response);
        return response;
    }

    public final void verifyReceipt(JSONObject response) {
        String receiptId = AssistantUtils.optStringOrEmpty("id", response);
        // A reply whose id differs from streamId fails with a 502 receipt mismatch.
        if (!receiptId.equals(this.streamId)) {
            throw sneakyThrow(new ApiErrorException(502, "voice_receipt_mismatch", "\u8bed\u97f3\u5904\u7406\u56de\u6267\u4e0d\u4e00\u81f4\uff0c\u5f55\u97f3\u5df2\u4fdd\u7559\u3002"));
        }
    }

    public final boolean isFinished() {
        synchronized (this.lock) {
            boolean complete = this.cancelled;
            Exception error = this.error;
            // True once the stream is cancelled or an error is recorded; closing alone does not
            // make it finished.
            return complete || error != null;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
