/*
 * Runs one of two audio retrieval jobs, picked by mode. Mode 0 builds artifact paths from the
 * conversation and the sha256 reference and downloads them at once. Any other mode asks the server
 * to produce audio for a delivery, polls until it settles, then downloads from the URLs in the
 * final response. Both pass the generation to AudioPlaybackManager.downloadAudio. Failures are
 * posted to the main handler as an AudioErrorTask, with 1 for the artifact path and 0 for the
 * delivery path.
 */
package app.ui;

import app.check.Intrinsics.Checks;
import text.TextUtil;
import app.util.StdlibUtils;

import org.json.JSONObject;

public final class AudioDownloadTask implements Runnable {
    public final int mode;
    public final String conversationId;
    public final String reference;
    public final LedgerScope scope;
    /**
     * Snapshot of AudioPlaybackManager.generation when the task was made; polling stops once the
     * two differ.
     */
    public final int generation;

    public AudioDownloadTask(String conversationId, String reference, LedgerScope scope, int generation, int mode) {
        this.mode = mode;
        this.conversationId = conversationId;
        this.reference = reference;
        this.scope = scope;
        this.generation = generation;
    }

    @Override
    public final void run() {
        int generation = this.generation;
        LedgerScope scope = this.scope;
        String reference = this.reference;
        String conversationId = this.conversationId;
        switch (this.mode) {
            case 0:
                try {
                    AudioPlaybackManager audioPlaybackManager = AudioPlaybackManager.INSTANCE;
                    AudioPlaybackManager.downloadAudio("/v1/artifacts/" + conversationId + "/audio?sha256=" + reference, "/v1/artifacts/" + conversationId + "/download", scope, generation);
                    return;
                } catch (Exception e2) {
                    AudioPlaybackManager.mainHandler.post(new AudioErrorTask(generation, e2, 1));
                    return;
                }
            default:
                try {
                    ConversationRepository conversationRepository = AudioPlaybackManager.api;
                    if (conversationRepository == null) {
                        Checks.throwUninitialized("api");
                        throw null;
                    }
                    ApiClient apiClient = (ApiClient) conversationRepository.target;
                    String path = "/v1/conversations/" + conversationId + "/audio";
                    JSONObject body = new JSONObject();
                    // The body always carries retry=true alongside the delivery id given as
                    // reference.
                    body.put("deliveryId", reference);
                    body.put("retry", true);
                    JSONObject postJson = apiClient.postJson(path, scope.workspace, body);
                    // Poll until the audio is no longer queued or processing.
                    while (StdlibUtils.listOf(new String[]{"queued", "processing"}).contains(AssistantUtils.optStringOrEmpty("state", postJson))) {
                        // Each round waits 700 ms before asking again. Any state other than queued
                        // or processing, including an empty one, ends the loop at once. Example:
                        // {state: queued, id: a1} sleeps, then asks /v1/audio/a1 for a fresh
                        // response.
                        Thread.sleep(700L);
                        // A newer playback request changes the shared generation, and this task
                        // then quits without downloading or reporting anything.
                        if (generation != AudioPlaybackManager.generation) {
                            return;
                        }
                        ConversationRepository conversationRepository2 = AudioPlaybackManager.api;
                        if (conversationRepository2 == null) {
                            Checks.throwUninitialized("api");
                            throw null;
                        }
                        // The id is read from the latest response, so each polled response must
                        // repeat it for the next round to reach the same resource.
                        String path2 = "/v1/audio/" + AssistantUtils.optStringOrEmpty("id", postJson);
                        ApiClient apiClient2 = (ApiClient) conversationRepository2.target;
                        postJson = ApiRequests.postJsonDefault(apiClient2, path2, null, scope.workspace, 2);
                    }
                    if (!AssistantUtils.optStringOrEmpty("state", postJson).equals("completed")) {
                        String error = AssistantUtils.optStringOrEmpty("error", postJson);
                        // A final state other than completed becomes an exception with the
                        // server's error text, or a fixed message when that is blank; the generic
                        // catch posts it.
                        throw new IllegalStateException(TextUtil.isBlank(error) ? "\u97f3\u9891\u6682\u672a\u5b8c\u6210\uff0c\u8bf7\u91cd\u8bd5\u3002" : error);
                    }
                    AudioPlaybackManager audioPlaybackManager2 = AudioPlaybackManager.INSTANCE;
                    AudioPlaybackManager.downloadAudio(AssistantUtils.optStringOrEmpty("url", postJson), AssistantUtils.optStringOrEmpty("downloadUrl", postJson), scope, generation);
                    return;
                } catch (InterruptedException ignored) {
                    return;
                } catch (Exception e3) {
                    AudioPlaybackManager.mainHandler.post(new AudioErrorTask(generation, e3, 0));
                    return;
                }
        }
    }
}
