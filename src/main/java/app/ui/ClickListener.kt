/*
 * Routes clicks from many screens through one listener, with action choosing the branch and target
 * and payload cast to that branch's types. The branches cover the assistant settings voice picker
 * and avatar choice, automation actions, the conversation drawer, phone login, a material picker,
 * member details, opening a public link, connection filters, a retry-or-close button, topic
 * suggestions and an understanding screen. Several branches do nothing while their screen reports
 * loading, saving or submitting. If an action is paired with the wrong target or payload type, a
 * ClassCastException is thrown at click time.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import com.dorvovel.mobile.AutomationActivity
import com.dorvovel.mobile.MainActivity
import com.dorvovel.mobile.SourceConnectionActivity
import com.dorvovel.mobile.UnderstandingActivity
import org.json.JSONArray
import org.json.JSONObject

class ClickListener(
    val target: KeyEvent.Callback,
    val payload: Any,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val settings = target as AssistantSettingsDialog
                // Nothing happens while saving. Otherwise the name field loses focus and the
                // keyboard is hidden before the voice dialog opens.
                if (!settings.saving) {
                    settings.nameInput.clearFocus()
                    val activity = payload as MainActivity
                    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(settings.nameInput.windowToken, 0)
                    // A fixed voice id is used when none is set, and the new dialog is kept in
                    // previousDialog.
                    val dialog = VoiceSelectDialog(
                        activity,
                        settings.voices,
                        settings.voiceId ?: "lingxin",
                        settings.saveCallback,
                        AvatarCropAction(settings, 0)
                    )
                    dialog.show()
                    settings.previousDialog = dialog
                }
            }
            1 -> {
                val settings = target as AssistantSettingsDialog
                if (!settings.saving) {
                    val option: AvatarOption = payload as AvatarOption
                    // Choosing custom uses stored avatar bytes if present, and otherwise the
                    // default key. When there is no default either, a crop action goes to the sink
                    // and the views are not refreshed.
                    if (option.avatarKey == "custom") {
                        if (settings.avatarBytes != null) {
                            settings.avatarKey = "custom"
                        } else {
                            val def = settings.defaultAvatarKey
                            if (def == null) {
                                if (settings.saving) return
                                settings.sink(AvatarCropAction(settings, 1))
                                return
                            }
                            settings.avatarKey = def
                        }
                    } else {
                        settings.avatarKey = option.avatarKey
                    }
                    settings.refreshViews()
                }
            }
            2 -> {
                val activity = target as AutomationActivity
                // The payload is a no-argument function, run only when the activity is neither
                // loading nor saving.
                if (!activity.loading && !activity.saving) (payload as () -> Any?)()
            }
            3 -> {
                (target as AutomationActivity).saveConversationMode(payload as String)
            }
            4 -> {
                val drawer = target as ConversationDrawer
                // The drawer closes before the item's id is passed on, and a missing id becomes an
                // empty string.
                drawer.close(false)
                val id = (payload as JSONObject).optStringOrEmpty("id")
                drawer.store.f(id)
            }
            5 -> {
                val drawer = target as ConversationDrawer
                // add returns false when the key is already present, so this toggles the section
                // between collapsed and expanded.
                if (!drawer.collapsedSections.add((payload as FinanceHistoryGroup).key)) {
                    drawer.collapsedSections.remove(payload.key)
                }
                // lastSignature is cleared and force is set to true before the refresh, and the
                // saved state is then passed to navigationChanged when it is set.
                drawer.lastSignature = ""
                drawer.refreshList(force = true)
                drawer.navigationChanged?.invoke(drawer.saveState())
            }
            6 -> {
                val loginView = target as PhoneLoginView
                if (!loginView.loading) (payload as () -> Any?)()
            }
            7 -> {
                val dialog = target as MaterialPickerDialog
                val item: JSONObject = payload as JSONObject
                // In selection mode a tap toggles the item; otherwise the picker finishes with
                // that item.
                if (dialog.selectionMode) {
                    dialog.toggleSelection(item)
                } else {
                    dialog.finishWith(item)
                }
            }
            8 -> {
                val dialog = target as ChatClient
                if (!dialog.submitting) dialog.showMemberDetail(payload as JSONObject)
            }
            9 -> {
                val content = (target as LinearLayout).context
                val item: JSONObject = payload as JSONObject
                // Any trailing slash is trimmed from the base address before the item's publicPath
                // is appended, and the result opens with ACTION_VIEW.
                val url = "https://service.example".trimEnd('/') + item.optStringOrEmpty("publicPath")
                content.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            10 -> {
                val filterView = target as ConnectionFilterView
                val item: JSONObject = payload as JSONObject
                filterView.sendOptions.f(item.optStringOrEmpty("id"))
            }
            11 -> {
                val filterView = target as ConnectionFilterView
                filterView.state.platform = (payload as D0.g_2).a as String
                // Switching platform resets the limit to 5 and rebuilds the filter chips before
                // the list is refreshed and the action runs.
                filterView.state.limit = 5
                filterView.rebuildFilters(true)
                filterView.refreshList()
                filterView.action.invoke()
            }
            12 -> {
                val activity = payload as SourceConnectionActivity
                // The button tagged retry prepares the connection again, and any other button
                // closes the activity.
                if ((target as Button).tag == "retry") activity.prepareConnection() else activity.finish()
            }
            13 -> {
                val suggestionsView = target as TopicSuggestionView
                val response = suggestionsView.currentResponse
                // A click without a response does nothing. An expired response clears the entries
                // and refreshes instead of selecting.
                if (response == null) return
                if (TopicSuggestionView.isExpired(response)) {
                    suggestionsView.currentResponse = null
                    suggestionsView.entries = emptyList<JSONObject>()
                    suggestionsView.refresh()
                    return
                }
                val item = payload as JSONObject
                // Only when telemetry returns true is the item marked selected, re-rendered and
                // announced to accessibility, and a selected event is posted under the response
                // id.
                if (suggestionsView.telemetry(item) as Boolean) {
                    suggestionsView.selectedId = item.optStringOrEmpty("id")
                    suggestionsView.renderView(false)
                    suggestionsView.announceForAccessibility("已填入所选问题，可继续选择或编辑")
                    suggestionsView.api.a(
                        "/v1/topic-suggestions/${response.optStringOrEmpty("id")}/events",
                        JSONObject()
                            .put("kind", "selected")
                            .put("entryIds", JSONArray(listOf(suggestionsView.selectedId))),
                        NoOpCallback(2)
                    )
                }
            }
            else -> {
                // Every action above 13 lands here, as does any negative action.
                val activity = target as UnderstandingActivity
                if (!activity.loading) (payload as () -> Any?)()
            }
        }
    }
}
