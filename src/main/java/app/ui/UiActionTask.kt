/*
 * Runs one of several UI follow-up actions, chosen by an integer opcode. The receiver is in
 * target, and up to three loosely typed arguments are in first, second and third; each branch
 * casts them to the types it expects. Most branches apply a result fetched elsewhere to an
 * activity. They drop it when the activity is gone or has moved to another request, conversation
 * or workspace; otherwise they merge or store the data and redraw. Branches 2, 7 and 8 do their
 * work on the calling thread and then post a follow-up task to the main thread, so one class can
 * serve both halves of a round trip. Opcode 7, for example, feeds opcode 5 and moves the callback
 * from third into second.
 */
package app.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import tasks.DispatchRunnable
import com.dorvovel.mobile.AutomationActivity
import com.dorvovel.mobile.MainActivity
import com.dorvovel.mobile.ReportWebActivity
import com.dorvovel.mobile.SharingActivity
import com.dorvovel.mobile.UnderstandingActivity
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import java.io.IOException
import java.net.URI
import java.util.concurrent.ExecutorService
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import app.ui.AssistantUtils.decodeImageUri
import app.ui.ApiRequests.getServiceUri
import app.ui.AssistantUtils.optStringOrEmpty

/**
 * The opcode is fixed at construction and picks the branch in run. Any value outside 0 to 10
 * reaches the UnderstandingActivity branch, so target must then be that activity or the cast
 * throws.
 */
