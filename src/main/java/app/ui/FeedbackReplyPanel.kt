/*
 * Builds the row of actions under an assistant reply and keeps each row's button states in step
 * with the user's feedback. The row holds an optional read-aloud button with a divider, then
 * helpful, unhelpful, copy and share icons. Rows are remembered by message id through weak
 * references, and feedback is cached per message id and target version, so refreshButtons can
 * redraw a row whenever that cache or the submitted set changes. submitFeedback marks a key as
 * submitted before sending and calls the API on a background thread. Back on the UI thread it
 * either stores the returned feedback or rolls back to the earlier snapshot. Copy and share act at
 * once and are never disabled.
 */
package app.ui

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

internal class FeedbackReplyPanel(
    @JvmField val activity: Activity,
    private val ui: ThemedUiFactory,
    @JvmField val controller: ConversationRepository,
    @JvmField val presenter: LedgerScope,
    task: String,
    @JvmField val store: ApiTask,
    private val replyListener: MainActivityAction,
    @JvmField val feedbackListener: MainActivityAction,
) {
    /**
     * Read from a bundled asset when the panel is constructed; a missing asset or a missing
     * replyActions object makes the constructor throw.
     */
    private val replyActions = JSONObject(
        activity.assets.open("mobile-cfo-entry.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
    ).getJSONObject("replyActions")
    private val iconSize = replyActions.optInt("androidIconSize", 16)
    /**
     * Latest known feedback per feedbackKey, taken from server rows or from submit responses.
     */
    private val myFeedbackByKey = linkedMapOf<String, JSONObject>()
    /**
     * Keys with a submission in flight or already accepted. A key is removed only when a
     * submission fails, so a successful rating stays locked.
     */
    @JvmField val submittedKeys = linkedSetOf<String>()
    @JvmField val pendingKeys = ConcurrentHashMap<String, Boolean>()
    /**
     * Weak so a discarded row can be collected; refreshButtons simply returns once it is gone.
     */
    private val layoutRefs = linkedMapOf<String, WeakReference<LinearLayout>>()
    private val itemsById = linkedMapOf<String, JSONObject>()
    @Volatile
    @JvmField var feedbackConfig: JSONObject? = null
    private val feedbackOptions = linkedMapOf(
        "helpful" to "有帮助",
        "unhelpful" to "没帮助",
        "copy" to "复制回复",
        "share" to "分享回复",
    )

    fun buildReplyRow(item: JSONObject, playAudio: (() -> Unit)?): LinearLayout {
        val messageId = item.optStringOrEmpty("id")
        itemsById[messageId] = item
        item.optJSONObject("my_feedback")?.let { serverFeedback ->
            if (serverFeedback.optInt("revision") > (myFeedbackByKey[feedbackKey(item)]?.optInt("revision", 0) ?: 0)) {
                myFeedbackByKey[feedbackKey(item)] = serverFeedback
            }
        }
        return LinearLayout(activity).apply {
            val centerGap = replyActions.getInt("centerSpacing")
            val slotSize = ui.dp(centerGap)
            // Inset that centers the icon in its slot; for example, a 40px slot and a 16px icon
            // leave 12px on each side.
            val iconGap = (slotSize - ui.dp(iconSize)) / 2f
            if (playAudio != null && item.optStringOrEmpty("id").startsWith("delivery:") && !item.optStringOrEmpty("content").isBlank()) {
                addView(
                    AssistantUtils.createPrimaryButton(ui, "朗读", false) { playAudio() }.apply {
                        background = null
                        setPadding(ui.dp(6), 0, ui.dp(6), 0)
                        setTextColor(ui.resolveColor("selected-ink"))
                        compoundDrawablePadding = ui.dp(7)
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            IconDrawable("audio-speaker", ui.resolveColor("selected-ink"), ui.dp(18), 1.7f),
                            null,
                            null,
                            null,
                        )
                    },
                    LinearLayout.LayoutParams(ui.dp(76), ui.dp(48)),
                )
                addView(
                    View(activity).apply { setBackgroundColor(ui.resolveColor("line")) },
                    LinearLayout.LayoutParams(ui.dp(1), ui.dp(15)).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        marginStart = ui.dp(3)
                        marginEnd = ui.dp(4)
                    },
                )
            }
            // Only true when the read-aloud button and divider were just added, since the feedback
            // buttons are added later.
            if (childCount == 2) {
                val speakButton = getChildAt(0)
                val divider = getChildAt(1)
                // 挂到窗口上时给朗读按钮和分隔线标上所属消息，移除时清掉
                val markSpeakControls = { attached: Boolean ->
                    val owner = if (attached) messageId else null
                    speakButton.tag = owner
                    divider.tag = owner
                }
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) = markSpeakControls(true)
                    override fun onViewDetachedFromWindow(v: View) = markSpeakControls(false)
                })
            }
            for ((kind, label) in feedbackOptions) {
                addView(
                    OffsetImageButton(activity, iconGap).apply {
                        tag = kind
                        contentDescription = label
                        minimumWidth = slotSize
                        minimumHeight = ui.dp(48)
                        setPadding(0, 0, 0, 0)
                        background = RippleDrawable(
                            ColorStateList.valueOf(ui.resolveColor("line")),
                            null,
                            ShapeDrawable(OvalShape()),
                        )
                        scaleType = ImageView.ScaleType.CENTER
                        setOnClickListener { handleReplyAction(kind, item) }
                    },
                    LinearLayout.LayoutParams(slotSize, ui.dp(48)),
                )
            }
            // Registered before refreshButtons, which looks the row up by id and would otherwise
            // do nothing.
            layoutRefs[messageId] = WeakReference(this)
            refreshButtons(item)
        }
    }

    fun refreshButtons(item: JSONObject) {
        val layout = layoutRefs[item.optStringOrEmpty("id")]?.get() ?: return
        val myFeedback = myFeedbackByKey[feedbackKey(item)]
        // A withdrawn rating counts as no selection.
        val activeKind = myFeedback?.takeIf { !it.optBoolean("withdrawn", false) }?.optStringOrEmpty("rating")
        for (index in 0 until layout.childCount) {
            // Children that are not ImageButton are skipped; the rest carry a feedback kind as
            // their tag.
            val button = layout.getChildAt(index) as? ImageButton ?: continue
            val kind = button.tag as String
            val selected = kind == activeKind
            button.setImageDrawable(
                IconDrawable(
                    "reply-$kind",
                    ui.resolveColor(if (selected) "accent" else "muted"),
                    ui.dp(iconSize),
                    replyActions.getDouble("strokeWidth").toFloat(),
                )
            )
            button.setSelected(selected)
            val label = feedbackOptions[kind]
            button.contentDescription =
                if (selected) label + "，" + "再次点击撤回" else label
            // Copy and share stay enabled. A rating button needs a target version, feedback not
            // switched off in the config, and no submission recorded for this key.
            button.isEnabled =
                !(kind in setOf("helpful", "unhelpful")) ||
                    (
                        item.optStringOrEmpty("feedback_target_version").isNotEmpty() &&
                            (feedbackConfig?.optBoolean("enabled") ?: true) &&
                            feedbackKey(item) !in submittedKeys
                        )
            button.alpha = if (button.isEnabled) 1f else 0.4f
        }
    }

    private fun handleReplyAction(kind: String, item: JSONObject) {
        if (kind == "helpful" || kind == "unhelpful") {
            submitFeedback("client.reply_action", kind, item)
            return
        }
        kotlin.runCatching {
            when (kind) {
                "copy" -> ConversationRepository(activity).copyText(ui.prepareRichCopy(item.optString("content"), replyActions) ?: item.optString("content"))
                "share" -> ConversationRepository(activity).shareText(item.optString("content"))
            }
        }.onFailure { ui.toast("当前没有可用的操作。"); reportInteractionFailure(store, "client.reply_action", "当前没有可用的操作。") }
    }

    fun submitFeedback(source: String, kind: String, item: JSONObject) {
        val key = feedbackKey(item)
        // add returns false for a key already present, so double taps and repeat ratings on the
        // same version are dropped. The refresh right after disables both rating buttons.
        if (!submittedKeys.add(key)) return
        refreshButtons(item)
        // Snapshot taken before the request so that a failure can restore exactly this state.
        val previousFeedback = myFeedbackByKey[key]?.let(AssistantUtils::copyJson)
        val submit = {
            feedbackConfig = ApiGateway().fetchFeedbackConfig()
            ApiGateway().submitReplyFeedback(
                messageId = item.optString("id"),
                feedbackTargetVersion = item.optString("feedback_target_version"),
                rating = kind,
                deviceId = store.deviceId,
            )
        }
        val onSuccess: (JSONObject) -> Unit = { response ->
            myFeedbackByKey[key] = AssistantUtils.copyJson(
                response.optJSONObject("feedback") ?: JSONObject().apply {
                    put("rating", kind)
                    put("withdrawn", false)
                }
            )
            refreshButtons(item)
        }
        val onFailure: (Throwable) -> Unit = { error ->
            submittedKeys.remove(key)
            previousFeedback?.let { myFeedbackByKey[key] = it } ?: myFeedbackByKey.remove(key)
            refreshButtons(item)
            val message = if (error is ApiGateway.FeedbackRestrictedException) {
                "问财升级后这几条来源不能继续评价。不重要的地方继续问就行。"
            } else {
                "评价保存失败，请重试。"
            }
            ui.toast(message)
            reportInteractionFailure(store, source, message)
        }
        // One short-lived thread per submission. The result is handed back through runOnUiThread
        // because the callbacks update views.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val result = runCatching(submit)
            activity.runOnUiThread { result.onSuccess(onSuccess).onFailure(onFailure) }
            executor.shutdown()
        }
    }

    companion object {
        /**
         * Joins the id and the target version, so "m1" and "v2" give "m1:v2", and a new target
         * version of the same message can be rated again.
         */
        fun feedbackKey(item: JSONObject): String =
            item.optStringOrEmpty("id") + ":" + item.optStringOrEmpty("feedback_target_version")
    }
}
