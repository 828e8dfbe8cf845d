package app.ui

import java.net.URLEncoder
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * The reply-feedback calls of the reply row: the feedback options, and a rating of one
 * reply. A gateway is built without a context, so its client reads the saved session from the
 * cache store JsonCacheStore registered last (the app's one); with none yet the call fails as a 401.
 */
class ApiGateway {
    /** Feedback is turned off on the service: the reply can't be rated. */
    class FeedbackRestrictedException(message: String) : Exception(message)

    private val client = ApiClient(
        ApiRequests.getServiceUri(),
        synchronized(JsonCacheStore.caches) { (JsonCacheStore.caches.target as Map<*, *>).values.lastOrNull() as ApiCallback? }
            ?: throw ApiErrorException(401, "", "登录已失效。"),
        false,
        null,
        60,
    )

    /** GET /v1/feedback/options: `enabled` and `optionsVersion`. */
    fun fetchFeedbackConfig(): JSONObject = client.postJson("/v1/feedback/options")

    /**
     * PUT /v1/feedback/replies/{deliveryId} with the rating, as the first rating of the reply
     * (expectedRevision 0). The receipt comes back under "feedback" in the row's my_feedback form.
     */
    fun submitReplyFeedback(messageId: String, feedbackTargetVersion: String, rating: String, deviceId: String?): JSONObject {
        val options = fetchFeedbackConfig()
        if (!options.optBoolean("enabled")) throw FeedbackRestrictedException("反馈暂未开放。")
        val body = JSONObject().put("expectedRevision", 0).put("requestId", UUID.randomUUID().toString())
            .put("targetVersion", feedbackTargetVersion).put("rating", rating).put("reasonCodes", JSONArray())
            .put("optionsVersion", options.optStringOrEmpty("optionsVersion")).put("comment", "").put("deviceId", deviceId)
        val path = "/v1/feedback/replies/" + URLEncoder.encode(messageId.removePrefix("delivery:"), "UTF-8")
        return JSONObject().put("feedback", AssistantUtils.feedbackToJson(client.requestWithRetry(path, body, method = "PUT").json))
    }
}
