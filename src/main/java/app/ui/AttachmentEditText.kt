/*
 * Extends a text field so that images from the keyboard and content or file URIs from the
 * clipboard go to an attachment callback instead of being typed as text. Keyboard commits pass
 * through AttachmentInputConnection, while paste and plain-text paste are caught in the context
 * menu handler.
 */
package app.ui

import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText

class AttachmentEditText(context: Context) : EditText(context) {
    /**
     * Receives the pasted URIs and a second argument, and a true result lets the clip's text-only
     * items be inserted as well.
     */
    var onAttachments: ((List<Uri>, Any) -> Boolean)? = null

    override fun onCreateInputConnection(info: EditorInfo): InputConnection? {
        val base = super.onCreateInputConnection(info) ?: return null
        // Image MIME types are advertised only when a base connection exists, so keyboards can
        // offer image insertion.
        info.contentMimeTypes = arrayOf("image/*")
        return AttachmentInputConnection(base, this)
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            val uris = clip?.let {
                (0 until it.itemCount).mapNotNull { index ->
                    val uri = it.getItemAt(index).uri
                    // Only content and file URIs count as attachments, so items without a URI or
                    // with other schemes are dropped here.
                    uri?.takeIf { item -> item.scheme in listOf(ContentResolver.SCHEME_CONTENT, ContentResolver.SCHEME_FILE) }
                }
            }.orEmpty()

            // Pasted files go to the attachment handler; any plain text items are still inserted.
            if (uris.isNotEmpty()) {
                if (onAttachments?.invoke(uris, KeyTask(0)) == true) {
                    val plainText = clip?.let {
                        (0 until it.itemCount).mapNotNull { index ->
                            val item = it.getItemAt(index)
                            // Items that carry a URI are skipped, so only text-only items are
                            // joined, one per line.
                            if (item.uri != null) null else item.text
                        }
                    }.orEmpty().joinToString("\n")
                    if (plainText.isNotEmpty()) {
                        // The selection ends may be reversed or -1, so min, max and
                        // coerceAtLeast(0) form a valid range; for example, a selection from 7
                        // back to 3 replaces 3 to 7.
                        text.replace(
                            minOf(selectionStart, selectionEnd).coerceAtLeast(0),
                            maxOf(selectionStart, selectionEnd).coerceAtLeast(0),
                            plainText
                        )
                    }
                }
                // The paste is consumed whether or not the handler accepts, so the URIs are never
                // inserted as text.
                return true
            }
        }
        return super.onTextContextMenuItem(id)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
