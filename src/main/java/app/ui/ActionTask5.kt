/*
 * Runs one of many deferred UI and account actions through a single Action implementation. The
 * integer kind picks a branch of b(), and the untyped first, second and third slots are cast to
 * whatever types that branch needs. Kinds 0 to 18 each have a branch, and any other kind falls to
 * a final branch that updates the pending SMS key. Every cast is unchecked, so a caller must pair
 * each kind with arguments of the matching types, or b() throws when it runs. b() returns the
 * branch's own result, or Unit for branches that only have side effects.
 */
package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.dorvovel.mobile.MainActivity
import com.dorvovel.mobile.ShareIntakeActivity
import com.dorvovel.mobile.SmsVerificationActivity

import java.io.File

import org.json.JSONArray
import org.json.JSONObject
import app.ui.AssistantUtils.optStringOrEmpty
import app.ui.AssistantUtils.isAvatarId
import app.ui.AssistantUtils.buildArtifactPayload as build

// Deferred UI and account actions; `kind` selects which one runs.
class ActionTask5(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : currentAccount.Action {
    /**
     * Only reorders the arguments, so a call site can pass the string third value in the second
     * position. The stored fields are the same as with the primary constructor.
     */
    constructor(first: Any?, third: String, second: Any?, kind: Int) : this(first, second, third, kind)

    /**
     * Takes the string third value first and narrows second to a KeyEvent.Callback; otherwise it
     * behaves like the primary constructor.
     */
    constructor(third: String, first: Any?, second: KeyEvent.Callback?, kind: Int) : this(first, second, third, kind)

    /**
     * Each branch reads its inputs from the three slots, does its work and yields a value.
     * Failures surface as exceptions from error, check, require or a failed cast.
     */
    override fun b(): Any? = when (kind) {
            // Kind 0 re-authenticates the user, applies a phone or password change, then
            // re-fetches the account; that last response is the branch's result.
            0 -> {
                val fields = first as LinkedHashMap<*, *>
                // A missing currentPassword field becomes an empty string, not null.
                val password = fields["currentPassword"] as String? ?: ""
                val dialog = second as AccountDialog
                // The default of true means a profile without the flag is treated as having a
                // password, so the typed password is sent.
                val hasPassword = dialog.profile.optBoolean("hasPassword", true)
                val cooldowns = dialog.cooldowns
                val action = third as String
                val ws = dialog.workspace
                val api = dialog.transport
                // Without a password, a proof from the current phone's SMS code stands in for it.
                val secret = if (hasPassword.not()) {
                    // A cached proof is reused only for the same action and before it expires.
                    // Otherwise the old-phone code is verified, and the proof is cached for
                    // expiresIn seconds; the default 300 gives 300000 ms.
                    dialog.owner?.takeIf { owner ->
                        owner.action == action && owner.expiresAt > System.currentTimeMillis()
                    }?.secret ?: (cooldowns["old"] ?: error("请先获取当前手机号验证码。")).let { accountCode ->
                        val response = api.postJson("/v1/account/verify", ws, JSONObject().put("phone", accountCode.phone).put("challengeId", accountCode.challengeId).put("code", fields["old-code"]).put("action", action))
                        ("proof:" + optStringOrEmpty("grant", response)).also { proof ->
                            dialog.owner = Verification(action, proof, 1000 * response.optLong("expiresIn", 300L) + System.currentTimeMillis())
                        }
                    }
                } else {
                    password
                }
                // A phone change needs a code requested for exactly the phone now in the form.
                // After editing the number, the check fails until a new code is fetched.
                if (action == "phone") {
                    val code = cooldowns["new"] ?: error("请先为新手机号获取验证码。")
                    check(code.phone == fields["phone"]) { "请先为新手机号获取验证码。" }
                    api.putJson(
                        "/v1/account/phone",
                        ws,
                        JSONObject()
                            .put("phone", code.phone)
                            .put("challengeId", code.challengeId)
                            .put("code", fields["new-code"])
                            .put("currentPassword", secret)
                    )
                } else {
                    api.putJson(
                        "/v1/account/password",
                        ws,
                        JSONObject().put("currentPassword", secret)
                            .put("password", fields["password"])
                    )
                }
                // Clearing the cached proof after success forces a fresh verification for the next
                // change. If a putJson call throws, this line is skipped and a retry can reuse the
                // proof.
                dialog.owner = null
                // Posting with a null body refreshes the account, so the caller receives the
                // updated state.
                api.postJson("/v1/account", ws, null)
            }
            1 -> {
                // Kind 1 renders the cropped view into a 512×512 bitmap, passes the PNG bytes to
                // the crop action, then closes the dialog.
                val scrollView = second as ZoomableImageView
                val bitmap = android.graphics.Bitmap.createBitmap(512, 512, android.graphics.Bitmap.Config.ARGB_8888)
                scrollView.drawImage(android.graphics.Canvas(bitmap), 512f)
                val avatar = java.io.ByteArrayOutputStream().use { passwordStream ->
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, passwordStream)
                    // Recycling is safe here because compress has already written every byte into
                    // the stream.
                    bitmap.recycle()
                    passwordStream.toByteArray()
                }
                (first as AvatarCropAction).f(avatar)
                (third as Dialog).dismiss()
                Unit
            }
            // Kind 2 opens the decrypted attachment stream. getString throws a JSONException when
            // the descriptor has no id.
            2 -> {
                val obj = third as JSONObject
                val id = obj.getString("id")
                (first as AttachmentStore).openDecryptedStream(second as LedgerScope, id)
            }
            // Kind 3 prefers a local file. Otherwise it opens the content Uri and fails with an
            // error when the resolver returns null.
            3 -> {
                val file = first as File?
                if (file != null) {
                    file.inputStream()
                } else {
                    (second as AttachmentPicker).activity.contentResolver.openInputStream(third as Uri) ?: error("没有读取这个附件的权限。")
                }
            }
            // Kind 4 refreshes the login state for this source request.
            4 -> {
                val main = first as MainActivity
                val draft = third as LoginDraft
                val instance = second as NativeSourceRequest
                main.refreshThrottled(instance, draft)
                val sourceID = instance.sourceID
                // Only requests that carry a sourceID open a source connection.
                if (sourceID != null) main.openSourceConnection(sourceID, "login-phone")
                Unit
            }
            // Kind 5 starts SMS verification for the scope with request code 48. Its result comes
            // back through the activity's result callback.
            5 -> {
                val main = first as MainActivity
                val scope = second as LedgerScope
                val intent = Intent(main, SmsVerificationActivity::class.java)
                    .putExtra("user", scope.user)
                    .putExtra("workspace", scope.workspace)
                // A personal organization gets a fixed label. A workspace not found among the
                // session's organizations gives an empty scopeName.
                val scopeName = (third as UserSession).organizations
                    .firstOrNull { it.orgId == scope.workspace }
                    ?.let { organization -> if (organization.personal) "个人账号" else organization.orgName }
                main.startActivityForResult(intent.putExtra("scopeName", scopeName ?: ""), 48)
                Unit
            }
            // Kind 6 returns a Boolean staleness guard. It is true only while the workspace is
            // unchanged, this same dialog instance is the banner, the dialog is showing and the
            // activity is alive.
            6 -> {
                val main = first as MainActivity
                val scope = second as LedgerScope?
                val dialog = third as SettingsDialog
                main.currentWorkspace == scope && main.bannerState === dialog && dialog.isShowing && main.isDestroyed.not()
            }
            7 -> {
                val result = first as JSONObject?
                val error = if (result != null) optStringOrEmpty("local_error_code", result) else null
                val main = second as MainActivity
                if (error == "memory_context_changed") {
                    main.openUnderstanding(null, null)
                } else if ((third as PendingChatItem).voice) {
                    main.actionPanel?.finishRelease()
                } else {
                    main.refreshAttachmentRow()
                }
                Unit
            }
            // Kind 8 saves the assistant identity with PATCH and returns the confirmed JSON.
            8 -> {
                val client = (first as MainActivity).api.target as ApiClient
                val body = second as JSONObject
                val json = client.requestWithRetry(
                    path = "/v1/account/assistant",
                    body = body,
                    method = "PATCH"
                ).json
                // A response missing displayName, a valid avatarId, greetings or topicSuggestions
                // makes require throw, so a partial save counts as failed.
                require(optStringOrEmpty("displayName", json).isNotBlank() && isAvatarId(optStringOrEmpty("avatarId", json)) && json.optJSONObject("greetings") != null && json.optJSONObject("topicSuggestions") != null) { "保存结果尚未确认，请重试" }
                val voiceId = (third as AssistantIdentity).voice
                // The voice is compared only when the identity sets one.
                require(voiceId == null || optStringOrEmpty("voiceId", json) == voiceId) { "声音设置尚未保存，请重试" }
                json
            }
            // Kind 9 removes one reference from the per-conversation cache, then re-renders.
            9 -> {
                val main = first as MainActivity
                val store = main.store
                // This throws a NullPointerException when no workspace is selected.
                val workspace = main.currentWorkspace!!
                val key = "native-references:" + main.conversationId
                store.storeCachedJson(
                    workspace,
                    key,
                    JSONObject().put(
                        "refs",
                        JSONArray((second as JSONArray).toJsonObjectList().filterNot { item ->
                            val descriptor = third as JSONObject
                            // Both id and kind must match. An item with the same id but a
                            // different kind is kept.
                            optStringOrEmpty("id", item) == optStringOrEmpty("id", descriptor) && optStringOrEmpty("kind", item) == optStringOrEmpty("kind", descriptor)
                        })
                    )
                )
                main.renderReferences()
                Unit
            }
            // Kind 10 requests the inline form of the report's artifact version and passes the
            // response to build.
            10 -> {
                val client = (first as MainActivity).api.target as ApiClient
                val version = (second as ReportEntry).version
                val key3 = third as LedgerScope?
                build(
                    ApiRequests.postJsonDefault(client, "/v1/artifacts/$version/inline", null, key3!!.workspace, 2)
                )
            }
            // Kind 11 plays the reply text from third, tagged with the message id and the cached
            // settings title.
            11 -> {
                val id = optStringOrEmpty("id", first as JSONObject)
                val title = optStringOrEmpty("title", (second as MainActivity).cachedSettings)
                AudioPlaybackManager.playReply(third as String, id, title)
                Unit
            }
            // Kind 12 builds the invitation text from the team name, the code (third) and the link
            // (second), copies it to the clipboard and shows a short toast.
            12 -> {
                val invitation = first as ChatClient
                val body = "邀请你加入${optStringOrEmpty("name", invitation.data)}\n邀请码：${third as String}\n打开财精灵 App → 设置 → 加入团队，使用受邀手机号登录。\n备用链接：${second as String}"
                val main = invitation.activity
                val clipboard = (main.getSystemService("clipboard") as ClipboardManager)
                clipboard.setPrimaryClip(ClipData.newPlainText("邀请信息", body))
                Toast.makeText(main, "邀请信息已复制", 0).show()
                Unit
            }
            13 -> {
                // 8 is GONE and 0 is VISIBLE. The content hides while this exact message is
                // playing, and the title copies the content's state.
                val visibility = if (AudioPlaybackManager.isPlaying() && AudioPlaybackManager.message == (third as String?)) 8 else 0
                val content = first as View
                content.setVisibility(visibility)
                val title = second as View
                title.setVisibility(content.getVisibility())
                Unit
            }
            // Kind 14 exports each image file to the shared Pictures collection. IS_PENDING 1
            // hides each entry until its bytes are written.
            14 -> {
                val main = first as Activity
                val images = second as ArrayList<*>
                val status = third as TextView
                val result = runCatching {
                    images.forEach img@{ source ->
                    source as File
                    val values = android.content.ContentValues().apply {
                        put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "财精灵-${java.util.UUID.randomUUID()}.png")
                        put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png")
                        put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "Pictures/财精灵")
                        put(android.provider.MediaStore.Images.Media.IS_PENDING, 1)
                    }
                    // A failed insert has nothing to clean up, so it just fails.
                    val destination = main.contentResolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: error("无法保存图片")
                    try {
                        main.contentResolver.openOutputStream(destination)!!.use { output -> source.inputStream().use { input -> input.copyTo(output) } }
                        ContentValues().apply { put(android.provider.MediaStore.Images.Media.IS_PENDING, 0) }.also { values ->
                            main.contentResolver.update(destination, values, null, null)
                        }
                    } catch (failure: Exception) {
                        // Drop the half-written pending entry before reporting the failure.
                        main.contentResolver.delete(destination, null, null)
                        // Rethrowing lets runCatching record the failure. The loop then stops, and
                        // images saved before it stay in the gallery.
                        throw failure
                    }
                }
                }
                // Exactly one of these two branches applies, so the status always shows one
                // message.
                if (result.isSuccess) status.setText("图片已保存")
                if (result.exceptionOrNull() != null) status.setText("未能保存，请重试")
                Unit
            }
            // Kind 15 asks for confirmation before stopping the remaining sends. The negative
            // button has no listener and only dismisses the dialog.
            15 -> {
                val count = third as String
                val main = first as ShareIntakeActivity
                val alertBuilder = AlertDialog.Builder(main).setTitle("停止发送剩余资料？").setMessage("已收到的资料会保留。").setNegativeButton("返回", null)
                val comboBox = alertBuilder.setPositiveButton("停止发送", ActionClickListener4(second, main, count, 3))
                comboBox.show()
                Unit
            }
            16 -> {
                // Kind 16 calls first as a function. The check passes only when it returns false,
                // the stored share session still equals third, and the signed-out entry is not
                // locked.
                val sentSource = (first as () -> Any?)() as Boolean
                check(!sentSource && (second as JsonCacheStore).let { store ->
                    store.request("share-active-session")?.toString() == (third as String?) &&
                        store.request("signed-out:https://ai.caigeek.com")?.optBoolean("locked") != true
                }) {
                    "账号已变化，请重新打开财精灵。"
                }
                Unit
            }
            // Kind 17 clears the busy and error state and makes sure the SMS service is running.
            17 -> {
                val message = third as String?
                val main = first as SmsVerificationActivity
                main.busy = false
                main.errorCode = 0
                ApiRequests.ensureSmsService(main)
                // A non-null message on the phone page clears the phone details and returns home;
                // every other case just refreshes.
                if (message != null && main.page === NavSection.PHONE) {
                    main.phoneName = null
                    main.phoneSuffix = null
                    main.hideKeyboard()
                    main.showPage(NavSection.HOME, true)
                } else {
                    main.refreshUi()
                }
                (second as (() -> Any?)?)?.invoke()
                Unit
            }
            18 -> {
                val main = first as SmsVerificationActivity
                main.errorCode = 0
                main.refreshUi()
                val status = second as JSONObject
                val current = third as JSONObject
                // Receiving restarts only when the server reports it inactive while the current
                // config has enabled set to 1.
                if (!status.optBoolean("active") && current.optInt("enabled") == 1) {
                    main.startReceiving(false)
                }
                Unit
            }
            else -> {
                val message = third as String?
                val keyspace = second as String
                val main = first as SmsVerificationActivity
                // The pending key becomes second unless it equals the message. For example, key
                // "a" with message "a" gives "".
                main.pendingSmsKey = keyspace.takeIf { message != it }.orEmpty()
                main.refreshUi()
                Unit
            }
        }
}