class UiActionTask(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val opcode: Int,
) : Runnable {
    /**
     * Stores requestId in first, action in second and result in third. The extra ignored argument
     * is dropped.
     */
    constructor(activity: Activity, requestId: String?, ignored: Any?, action: String?, result: Any?, code: Int) :
        this(activity, requestId, action, result, code)

    /**
     * Takes action before requestId but stores them in the same slots as the other constructor, so
     * callers of either can rely on first holding requestId.
     */
    constructor(activity: MainActivity, action: Any?, requestId: String?, result: Any?, code: Int) :
        this(activity, requestId, action, result, code)

    override fun run() {
        when (opcode) {
            0 -> {
                val page = target as AutomationActivity
                // loading is cleared before the staleness check, so a discarded response still
                // ends the loading state.
                page.loading = false
                // The response is kept only when its request id in first equals the selected
                // handoff id, or the schedule id when no handoff is selected. A null first matches
                // only when both are null.
                if (page.isDestroyed || page.isFinishing || first as String? != (page.selectedHandoffId ?: page.selectedScheduleId)) {
                    return
                }
                val result = third as JSONObject
                // A non-null second appends the fetched occurrences after those already held, so 3
                // held plus 2 fetched become 5 in that order. With a null second the result
                // replaces them.
                if (second != null) {
                    val current = page.automation?.optJSONArray("occurrences")?.toJsonObjectList()
                        .orEmpty()
                    result.put("occurrences", JSONArray(current + result.getJSONArray("occurrences").toJsonObjectList()))
                }
                page.automation = result
                page.status.visibility = View.GONE
                page.render()
            }
            1 -> {
                val close = target as AuthStepAction
                // target is an AuthStepAction called as a function. On false the screen is not
                // built, and the same state, step and dispatcher go back to
                // AuthViewBuilder.postToUiThread.
                if (!(close() as Boolean)) {
                    AuthViewBuilder.postToUiThread(first as AuthViewBuilder, close, third as CallbackDispatcher)
                    return
                }
                val state = first as AuthViewBuilder
                val dispatcher = third as CallbackDispatcher
                val page = state.activity
                // A finishing activity gets the same hand-back instead of a login screen.
                if (page.isFinishing) {
                    AuthViewBuilder.postToUiThread(state, close, dispatcher)
                    return
                }
                val helper = second as PhoneNumberAuthHelper
                // One FallbackLauncher instance is shared by both custom buttons added below.
                val closeKeyboard = FallbackLauncher(state, close, dispatcher)
                val density = page.resources.displayMetrics.density
                // Width in dp: 1080 pixels at density 3.0 gives 360. That value also sizes the
                // privacy alert, whose button is 360 − 48 = 312 wide.
                val contentWidth = (page.resources.displayMetrics.widthPixels / density).toInt()
                val blue = Color.rgb(70, 95, 234)
                val secondaryText = Color.rgb(96, 103, 121)
                // Earlier registered views and XML layouts are cleared first, so each pass starts
                // from an empty set before the two buttons are added.
                helper.removeAuthRegisterViewConfig()
                helper.removeAuthRegisterXmlConfig()
                helper.removePrivacyAuthRegisterViewConfig()
                helper.removePrivacyRegisterXmlConfig()
                // The Y offset 297 equals the number field's offset set in the config below, so
                // this button sits on the phone-number row.
                AuthViewBuilder.addAuthButton(
                    state,
                    helper,
                    secondaryText,
                    contentWidth,
                    density,
                    closeKeyboard,
                    "change",
                    "更换",
                    297,
                    true,
                    "phone",
                )
                AuthViewBuilder.addAuthButton(
                    state,
                    helper,
                    secondaryText,
                    contentWidth,
                    density,
                    closeKeyboard,
                    "password",
                    "密码登录",
                    459,
                    false,
                    "password",
                )
                // The whole screen config is applied before getLoginToken. The consent checkbox
                // starts unchecked, and the privacy alert is enabled with auto-login after
                // agreeing.
                helper.setAuthUIConfig(
                    AuthUIConfig.Builder()
                        .setNavHidden(true)
                        .setNavReturnHidden(true)
                        .setStatusBarColor(Color.WHITE)
                        .setBottomNavColor(Color.WHITE)
                        .setLightColor(true)
                        .setLogoImgPath("brand_horizontal_blue")
                        .setLogoScaleType(ImageView.ScaleType.FIT_CENTER)
                        .setLogoWidth(140)
                        .setLogoHeight(45)
                        .setLogoOffsetY(142)
                        .setNumberSize(29)
                        .setNumberTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                        .setNumberColor(Color.rgb(32, 36, 49))
                        .setNumFieldOffsetY(297)
                        .setNumberFieldOffsetX(-32)
                        .setSloganOffsetY(349)
                        .setSloganTextSize(12)
                        .setSloganTextColor(secondaryText)
                        .setLogBtnText("本机号码一键登录")
                        .setLogBtnTextSize(16)
                        .setLogBtnTextColor(Color.WHITE)
                        .setLogBtnHeight(54)
                        .setLogBtnMarginLeftAndRight(30)
                        .setLogBtnOffsetY(395)
                        .setLogBtnBackgroundDrawable(
                            GradientDrawable().apply {
                                setColor(blue)
                                // Radius scales with density and is truncated to whole pixels: 28
                                // at density 2.75 gives 77.
                                cornerRadius = (28 * density).toInt().toFloat()
                            },
                        )
                        .setSwitchAccHidden(true)
                        .setPrivacyBefore("已阅读并同意")
                        .setPrivacyEnd("")
                        .setPrivacyConectTexts(arrayOf("", "", ""))
                        .setAppPrivacyOne("《用户协议》", "https://service.example/terms")
                        .setAppPrivacyTwo("《隐私政策》", "https://service.example/privacy")
                        .setPrivacyOperatorIndex(2)
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")
                        .setAppPrivacyColor(secondaryText, Color.rgb(53, 73, 184))
                        .setPrivacyTextSize(12)
                        .setPrivacyMargin(30)
                        .setPrivacyOffsetY_B(20)
                        .setPrivacyState(false)
                        .setCheckboxHidden(false)
                        .setCheckBoxWidth(24)
                        .setCheckBoxHeight(24)
                        .setUncheckedImgDrawable(ConsentCheckDrawable(page, false))
                        .setCheckedImgDrawable(ConsentCheckDrawable(page, true))
                        .setLogBtnToastHidden(true)
                        .setPrivacyAlertIsNeedShow(true)
                        .setPrivacyAlertIsNeedAutoLogin(true)
                        .setPrivacyAlertTitleContent("阅读并同意")
                        .setPrivacyAlertBtnContent("同意并登录")
                        .setPrivacyAlertAlignment(80)
                        .setPrivacyAlertWidth(contentWidth)
                        .setPrivacyAlertHeight(240)
                        .setPrivacyAlertCornerRadiusArray(intArrayOf(24, 24, 0, 0))
                        .setPrivacyAlertBackgroundColor(Color.WHITE)
                        .setPrivacyAlertTitleTextSize(18)
                        .setPrivacyAlertTitleTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                        .setPrivacyAlertTitleColor(Color.rgb(32, 36, 49))
                        .setPrivacyAlertTitleOffsetY(24)
                        .setPrivacyAlertBefore("请阅读并同意")
                        .setPrivacyAlertEnd("")
                        .setPrivacyAlertContentTextSize(14)
                        .setPrivacyAlertContentBaseColor(secondaryText)
                        .setPrivacyAlertContentColor(Color.rgb(53, 73, 184))
                        .setPrivacyAlertContentAlignment(3)
                        .setPrivacyAlertContentHorizontalMargin(24)
                        .setPrivacyAlertContentMarginTop(20)
                        .setPrivacyAlertContentMarginBottom(20)
                        .setPrivacyAlertBtnWidth(contentWidth - 48)
                        .setPrivacyAlertBtnHeigth(54)
                        .setPrivacyAlertBtnGrivaty(intArrayOf(12, 14))
                        .setPrivacyAlertBtnVerticalMargin(24)
                        .setPrivacyAlertBtnTextSize(16)
                        .setPrivacyAlertBtnTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                        .setPrivacyAlertBtnBackgroundImgDrawable(
                            GradientDrawable().apply {
                                setColor(blue)
                                cornerRadius = (28 * density).toInt().toFloat()
                            },
                        )
                        .setPrivacyAlertBtnTextColor(Color.WHITE)
                        .setPrivacyAlertCloseImgWidth(44)
                        .setPrivacyAlertCloseImgHeight(44)
                        .setPrivacyAlertCloseImagDrawable(CloseIconDrawable(page))
                        .create(),
                )
                // verifying is set before the token request, so whatever handles the reply already
                // sees the flag.
                state.verifying = true
                // The second argument is the timeout in milliseconds.
                helper.getLoginToken(page, 3_000)
            }
            2 -> {
                val sheet = target as ShareSheet
                val panelLoader = first as () -> JSONObject
                val executor = second as ExecutorService
                // Typed as Callback so that RecordTask takes it through the constructor whose fields case 7 reads.
                val panelCallback = third as functions.Callback
                // The inner catch reports failures to the sheet. The outer finally shuts the
                // executor down on every path, including the silent return when permission is
                // refused.
                try {
                    try {
                        // A missing session is turned into a 401 ApiErrorException and reported
                        // like any other error.
                        var session = sheet.api.loadSessionState()
                            ?: throw ApiErrorException(401, "", "登录已失效。")
                        val scope = sheet.scope
                        // The signed-in account must still own the workspace the sheet was opened for.
                        if (session.id != scope.user || session.organizations.none { it.orgId == scope.workspace }) {
                            throw IllegalStateException("当前账号已变化。")
                        }
                        // When permission returns false, nothing is posted at all.
                        if (!(sheet.permission() as Boolean)) {
                            return
                        }
                        // The panel is loaded on this thread. Only the finished JSON goes to the
                        // UI thread through RecordTask with opcode 7.
                        val panel = panelLoader()
                        sheet.activity.runOnUiThread(RecordTask(sheet, panelCallback, panel, 7))
                    } catch (error: Exception) {
                        // Any failure, including the two checks above, reaches the sheet as
                        // DispatchRunnable opcode 6 carrying the exception.
                        sheet.activity.runOnUiThread(DispatchRunnable(sheet, 6, error))
                    }
                } finally {
                    executor.shutdown()
                }
            }
            3 -> {
                val chat = target as MainActivity
                // awaitingResult is cleared before the check, so a result for an old workspace or
                // conversation still ends the wait.
                chat.awaitingResult = false
                if (chat.isDestroyed || chat.currentWorkspace != second as LedgerScope || chat.conversationId != first as String) {
                    return
                }
                chat.actionPanel?.exitTextMode()
                chat.renderAttachments()
                chat.resetAttachmentState()
                (third as Result<*>).exceptionOrNull()?.let {
                    chat.showNotice(it.message ?: "粘贴的附件暂时无法读取，请重新选择。")
                }
            }
            4 -> {
                val chat = target as MainActivity
                val key = first as String
                // Waiting callbacks for the key are removed whether or not the result is used. A
                // stale load therefore leaves no queue behind, and those waiters are never called.
                val queue = chat.entryCache.remove(key).orEmpty()
                if (!chat.isDestroyed && chat.chatUiState?.id == second as String?) {
                    val image = third as Bitmap?
                    image?.let { chat.imageCache.put(key, it) }
                    queue.forEach { it(image) }
                }
            }
            5 -> {
                val chat = target as MainActivity
                // The callback runs only while the same conversation is shown; otherwise the
                // decoded image is discarded.
                if (chat.isDestroyed || chat.chatUiState?.id != first as String?) {
                    return
                }
                (second as (Bitmap?) -> Unit)(third as Bitmap?)
            }
            6 -> {
                val chat = target as MainActivity
                val scope = first as LedgerScope
                // The greeting is cached only if the workspace hasn't changed meanwhile. An
                // element of "abc" gives the key "opening:abc".
                if (chat.currentWorkspace == scope) {
                    chat.store.storeCachedJson(scope, "opening:${(second as Ref.ObjectRef<*>).element}", (third as OpeningGreeting).toJson())
                }
            }
            7 -> {
                val chat = target as MainActivity
                // Any Throwable, out-of-memory errors included, becomes null, so the callback is
                // still called.
                val image = try {
                    decodeImageUri(chat, second as Uri)
                } catch (error: Throwable) {
                    null
                }
                // This posts opcode 5. The callback moves from third into second and the decoded
                // image goes into third, matching what branch 5 reads.
                chat.mainHandler.post(UiActionTask(chat, first as String, third as (Bitmap?) -> Unit, image, 5))
            }
            8 -> {
                val activity = target as ReportWebActivity
                val reportUrl = first as String
                val account = second as LedgerScope
                val targetUri = third as Uri
                val result = runCatching {
                    // A separate ApiClient is built here rather than reusing the activity's.
                    val api = ApiClient(getServiceUri(), JsonCacheStore(activity), false, null, 60)
                    // The account is checked before and after the download, so bytes are not
                    // written if the account changed while fetching.
                    ReportWebActivity.verifyAccount(api, account)
                    val bytes = api.getBytes2(reportUrl, account.workspace)
                    ReportWebActivity.verifyAccount(api, account)
                    // Mode "wt" truncates any existing content at the target. A null stream
                    // becomes an IOException inside runCatching.
                    activity.contentResolver.openOutputStream(targetUri, "wt")?.use { it.write(bytes) }
                        ?: throw IOException("文件未能打开，请重新选择保存位置。")
                }
                // The whole Result, success or failure, goes to the activity as DispatchRunnable
                // opcode 13.
                activity.runOnUiThread(DispatchRunnable(activity, 13, result))
            }
            9 -> {
                val payload = second as String
                val entry = third as ReportEntry
                val artifactId = entry.version
                val activity = target as ReportWebActivity
                // Messages from a page the web view has already left are ignored.
                if (activity.isDestroyed || activity.webView.url != first as String?) {
                    return
                }
                val result = runCatching {
                    val data = JSONObject(payload)
                    // require throws for a wrong kind, a wrong id or a revision of 0 or less.
                    // runCatching catches it and the status text below shows instead.
                    require(optStringOrEmpty("kind", data) == "artifact" && optStringOrEmpty("id", data) == artifactId && data.optInt("revision") > 0)
                    // For {"kind":"artifact","id":"v2","revision":3} with entry.version "v2", the
                    // context is {"id":"v2","revision":3}, plus selection when the page sent one.
                    val context = JSONObject()
                        .put("id", artifactId)
                        .put("revision", data.getInt("revision"))
                        .apply {
                            if (data.has("selection")) {
                                put("selection", data.getString("selection"))
                            }
                        }
                    // The reference title is the page's label when present, otherwise the entry
                    // title.
                    activity.setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra(
                            "reference",
                            JSONObject()
                                .put("title", data.optString("label", entry.title))
                                .put("delivery_context", context).toString(),
                        ),
                    )
                    activity.finish()
                }
                // Any failure, including a malformed payload, leaves the page open with a retry
                // hint.
                if (result.exceptionOrNull() != null) {
                    activity.statusView.text = "引用暂未保存，请重试。"
                }
            }
            10 -> {
                val payload = second as String
                val allowedBase = third as URI
                val activity = target as SharingActivity
                // As in branch 9, messages are accepted only while the web view still shows the
                // URL in first.
                if (activity.isDestroyed || activity.webView.url != first as String?) {
                    return
                }
                try {
                    val data = JSONObject(payload)
                    // Actions other than copy, share and close fall through and do nothing.
                    when (data.optString("action")) {
                        "copy", "share" -> {
                            val shareUrl = data.getString("url")
                            val shareUri = URI(shareUrl)
                            // matches() needs the whole path: "/share/" followed by exactly 64
                            // lowercase hex characters. A trailing slash or uppercase hex fails.
                            val path = Pattern.compile("/share/[a-f0-9]{64}").matcher(shareUri.path)
                            // java.net.URI reports a missing port as −1, so both URLs must omit
                            // the port or use the same one. Any query or fragment rejects the
                            // link.
                            require(shareUri.scheme == allowedBase.scheme && shareUri.host == allowedBase.host && shareUri.port == allowedBase.port && path.matches() && shareUri.query == null && shareUri.fragment == null)
                            if (data.getString("action") == "copy") {
                                // The link is copied only after it passes the check above, and so
                                // is the share chooser text.
                                activity.getSystemService(Context.CLIPBOARD_SERVICE).let { it as ClipboardManager }
                                    .setPrimaryClip(ClipData.newPlainText("分享链接", shareUrl))
                                Toast.makeText(activity, "链接已复制", Toast.LENGTH_SHORT).show()
                            } else {
                                activity.startActivity(
                                    Intent.createChooser(
                                        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareUrl),
                                        "分享链接",
                                    ),
                                )
                            }
                        }
                        "close" -> activity.finish()
                    }
                } catch (error: Throwable) {
                    // Malformed or rejected share requests are ignored.
                }
            }
            else -> {
                // Same pattern as branch 0, applied to the "items" list of UnderstandingActivity.
                val activity = target as UnderstandingActivity
                activity.loading = false
                // With memoryId null, only a response whose first is also null is accepted.
                if (activity.isDestroyed || activity.isFinishing || first as String? != activity.memoryId) {
                    return
                }
                val result = third as JSONObject
                // A non-null second appends the new items after those already held.
                if (second != null) {
                    val current = activity.detail?.optJSONArray("items")?.toJsonObjectList().orEmpty()
                    result.put("items", JSONArray(current + result.getJSONArray("items").toJsonObjectList()))
                }
                activity.detail = result
                activity.statusView.visibility = View.GONE
                // The scroll position is read before the views are cleared and handed to a task
                // posted on the scroll view, so it reflects the position before rebuilding.
                val scrollY = activity.scrollView.scrollY
                activity.bodyLayout.removeAllViews()
                val data = activity.detail ?: return
                // With no memoryId, the page lists all entries; otherwise it shows one entry in
                // detail.
                if (activity.memoryId == null) {
                    activity.titleView.text = "企业认识"
                    // Each entry becomes a button showing its title and, on a second line, whether
                    // it is stopped or current.
                    val entries = (data.optJSONArray("items")?.toJsonObjectList()).orEmpty()
                    if (entries.isEmpty()) {
                        activity.addBodyText("还没有保存企业认识。可以在对话里介绍业务，也可以直接开始工作。")
                    }
                    entries.forEach { entry ->
                        val status = if (optStringOrEmpty("status", entry) == "stopped") "已停止沿用" else "当前认识"
                        activity.addButton("${optStringOrEmpty("title", entry)}\n$status", UnderstandingResultTask(activity, entry, 1))
                    }
                    // A non-empty "next" path adds a button that passes the path to ActionTask3
                    // with opcode 29.
                    optStringOrEmpty("next", data).takeIf(String::isNotEmpty)
                        ?.let { path -> activity.addButton("继续阅读", ActionTask3(activity, 29, path)) }
                } else {
                    activity.titleView.text = optStringOrEmpty("title", data)
                    if (optStringOrEmpty("status", data) == "stopped") {
                        activity.addBodyText("已停止沿用")
                    }
                    // Statements are joined by UnderstandingActivity.joinStatements into one text
                    // block.
                    activity.addBodyText(UnderstandingActivity.joinStatements(data))
                    // Offer the version quoted in the original answer only when it differs from the current one.
                    val source = activity.snapshot?.takeIf { snapshot ->
                        optStringOrEmpty("id", snapshot) == optStringOrEmpty("id", data) &&
                            snapshot.optInt("revision") != data.optInt("revision")
                    }
                    if (source != null) {
                        activity.addButton("原答复中的认识", UnderstandingResultTask(activity, source, 2))
                    }
                    // The messages button appears only when the array exists and is non-empty. The
                    // list is copied into an ArrayList for ValueTask.
                    data.optJSONArray("messages")?.toJsonObjectList()?.takeIf { it.isNotEmpty() }?.let { messages ->
                        activity.addButton("原始记录", ValueTask(activity, ArrayList(messages), 0))
                    }
                    // The correction button and the back-to-list button are always added in detail
                    // mode.
                    activity.addButton("补充或纠正", UnderstandingResultTask(data, activity))
                    activity.addButton("查看全部认识", ActivityFinisher(activity, 0))
                }
                activity.scrollView.post { ValueTask(activity, scrollY, 4).b() }
            }
        }
    }
}
