package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.os.Parcelable
import com.dorvovel.mobile.MainActivity
import com.dorvovel.mobile.ShareMembersActivity
import org.json.JSONObject

// Kind 0 shares or copies a conversation link; any other kind finishes signing out.
class ShareOrLogoutAction(
    private val kind: Int,
    private val target: Any,
    private val flag: Boolean,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The value must be a JSONObject for kind 0 and a Boolean otherwise; a wrong type
                // fails the cast.
                val share = value as JSONObject
                val controller = target as ShareSheet
                controller.pendingRequest = share
                val link = "https://app.example".trimEnd('/') + AssistantUtils.optStringOrEmpty("publicPath", share)
                val activity = controller.activity
                // When flag is set, open the system share sheet; otherwise copy the link to the
                // clipboard.
                if (flag) {
                    val chooser = Intent.createChooser(
                        Intent(Intent.ACTION_SEND)
                            .setType("text/plain")
                            .putExtra(Intent.EXTRA_TEXT, link),
                        "分享链接",
                    )
                    val details = controller.conversation
                    // Adds a send-to-members entry to the chooser, pointing at this app's
                    // ShareMembersActivity with the user, workspace, share and conversation ids.
                    if (details.optBoolean("internalSharing")) {
                        val scope = controller.scope
                        val membersIntent = Intent(activity, ShareMembersActivity::class.java)
                            .putExtra("user", scope.user)
                            .putExtra("workspace", scope.workspace)
                        // Reads back the share object assigned above.
                        val shareId = controller.pendingRequest?.let { AssistantUtils.optStringOrEmpty("id", it) }
                        val sendIntent = membersIntent
                            .putExtra("share", shareId)
                            .putExtra("conversation", AssistantUtils.optStringOrEmpty("conversationId", details))
                        chooser.putExtra(
                            Intent.EXTRA_INITIAL_INTENTS,
                            arrayOf<Parcelable>(
                                LabeledIntent(
                                    sendIntent,
                                    activity.packageName,
                                    "发给成员",
                                    android.R.drawable.ic_menu_send,
                                ),
                            ),
                        )
                    }
                    activity.startActivity(chooser)
                } else {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("分享链接", link))
                    // Mark the link as copied, redraw, and tell screen-reader users the copy
                    // happened.
                    controller.copied = true
                    controller.refreshUi()
                    controller.header.announceForAccessibility("已复制")
                }
            }

            else -> {
                val serverSignedOut = value as Boolean
                val activity = target as MainActivity
                // Sync is marked inactive and updated before the final sync task is submitted.
                // Left out: the account sync these lines stop (MainActivity.syncController, SyncCallback, SyncTask kind 13)
                // is in no file of the project; see README, "Files left out".
//                activity.syncController?.let { controller ->
//                    controller.active = false
//                    controller.update()
//                }
//                activity.syncController?.let { controller ->
//                    controller.tasks.submit(
//                        SyncTask(controller, 13),
//                        SyncCallback(controller, 4),
//                        SyncCallback(controller, 0),
//                    )
//                }
                // flag takes precedence with the closure message. A confirmed server sign-out
                // shows no message; otherwise the user is told only the local sign-out is done.
                val message = if (flag) {
                    activity.ui.styler.wording("closureReceived")
                } else if (serverSignedOut) {
                    ""
                } else {
                    "本机已退出并清除内容；服务端退出尚未确认。"
                }
                activity.finishSignOut(message)
            }
        }
    }
}
