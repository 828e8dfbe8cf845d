/*
 * Runs one background job chosen by kind. Kind 0 fetches the release manifest from
 * updater.releaseUrl, parses it and posts the outcome to updater.handler. Kind 1 releases an
 * InputContentInfo permission when flag is set. Any other kind ends the server session unless flag
 * asks for a local-only sign-out, then clears the client session and local state and returns
 * whether the sign-out counts as done. Kinds 0 and 1 return Unit.
 */
package app.ui

import android.view.inputmethod.InputContentInfo
import app.dispatch.ActionRunnable as HandlerAction
import com.dorvovel.mobile.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import app.ui.AssistantUtils.parseUpdateManifest

// Kind 0 checks for an update, kind 1 releases a content permission, any other kind signs out.
class UpdateCheckTask(
    private val kind: Int,
    private val target: Any,
    private val flag: Boolean,
) : () -> Any {
    /**
     * Builds the update-check kind 0; manual becomes flag.
     */
    constructor(updater: AppUpdater, manual: Boolean) : this(0, updater, manual)

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val updater = target as AppUpdater
                val manual = flag
                try {
                    val connection = URL(updater.releaseUrl).openConnection() as HttpURLConnection
                    val body = try {
                        connection.connectTimeout = 10000
                        connection.readTimeout = 10000
                        // Redirects are not followed, so a 3xx answer fails the 200 check.
                        connection.instanceFollowRedirects = false
                        connection.setRequestProperty("Accept", "application/json")
                        connection.setRequestProperty("Cache-Control", "no-cache")
                        if (connection.responseCode != 200) {
                            throw IllegalArgumentException("暂时无法检查更新，请稍后重试。")
                        }
                        connection.inputStream.use { input ->
                            val bytes = input.readNBytes(65537)
                            if (bytes.size > 65536) {
                                throw IllegalArgumentException("版本信息无效。")
                            }
                            bytes.toString(Charsets.UTF_8)
                        }
                    } catch (error: Throwable) {
                        // The connection is closed on failure too, and the error is rethrown to
                        // the outer catch.
                        connection.disconnect()
                        throw error
                    }
                    connection.disconnect()
                    val parsed = parseUpdateManifest(body, updater.context.packageName, updater.releaseUrl)
                    val result = ActionTask2(parsed, updater, manual, 0)
                    // The parsed result is posted to the main handler through a HandlerAction of
                    // kind 3.
                    updater.handler.post(HandlerAction(updater, 3, result))
                } catch (ignored: Exception) {
                    // Automatic checks fail silently; only a manual check posts a notice.
                    if (manual) {
                        updater.handler.post(HandlerAction(updater, 3, UpdaterNotice(3, updater)))
                    }
                } finally {
                    // Posted on success and on failure alike, after any result or notice.
                    updater.handler.post(ClearFlagRunnable(updater, 1))
                }
                return Unit
            }

            1 -> {
                if (flag) {
                    (target as InputContentInfo).releasePermission()
                }
                return Unit
            }

            else -> {
                val activity = target as MainActivity
                // Local-only sign-out skips the server request. A session the server answers as
                // already ended (401, as after signing this device out from the devices list) is
                // signed out too.
                val signedOut = if (flag) {
                    true
                } else {
                    // Success counts as signed out, and so does an ApiErrorException with status
                    // 401; a 500 or a network error gives false.
                    runCatching {
                        (activity.api.target as ApiClient).deleteJson("/v1/session", JSONObject())
                    }.let { it.isSuccess || (it.exceptionOrNull() as? ApiErrorException)?.statusCode == 401 }
                }
                (activity.api.target as ApiClient).clearSession()
                // A failure while clearing local state is ignored, so the result is still
                // returned.
                runCatching { activity.clearLocalState() }
                return signedOut
            }
        }
    }
}
