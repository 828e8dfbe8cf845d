/*
 * Adds one copy item to a text-selection action mode and, when it is tapped, copies the whole text
 * given to the constructor to the clipboard. listener gets true when the mode is created and false
 * when it is destroyed, so the host can track whether the mode is showing.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

class CopyTextCallback(
    private val listener: (Boolean) -> Unit,
    private val host: MarkdownRenderer,
    private val text: String,
) : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        listener.invoke(true)
        // Id 7103 must match the check in onActionItemClicked.
        menu?.add(0, 7103, 100, "复制原文")
        return true
    }

    /**
     * false, because the menu never changes after creation.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item?.itemId != 7103) {
            return false
        }
        val clipboard = host.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("原文", text))
        // Finishing the mode leads to onDestroyActionMode, which reports false to listener.
        mode?.finish()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        listener.invoke(false)
    }
}
