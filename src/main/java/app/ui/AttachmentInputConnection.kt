package app.ui

import android.os.Bundle
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.view.inputmethod.InputContentInfo

/**
 * Hands an image the keyboard commits to the field's attachment handler. The content's read
 * permission is asked for first, when the keyboard grants one, and UpdateCheckTask kind 1 releases
 * it once the handler is done; a declined item gets its permission back at once.
 */
class AttachmentInputConnection(base: InputConnection, private val field: AttachmentEditText) : InputConnectionWrapper(base, true) {
    override fun commitContent(info: InputContentInfo, flags: Int, opts: Bundle?): Boolean {
        val handler = field.onAttachments ?: return super.commitContent(info, flags, opts)
        val granted = flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0
        if (granted) {
            try {
                info.requestPermission()
            } catch (e: Exception) {
                return false
            }
        }
        if (handler(listOf(info.contentUri), UpdateCheckTask(1, info, granted))) return true
        if (granted) info.releasePermission()
        return false
    }
}
