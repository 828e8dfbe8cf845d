/*
 * Handles keyboard action keys for two dialogs, chosen by action: the Done key in the assistant
 * settings name field and the Search key in the material picker. Each branch returns true only for
 * its own key, so any other key falls through to default handling.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.dorvovel.mobile.MainActivity

class EditorActionListener2(
    val dialog: Dialog,
    val host: KeyEvent.Callback,
    val action: Int
) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean = when (action) {
        0 -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done clears the name field's focus and hides the keyboard through the host
                // activity's input method service.
                val settings = dialog as AssistantSettingsDialog
                settings.nameInput.clearFocus()
                val activity = host as MainActivity
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(settings.nameInput.windowToken, 0)
                true
            } else false
        }

        else -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val picker = dialog as MaterialPickerDialog
                // A queued pendingSearch runnable is removed first, so it does not run again after
                // this immediate reload.
                picker.pendingSearch?.let { (host as EditText).handler.removeCallbacks(it) }
                picker.resetAndReload()
                picker.hideKeyboard()
                true
            } else false
        }
    }
}
