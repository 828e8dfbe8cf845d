/*
 * Passes a picker's image bytes and ready events straight to a VoiceStream, and on cancel also
 * drops this request from the submitter's pending entries.
 */
package app.ui;

public final class RequestHandle implements ImagePickerCallback {
    public final VoiceStream client;
    public final VoiceSubmitter pending;
    public final String requestKey;

    public RequestHandle(VoiceStream voiceStream, VoiceSubmitter voiceSubmitter, String str) {
        this.client = voiceStream;
        this.pending = voiceSubmitter;
        this.requestKey = str;
    }

    @Override
    public final void onImageBytes(byte[] bytes) {
        this.client.onImageBytes(bytes);
    }

    @Override
    public final void onReady() {
        this.client.onReady();
    }

    @Override
    public final void cancel() {
        VoiceStream voiceStream = this.client;
        voiceStream.cancel();
        // Removal passes both requestKey and the stream, and it happens after the stream itself is
        // cancelled.
        this.pending.pending.remove(this.requestKey, voiceStream);
    }
}
