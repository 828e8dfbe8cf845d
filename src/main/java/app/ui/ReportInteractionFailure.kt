package app.ui

import android.util.Log

/**
 * Logs a failed tap on a conversation's controls under the source that names it (for example
 * "client.reply_action"), with the conversation of the panel's attachment check.
 */
fun reportInteractionFailure(store: ApiTask, source: String, message: String) {
    Log.w(source, "conversation " + store.target + ": " + message)
}
