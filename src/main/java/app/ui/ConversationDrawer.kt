/*
 * Builds a side drawer that sits beneath the main content and is revealed as the content sheet
 * slides right, driven by a 0–1 progress value. Taps, drags and flings reach that progress through
 * onInterceptTouchEvent and onTouchEvent, or through open and close, which animate it via settle
 * and setProgress. applyState stores task, unread, directory and revision data and calls
 * refreshList, which merges and groups the tasks into project, pinned and date sections.
 * refreshList skips the rebuild when a signature of the visible data is unchanged, and otherwise
 * restores scroll and focus. Search text, scroll position and collapsed project keys are exported
 * by saveState through navigationChanged.
 */
package app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dorvovel.mobile.MainActivity
import com.dorvovel.mobile.R
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import org.json.JSONArray
import org.json.JSONObject

/** Navigation drawer with the conversation list, search field and account row. */
class ConversationDrawer(
  activity: MainActivity,
  @JvmField val style: ThemedUiFactory,
  private val content: LinearLayout,
  accountLabel: String,
  newChatAction: MainActivityAction,
  archiveAction: MainActivityAction,
  settingsAction: MainActivityAction2,
  val store: MainActivityHandler,
  private val touchGate: MainActivityAction,
  private val opener: MainActivityAction,
  private val sessionState: MainActivityAction,
  avatarKey: String,
  private val title: String
) : FrameLayout(activity) {
  /**
   * Read once at construction from a bundled asset; the code below reads keys from it with getX
   * (which throws when a key is absent) or optX (which falls back to a default).
   */
  private val config = JSONObject(
    activity.assets.open("mobile-cfo-entry.json").bufferedReader().use { it.readText() }
  ).getJSONObject("navigation")
  /**
   * Getters, so each use re-reads the config instead of caching a value.
   */
  private val rowIconSize: Int get() = config.optInt("androidRowIconSize", 18)
  private val accessoryIconSize: Int get() = config.optInt("androidAccessoryIconSize", 14)
  private val projectIconSize: Int get() = config.optInt("androidProjectIconSize", 16)
  /**
   * Shared with the sheet below, so the corner radius that setProgress writes here rounds the
   * sheet itself.
   */
  private val background = GradientDrawable().apply { setColor(style.resolveColor("surface")) }
  private val sheet = FrameLayout(activity).apply {
    background = this@ConversationDrawer.background
    // Clips the content to the rounded outline; setProgress must call invalidateOutline after
    // changing the radius for the clip to follow.
    clipToOutline = true
  }
  /**
   * Added to this layout before the sheet, so it lies underneath and only shows where the sheet
   * has slid aside.
   */
  @JvmField val panel = style.createRow().apply {
    setBackgroundColor(style.resolveColor("surface"))
    setPadding(style.dp(12), style.dp(12), style.dp(16), style.dp(12))
  }
  private val shade = View(activity).apply {
    // OR-ing in full alpha makes the colour opaque, so only the view's alpha, set from progress,
    // controls how dark the shade is.
    setBackgroundColor(style.resolveColor("overlay") or 0xFF000000.toInt())
    alpha = 0f; visibility = GONE; setOnClickListener { close(true) }
  }
  @JvmField val searchField = EditText(activity).apply {
    hint = "\u641c\u7d22\u5bf9\u8bdd\u6807\u9898"; AssistantUtils.styleEditText(style, this)
    style.styler.applyFont(this, "ui", false)
    // Keeps the muted colour's RGB and swaps in a fixed alpha for the hint.
    setHintTextColor((style.resolveColor("muted") and 0x00FFFFFF) or 0xA6000000.toInt())
    setSingleLine(true); contentDescription = "\u641c\u7d22\u5bf9\u8bdd\u6807\u9898"; background = null; setPadding(0, 0, 0, 0)
  }
  @JvmField val clearButton = AssistantUtils.createIconButton(style, "close", "\u6e05\u9664\u641c\u7d22") {
    searchField.setText("")
  }.apply { visibility = GONE }
  @JvmField val conversationList = SectionLayout(activity, style)
  @JvmField val rows = conversationList.rows
  /**
   * Generation counter; refreshList increments it on every real rebuild so that stale posted
   * scroll restores can detect they are outdated.
   */
  @JvmField var renderVersion = 0
  /**
   * Keys of project groups the user has collapsed, kept in insertion order for saveState and the
   * render signature.
   */
  val collapsedSections = linkedSetOf<String>()
  @JvmField val scroll = conversationList.scroll
  private val accountRow: LinearLayout
  private val avatarLabel: TextView
  private val accountName: TextView
  private var errorMessage = ""
  private var loading = false
  @JvmField var isOpen = false
  /**
   * Always kept in 0..1 by setProgress; 0 is closed and 1 is fully open.
   */
  var progress = 0f
    private set
  private var downX = 0f
  private var downY = 0f
  /**
   * Progress at the start of a gesture; a drag adds finger travel to it, and a cancelled drag
   * settles toward its side.
   */
  private var startProgress = 0f
  /**
   * True while a gesture may still turn into a horizontal drawer drag; a vertical move or a second
   * pointer clears it.
   */
  private var dragCandidate = false
  private var dragging = false
  private var velocityTracker: VelocityTracker? = null
  private var activePointer = MotionEvent.INVALID_POINTER_ID
  private var animator: ValueAnimator? = null
  var navigationChanged: ((JSONObject) -> Unit)? = null
  var onClosed: (() -> Unit)? = null
  @JvmField var createProject: () -> Unit = {}
  var showArchive: () -> Unit = {}
  var taskActions: (JSONObject, android.view.View) -> Unit = { _, _ -> }
  @JvmField var projectActions: (JSONObject, android.view.View) -> Unit = { _, _ -> }
  private var tasks: List<JSONObject> = emptyList()
  private var unreadInfo = JSONObject()
  private var revisions = JSONObject()
  @JvmField var directory = JSONObject()
  /**
   * Serialised signature of the last rendered list; an identical new signature makes refreshList
   * return without touching views.
   */
  var lastSignature = ""

  override fun onDetachedFromWindow() {
    // Stops the progress animation and frees the tracker so neither outlives the window.
    animator?.cancel()
    velocityTracker?.recycle(); velocityTracker = null
    super.onDetachedFromWindow()
  }

  init {
    content.elevation = 0f
    content.translationZ = 0f
    shade.elevation = 0f
    shade.translationZ = 0f
    // The shade is added after the content so it draws over it and catches taps that close the
    // drawer.
    sheet.addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    sheet.addView(shade, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    // Width 0 here; onSizeChanged replaces it with the computed drawer width once this view is
    // measured.
    addView(panel, LayoutParams(0, LayoutParams.MATCH_PARENT))
    addView(sheet, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

    val searchSection = LinearLayout(activity).apply {
      gravity = Gravity.CENTER_VERTICAL
      minimumHeight = style.dp(48)
      setPadding(style.dp(14), 0, style.dp(4), 0)
      background = ApiRequests.buildHoverRipple(style)
      addView(ImageView(activity).apply {
        setImageDrawable(IconDrawable("search", style.resolveColor("muted"), style.dp(rowIconSize), 0f))
      }, LinearLayout.LayoutParams(style.dp(rowIconSize), style.dp(rowIconSize)).apply { marginEnd = style.dp(8) })
      addView(searchField, LinearLayout.LayoutParams(0, style.dp(48), 1f))
      addView(clearButton, LinearLayout.LayoutParams(style.dp(48), style.dp(48)))
    }
    panel.addView(searchSection)

    val newButton = style.createButton({ newChatAction() }, "\u65b0\u5bf9\u8bdd", false)
    newButton.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    newButton.background = rowBackground(false)
    newButton.setPadding(style.dp(12), style.dp(10), style.dp(12), style.dp(10))
    newButton.compoundDrawablePadding = style.dp(12)
    newButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
      IconDrawable("compose", style.resolveColor("ink"), style.dp(rowIconSize), 0f), null, null, null)
    panel.addView(newButton, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    // Reads rowFontSize with getDouble, so construction fails if the config lacks that key.
    applyRowTextStyle(newButton)

    panel.addView(conversationList, LinearLayout.LayoutParams(
      LayoutParams.MATCH_PARENT, 0, 1f
    ))

    accountRow = LinearLayout(activity).apply {
      clipChildren = false; clipToPadding = false
      gravity = Gravity.CENTER_VERTICAL
      minimumHeight = style.dp(48)
      setPadding(style.dp(12), style.dp(4), style.dp(12), style.dp(4))
      background = ApiRequests.buildHoverRipple(style)
      isClickable = true; isFocusable = true
      contentDescription = "${accountLabel.ifEmpty { "\u5f53\u524d\u8d26\u53f7" }}\uff0c\u8d26\u53f7\u4e0e\u8bbe\u7f6e"
      setOnClickListener { settingsAction() }
    }
    val avatarSlot = FrameLayout(activity).apply {
      clipChildren = false
      clipToPadding = false
      importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    avatarLabel = AssistantUtils.createReadOnlyText(style, AssistantUtils.firstGrapheme(accountLabel).ifEmpty { "\u6211" }, 15f)
    avatarLabel.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    avatarLabel.gravity = Gravity.CENTER
    avatarLabel.background = GradientDrawable().apply {
      shape = GradientDrawable.OVAL; setColor(style.resolveColor("avatar-$avatarKey"))
    }
    avatarLabel.setTextColor(style.resolveColor("on-avatar-$avatarKey"))
    avatarSlot.addView(avatarLabel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    accountRow.addView(avatarSlot, LinearLayout.LayoutParams(
      style.dp(32), style.dp(32)
    ))
    accountName = AssistantUtils.createReadOnlyText(style, title, 16f).apply {
      visibility = VISIBLE
      setSingleLine(true); ellipsize = TextUtils.TruncateAt.END; importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    accountRow.addView(accountName, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = style.dp(12) })
    accountRow.addView(ImageView(activity).apply {
      setImageDrawable(IconDrawable("switch-vertical", style.resolveColor("muted"), style.dp(16), 0f))
    }, LinearLayout.LayoutParams(style.dp(16), style.dp(16)))
    // Scroll only the task sections, not the fixed account action.
    val coveringAccountRow = accountRow
    // The account row overlays the bottom of the list rather than taking layout space. The list is
    // padded at the bottom by the row's height, so its last rows can scroll clear of it.
    conversationList.addView(coveringAccountRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    // Keeps the list's bottom padding in step with the account row's height whenever the row is
    // laid out again.
    accountRow.addOnLayoutChangeListener(LayoutSyncListener(accountRow, conversationList, 1))

    searchField.addTextChangedListener(SimpleTextWatcher {
      clearButton.visibility = if (it.isNotEmpty()) VISIBLE else GONE
      // Search edits pass force=false, so a changed result list scrolls back to the top instead of
      // restoring the old position.
      refreshList(false)
    })
    // Closed-drawer semantics should not expose or traverse internal actions
    // behind the translated content surface.
    panel.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    // Starts hidden; setProgress shows it once progress rises above 0.
    panel.visibility = INVISIBLE
    // Clears any padding the system applied and passes the insets on unconsumed, leaving inset
    // handling to children.
    setOnApplyWindowInsetsListener { view, insets -> view.setPadding(0, 0, 0, 0); insets }
  }

  fun open() {
    // opener runs only on a closed-to-open change, while settle still animates from the current
    // progress in both cases.
    if (!isOpen) opener()
    settle(true)
  }

  private fun settle(open: Boolean) {
    if (!open) {
      // On close, search focus and the keyboard are dropped and focus goes back to content, so
      // nothing inside the hidden panel keeps input.
      searchField.clearFocus()
      (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
      content.requestFocus()
    }
    isOpen = open
    val from = progress; val to = if (open) 1f else 0f
    // Only one side is exposed to accessibility at a time: the panel when open, the content when
    // closed.
    panel.importantForAccessibility = if (open) IMPORTANT_FOR_ACCESSIBILITY_AUTO else IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    content.importantForAccessibility = if (open) IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else IMPORTANT_FOR_ACCESSIBILITY_AUTO
    // Cancelling first stops two animators from writing progress at once; the new one starts from
    // wherever progress is now.
    animator?.cancel()
    animator = ValueAnimator.ofFloat(from, to).apply {
      // getLong throws if motionMs is absent from the config.
      duration = config.getLong("motionMs")
      addUpdateListener { setProgress(it.animatedValue as Float) }
      start()
    }
  }

  fun setProgress(value: Float) {
    progress = value.coerceIn(0f, 1f)
    // Hiding the panel at exactly 0 keeps it out of touch and drawing while fully covered.
    panel.visibility = if (progress > 0f) VISIBLE else INVISIBLE
    background.cornerRadius = style.styler.cornerRadius("sheet") * progress
    sheet.invalidateOutline()
    sheet.elevation = style.dp(3) * progress
    // The sheet moves right by the drawer width times progress; e.g. with a 320 px drawer at
    // progress 0.5 it sits 160 px over, uncovering half the panel.
    sheet.translationX = computeDrawerWidth() * progress
    // Shade opacity grows linearly to shadeMaxOpacity (0.28 if unset) at full open.
    shade.alpha = (config.optDouble("shadeMaxOpacity", 0.28) * progress).toFloat()
    shade.visibility = if (progress > 0f) VISIBLE else GONE
  }

  /**
   * Recursive hit test in screen coordinates: true when the touch lands on a visible view that
   * should keep the gesture for itself rather than let it start a drawer drag.
   */
  fun isTouchOnControl(view: View, rawX: Float, rawY: Float): Boolean {
    if (view.visibility != VISIBLE) return false
    val bounds = Rect()
    // Views off screen or not under the touch point are skipped along with their whole subtree.
    if (!view.getGlobalVisibleRect(bounds) || !bounds.contains(rawX.toInt(), rawY.toInt())) return false
    if (view is EditText || view is HorizontalScrollView || view.id in listOf(
        R.id.preview_image, R.id.preview_container, R.id.preview_label, R.id.remove_preview, R.id.image_button
    )) return true
    // Buttons block a drag only while the drawer is closed, so an open drawer can still be swiped
    // shut from a button row.
    if (!isOpen && (view is Button || view is ImageButton)) return true
    // Text with clickable spans counts as a control so that link taps are not taken over by the
    // drag.
    if (view is TextView && view.text is Spanned && (view.text as Spanned)
        .getSpans(0, view.text.length, ClickableSpan::class.java).isNotEmpty()) return true
    // Containers are searched child by child; any hit among descendants blocks the drag.
    if (view is ViewGroup) for (i in 0 until view.childCount) {
      if (isTouchOnControl(view.getChildAt(i), rawX, rawY)) return true
    }
    return false
  }

  /**
   * Watches gestures without consuming them until a clear horizontal drag in the open or close
   * direction appears, then returns true to take the stream.
   */
  override fun onInterceptTouchEvent(event: MotionEvent): Boolean = when (event.actionMasked) {
    MotionEvent.ACTION_DOWN -> {
      activePointer = event.getPointerId(0); downX = event.x; downY = event.y
      startProgress = progress; dragging = false
      // While closed, a drag may start only if touchGate allows it; in both states a touch on a
      // control is excluded, tested against the panel when open and the content when closed.
      dragCandidate = (isOpen || touchGate() as Boolean) &&
        !isTouchOnControl(if (isOpen) panel else content, event.rawX, event.rawY)
      // A fresh tracker per gesture, seeded with the down event, so the fling speed reflects only
      // this gesture.
      velocityTracker?.recycle(); velocityTracker = VelocityTracker.obtain().also { it.addMovement(event) }
      false
    }
    // A second finger cancels any drag in progress or pending.
    MotionEvent.ACTION_POINTER_DOWN -> { dragCandidate = false; dragging = false; false }
    MotionEvent.ACTION_MOVE -> {
      // Only single-finger moves by the pointer that went down are considered.
      if (!dragCandidate || event.pointerCount != 1 || event.getPointerId(0) != activePointer) return false
      velocityTracker?.addMovement(event)
      val dx = event.x - downX; val dy = event.y - downY
      val touchSlop = style.dp(12).toFloat()
      // A move that is mainly vertical past the slop rules out a drawer drag for the rest of this
      // gesture.
      if (kotlin.math.abs(dy) > touchSlop && kotlin.math.abs(dy) > kotlin.math.abs(dx)) {
        dragCandidate = false
      }
      // Horizontal travel must pass the slop and exceed 1.25 times the vertical travel; e.g. dx 40
      // px and dy 30 px qualify (40 > 37.5), but dy 35 px does not.
      if (kotlin.math.abs(dx) > touchSlop && kotlin.math.abs(dx) > kotlin.math.abs(dy) * 1.25) {
        if (isOpen && dx < 0 || !isOpen && dx > 0) {
          // Progress and downX are re-based at the moment of capture, so the sheet does not jump
          // by the slop distance already travelled.
          animator?.cancel(); startProgress = progress; downX = event.x; dragging = true
          // Stops ancestors such as scrolling containers from taking the gesture once the drawer
          // owns it.
          if (!isOpen) opener(); parent?.requestDisallowInterceptTouchEvent(true); true
        } else false
      } else false
    }
    MotionEvent.ACTION_CANCEL -> { dragCandidate = false; dragging = false; false }
    else -> false
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // Events outside a captured drag get the default handling.
    if (!dragging) return super.onTouchEvent(event)
    velocityTracker?.addMovement(event)
    when (event.actionMasked) {
      // Finger travel maps directly to progress over the drawer width; e.g. from startProgress 0,
      // dragging 160 px on a 320 px drawer gives 0.5. The width is floored at 1 so a zero width
      // cannot divide by zero.
      MotionEvent.ACTION_MOVE -> setProgress(
        startProgress + (event.x - downX) / computeDrawerWidth().coerceAtLeast(1f)
      )
      MotionEvent.ACTION_UP -> {
        // Units of 1000 give velocity in pixels per second.
        velocityTracker?.computeCurrentVelocity(1_000)
        val velocity = velocityTracker?.xVelocity ?: 0f
        // A fling faster than 600 dp per second decides by its direction; a slower release opens
        // only if at least half open.
        val opening = if (kotlin.math.abs(velocity) > style.dp(600)) velocity > 0 else progress >= .5f
        // State is reported before settling, and onClosed runs only when the release closes the
        // drawer.
        navigationChanged?.invoke(saveState()); settle(opening); if (!opening) onClosed?.invoke()
        dragging = false; dragCandidate = false
      }
      // An interrupted drag returns to whichever side it started nearer to.
      MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> { settle(startProgress >= .5f); dragging = false; dragCandidate = false }
    }
    return true
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // The panel is resized to the new drawer width and setProgress re-applies translation for the
    // new size.
    panel.layoutParams = LayoutParams(computeDrawerWidth().toInt(), LayoutParams.MATCH_PARENT)
    setProgress(progress)
  }

  /**
   * Sets the row font from config and adds extra line spacing so a line reaches rowLineHeight (24
   * if unset), adjusted by the gap between the raw and scaled font sizes.
   */
  fun applyRowTextStyle(rowView: TextView) {
    val fontSize = config.getDouble("rowFontSize").toFloat()
    rowView.textSize = style.styler.scaledFontSize(fontSize)
    rowView.includeFontPadding = false
    val desiredLineHeight = config.optDouble("rowLineHeight", 24.0).toFloat()
    val scaledFontSize = style.styler.scaledFontSize(fontSize)
    val targetSpacing = style.styler.toPx(desiredLineHeight - (fontSize - scaledFontSize))
    val font = rowView.paint.fontMetricsInt
    val naturalHeight = font.descent - font.ascent
    // Spacing is extra pixels on top of the font's natural ascent-to-descent height and never
    // negative; e.g. a 24 px target with a 19 px natural height adds 5 px.
    rowView.setLineSpacing((targetSpacing - naturalHeight).coerceAtLeast(0f), 1f)
  }

  /**
   * Smallest of three limits: a fraction of this view's width, the width minus a peek left for the
   * main content, and a maximum. For example, 400 px wide with ratio 0.8, a 56 px peek and a 360
   * px cap gives min(320, 344, 360) = 320. The result is floored at 0 on very narrow widths.
   */
  fun computeDrawerWidth() = minOf(width * config.getDouble("drawerWidthRatio"),
    width - style.dp(config.getInt("minMainPeek")).toDouble(),
    style.dp(config.getInt("drawerMaxWidth")).toDouble()).coerceAtLeast(0.0).toFloat()

  fun applyState(
    values: List<JSONObject>,
    unread: JSONObject,
    loading: Boolean = false,
    errorMessage: String = "",
    directory: JSONObject? = null,
    revisions: JSONObject? = null
  ) {
    tasks = values
    unreadInfo = unread
    this.loading = loading
    this.errorMessage = errorMessage
    // Null leaves the stored directory or revisions unchanged; non-null values are stored as
    // copies.
    directory?.let { this.directory = AssistantUtils.copyJson(it) }
    revisions?.let { this.revisions = AssistantUtils.copyJson(it) }
    // force=true, so a list that changes keeps the user's scroll anchor and focus.
    refreshList(true)
  }

  fun close(notify: Boolean) {
    // Reports state before the close animation begins.
    navigationChanged?.invoke(saveState())
    settle(false)
    if (notify) onClosed?.invoke()
  }

  fun setAccountName(name: String) {
    accountRow.contentDescription = "${name.ifEmpty { "\u5f53\u524d\u8d26\u53f7" }}\uff0c\u8d26\u53f7\u4e0e\u8bbe\u7f6e"
    avatarLabel.text = AssistantUtils.firstGrapheme(name).ifEmpty { "\u6211" }
    accountName.text = title
  }

  /**
   * Snapshot of search text, list scroll offset and collapsed project keys, the same form
   * navigationChanged receives.
   */
  fun saveState() = JSONObject()
    .put("search", searchField.text.toString())
    .put("scroll", scroll.scrollY)
    .put("collapsed", JSONArray(collapsedSections.toList()))

  /**
   * A task carrying automation_unread_count is judged by that count alone; otherwise the flag
   * comes from unreadInfo.items keyed by task id, and any missing level reads as not unread.
   */
  fun hasUnread(task: JSONObject): Boolean =
    if (task.has("automation_unread_count")) task.optInt("automation_unread_count") > 0
    else unreadInfo.optJSONObject("items")?.optJSONObject(AssistantUtils.optStringOrEmpty("id", task))?.optBoolean("unread") == true

  /**
   * Ripple with the hover colour drawn over a rounded fill; selected rows get the selected surface
   * colour.
   */
  fun rowBackground(selected: Boolean) = RippleDrawable(
    ColorStateList.valueOf(style.resolveColor("surface-hover")),
    style.createRoundedBackground(if (selected) "surface-selected" else "surface", "control"), null
  )

  fun addSectionHeader(title: String, key: String) {
    // The projects heading carries its own "new project" action.
    if (title == "\u9879\u76ee") {
      conversationList.addHeading(title, key, "\u65b0\u5efa\u9879\u76ee", ClearInputAction(this, 0))
      return
    }
    // All other headings get no action.
    conversationList.addHeading(title, key, null, null)
  }

  fun addUnreadDot(row: LinearLayout) {
    row.addView(View(context).apply {
      // setSize gives the oval an intrinsic 6 dp size that matches the layout params below.
      background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(style.resolveColor("accent")); setSize(style.dp(6), style.dp(6)) }
      importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }, LinearLayout.LayoutParams(style.dp(6), style.dp(6)).apply { marginStart = style.dp(8) })
  }

  /** Rebuilds only when search, loading, selection, grouping, or revisions change. */
  fun refreshList(force: Boolean) {
    // Collects every known task, groups it into sections, builds a signature of the result and
    // rebuilds the rows only if that signature changed. With force true the first visible row and
    // the focused row are restored afterwards; otherwise the list scrolls to the top.
    val query = searchField.text.toString()
    val taskList = tasks
    val today = LocalDate.now()
    val projects = ArrayList(directory.optJSONArray("projects")?.toJsonObjectList().orEmpty())
    // Tasks of the directory and of the live list, merged into one map.
    val tasksById = linkedMapOf<String, JSONObject>()
    for (project in projects) {
      // Tasks are fed in this order: each directory project's tasks with their project, then
      // unassigned, pinned and the live list with no project.
      AssistantUtils.putProjects(tasksById, project.optJSONArray("tasks")?.toJsonObjectList().orEmpty(), project)
    }
    AssistantUtils.putProjects(tasksById, directory.optJSONObject("unassigned")?.optJSONArray("tasks")?.toJsonObjectList().orEmpty(), null)
    AssistantUtils.putProjects(tasksById, directory.optJSONObject("pinned")?.optJSONArray("tasks")?.toJsonObjectList().orEmpty(), null)
    AssistantUtils.putProjects(tasksById, taskList, null)
    // Projects referenced only by tasks get a minimal entry.
    tasksById.values.filter { AssistantUtils.optStringOrEmpty("project_id", it).isNotEmpty() }.forEach { task ->
      val id = AssistantUtils.optStringOrEmpty("project_id", task)
      if (projects.isEmpty() || !projects.any { AssistantUtils.optStringOrEmpty("id", it) == id }) {
        projects.add(JSONObject().put("id", id).put("name", AssistantUtils.optStringOrEmpty("project_name", task)))
      }
    }
    // Title match against the trimmed query, ignoring case; a blank query keeps every task.
    val filtered = tasksById.values.filter { AssistantUtils.optStringOrEmpty("title", it).contains(query.trim(), ignoreCase = true) }
    // Ordered newest first by last_message_at, then by updated, both compared as plain strings.
    val sortedList = filtered.sortedWith(
      compareByDescending<JSONObject> { it.optString("last_message_at") }
        .thenByDescending { it.optString("updated") }
    )
    val pinnedList = filtered.filter { AssistantUtils.optStringOrEmpty("pinned_at", it).isNotEmpty() }
      .sortedByDescending { it.optString("pinned_at") }
    // Section order: the first call's project groups, then pinned, then the second call's project
    // groups, then date groups.
    val groupedSections = mutableListOf<FinanceHistoryGroup>()
    groupedSections += AssistantUtils.buildProjectSections(projects, sortedList, query, true)
    if (pinnedList.isNotEmpty()) {
      groupedSections += FinanceHistoryGroup("pinned", "\u7f6e\u9876", "\u7f6e\u9876", null, pinnedList)
    }
    groupedSections += AssistantUtils.buildProjectSections(projects, sortedList, query, false)

    // Tasks with neither a project nor a pin fall into the date groups.
    val rootSessions = sortedList
      .filter { AssistantUtils.optStringOrEmpty("project_id", it).isEmpty() && AssistantUtils.optStringOrEmpty("pinned_at", it).isEmpty() }
    val dateLabels = listOf("\u4eca\u5929", "\u6628\u5929", "7\u5929\u5185", "\u66f4\u65e9", "\u65e5\u671f\u5f85\u786e\u8ba4")
    val filteredRootSessions = rootSessions.filter { AssistantUtils.optStringOrEmpty("title", it).contains("", ignoreCase = true) }
    // Each root task gets a bucket index into dateLabels: 0 today, 1 yesterday, 2 two to six days
    // back, 3 anything else including future days, and 4 when updated parses neither as an offset
    // timestamp nor as a local one with a space or T separator. For example, a task updated three
    // days ago lands in bucket 2.
    val groupedRoots = filteredRootSessions.groupBy { task ->
      val updated = AssistantUtils.optStringOrEmpty("updated", task)
      val day = runCatching { OffsetDateTime.parse(updated).atZoneSameInstant(ZoneId.systemDefault()).toLocalDate() }
        .recoverCatching { LocalDateTime.parse(updated.replace(' ', 'T')).toLocalDate() }
        .getOrNull()
      when {
        day == null -> 4
        day == today -> 0
        day == today.minusDays(1) -> 1
        day <= today && day >= today.minusDays(6) -> 2
        else -> 3
      }
    }
    // Empty buckets produce no group, and the groups that remain follow label order.
    dateLabels.withIndex().mapNotNull { indexedLabel ->
      groupedRoots[indexedLabel.index]?.let { indexedLabel.value to it }
    }.forEach { (label, values) -> groupedSections += FinanceHistoryGroup("date:$label", label, "", null, values) }
    if (query.isBlank()) {
      // Without any project, an empty projects section goes before the ungrouped sections.
      if (groupedSections.none { it.section == "\u9879\u76ee" }) {
        // The placeholder goes just before the first group without a section, or at the end if
        // there is none.
        groupedSections.add(
          (groupedSections.indexOfFirst { it.section.isEmpty() }).takeIf { it >= 0 } ?: groupedSections.size,
          FinanceHistoryGroup("empty-projects", "\u6682\u65e0\u9879\u76ee", "\u9879\u76ee", null, emptyList())
        )
      }
      if (groupedSections.none { it.section.isEmpty() }) {
        groupedSections.add(FinanceHistoryGroup("empty-conversations", "\u6682\u65e0\u5bf9\u8bdd", "", null, emptyList()))
      }
    }
    // Signature inputs: query, current conversation, error, loading flag, collapsed keys, then per
    // group its identity, project revisions and each task's id, title, status, spinner state,
    // unread flag, automation and revision.
    val signature = JSONArray().put(query).put(sessionState.activity.conversationId).put(errorMessage).put(loading).put(JSONArray(collapsedSections.toList()))
    val visibleSections: List<FinanceHistoryGroup> = groupedSections
    visibleSections.forEach { group ->
      signature.put(JSONArray()
        .put(group.key).put(group.title).put(group.section)
        .put(directory.optJSONArray("projects")?.toJsonObjectList()
          ?.firstOrNull { AssistantUtils.optStringOrEmpty("id", it) == group.projectId }?.optInt("revision"))
        .put(group.projectId?.let { revisions.optInt(it) } ?: revisions.optInt(""))
        .put(JSONArray().apply {
          group.tasks.forEach { task ->
            put(JSONArray().put(AssistantUtils.optStringOrEmpty("id", task)).put(AssistantUtils.optStringOrEmpty("title", task))
              .put(ApiRequests.getStatusDetail(task))
              .put(ApiRequests.isTaskActive(task) && !ApiRequests.isServiceUnavailable(task))
              .put(hasUnread(task)).put(task.has("automation")).put(task.optInt("revision")))
          }
        }))
    }
    val rendered = signature.toString()
    if (rendered == lastSignature) return
    lastSignature = rendered
    // Scroll restorations queued by earlier renders check this generation and give up.
    val sessionGeneration = renderVersion + 1
    renderVersion = sessionGeneration
    val anchoredScroll = scroll
    // Forced rebuilds keep the current offset; other rebuilds go to the top.
    val targetScroll = if (force) anchoredScroll.scrollY else 0
    val stickyHeight = conversationList.coveredTop
    // Anchor is the first row, other than the pinned heading, whose bottom reaches below the area
    // covered by the sticky heading, i.e. the first row the user can actually see.
    val visibleAnchor = if (force) (0 until rows.childCount).map(rows::getChildAt).firstOrNull { child ->
      child !== conversationList.pinnedHeading && child.bottom > targetScroll + stickyHeight
    } else null
    val anchoredTag = visibleAnchor?.tag as? String
    // Remembers how far the anchor sat from the scroll top so the same row can be put back at the
    // same screen offset.
    val anchoredRelativeTop = (visibleAnchor?.top ?: 0) - targetScroll
    // Walks up from the focused view to the direct child of rows so focus can be restored by tag
    // after the rows are rebuilt.
    val focusedRow = generateSequence(rows.findFocus()) { it.parent as? View }.firstOrNull { it.parent == rows }
    val focusedRowTag = focusedRow?.tag as? String
    // Headings and rows are cleared together so stale heading references cannot point at removed
    // views.
    conversationList.pinnedHeading = null
    conversationList.headings.clear()
    rows.removeAllViews()
    if (errorMessage.isNotEmpty()) {
      rows.addView(AssistantUtils.createReadOnlyText(style, errorMessage, 14f).apply {
        tag = "error"
        setPadding(style.dp(12), style.dp(8), style.dp(12), style.dp(8))
      })
    }
    if (visibleSections.isEmpty()) {
      // Picks the message in order: loading, then no search matches, then empty when an error row
      // already shows, otherwise a default message.
      val message = when {
        loading -> "\u6b63\u5728\u8bfb\u53d6\u5bf9\u8bdd\u2026"
        query.isNotBlank() -> "\u6ca1\u6709\u5339\u914d\u7684\u5bf9\u8bdd"
        errorMessage.isNotEmpty() -> ""
        else -> "\u8fd8\u6ca1\u6709\u5bf9\u8bdd"
      }
      rows.addView(AssistantUtils.createReadOnlyText(style, message, 15f).apply {
        tag = "empty"
        setPadding(style.dp(12), style.dp(20), style.dp(12), style.dp(8))
      })
    }
    var currentSection = ""
    visibleSections.forEach { groupEntry ->
      val section = groupEntry.section
      // Section headings are emitted only when the section changes between consecutive groups, so
      // adjacent groups share one heading.
      if (section.isNotEmpty() && section != currentSection) {
        addSectionHeader(section, "section:$section")
        currentSection = section
      }
      val items = groupEntry.tasks
      val groupLabel: String = groupEntry.title
      val groupedProjectId: String? = groupEntry.projectId
      val headerKey: String = groupEntry.key
      if (groupedProjectId != null) {
        // Collapse applies only without a search; while searching every project is shown expanded
        // and its header cannot be toggled.
        val expanded = !(query.isBlank() && collapsedSections.contains(headerKey))
        // A project row shows the unread dot if its stored revision is positive or any of its
        // tasks is unread.
        val projectUnread = revisions.optInt(groupedProjectId) > 0 || items.any(::hasUnread)
        rows.addView(LinearLayout(context).apply {
          tag = headerKey; gravity = Gravity.CENTER_VERTICAL; minimumHeight = style.dp(48)
          setPadding(style.dp(12), style.dp(8), style.dp(12), style.dp(8))
          background = rowBackground(false)
          isClickable = true; isFocusable = true
          contentDescription = "$groupLabel\uff0c${if (expanded) "\u5df2\u5c55\u5f00" else "\u5df2\u6536\u8d77"}${if (projectUnread) "\uff0c\u6709\u672a\u8bfb\u5185\u5bb9" else ""}"
          if (query.isBlank()) setOnClickListener {
            // Toggles the key: remove when present, otherwise add; the forced refresh then
            // re-renders with the scroll kept.
            if (!collapsedSections.remove(headerKey)) collapsedSections.add(headerKey)
            refreshList(true)
          } else {
            isClickable = false
            isFocusable = false
          }
          // The menu gets the directory's project, with the revision and pin its choices need.
          setOnLongClickListener(ProjectLongClickListener(this@ConversationDrawer, groupEntry, this, 0))
          addView(ImageView(context).apply {
            setImageDrawable(IconDrawable(if (expanded) "folder-open" else "folder-closed", style.resolveColor("muted"), style.dp(projectIconSize), 0f))
          }, LinearLayout.LayoutParams(style.dp(projectIconSize), style.dp(projectIconSize)))
          addView(AssistantUtils.createReadOnlyText(style, groupLabel, 16f).apply {
            maxLines = 2; ellipsize = TextUtils.TruncateAt.END
          }, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = style.dp(10) })
          if (projectUnread) addUnreadDot(this)
          if (query.isBlank()) addView(ImageView(context).apply {
            tag = "project-chevron"
            scaleType = ImageView.ScaleType.CENTER
            setImageDrawable(IconDrawable(if (expanded) "chevron-down" else "chevron", style.resolveColor("muted"), style.dp(accessoryIconSize), 0f))
          }, LinearLayout.LayoutParams(style.dp(20), style.dp(accessoryIconSize)).apply { marginStart = style.dp(8) })
        })
        // A collapsed project shows only its header row, so its tasks are skipped.
        if (!expanded) return@forEach
      } else if (section.isEmpty()) {
        // The empty-conversations placeholder gets a fixed heading, while other groups without a
        // section, such as date groups, use their own title as heading.
        if (headerKey == "empty-conversations") addSectionHeader("\u5bf9\u8bdd", "section:\u5bf9\u8bdd")
        else addSectionHeader(groupLabel, headerKey)
      }
      if (headerKey.startsWith("empty-")) {
        // The project placeholder wording depends on whether the directory has any projects at
        // all.
        val emptyMessage = when (headerKey) {
          "empty-projects" ->
            if ((directory.optJSONArray("projects")?.length() ?: 0) == 0) "\u6682\u65e0\u9879\u76ee" else "\u6682\u65e0\u5176\u4ed6\u9879\u76ee"
          else -> if (loading) "\u6b63\u5728\u8bfb\u53d6\u5bf9\u8bdd\u2026" else "\u6682\u65e0\u5bf9\u8bdd"
        }
        rows.addView(AssistantUtils.createReadOnlyText(style, emptyMessage, 14f).apply {
          tag = headerKey
          setTextColor(style.resolveColor("muted"))
          setPadding(style.dp(12), style.dp(8), style.dp(12), style.dp(16))
        })
      }
      items.forEach { task ->
        val isCurrent = AssistantUtils.optStringOrEmpty("id", task) == sessionState.activity.conversationId
        val unread = hasUnread(task)
        rows.addView(LinearLayout(context).apply {
          tag = "task:${AssistantUtils.optStringOrEmpty("id", task)}"
          gravity = Gravity.CENTER_VERTICAL
          minimumHeight = style.dp(config.optInt("rowMinHeight", 48))
          // exactly two nesting levels: projects and sessions in this drawer.
          setPadding(style.dp(if (groupedProjectId != null) 40 else 12), style.dp(8), style.dp(12), style.dp(8))
          background = rowBackground(isCurrent)
          isClickable = true; isFocusable = true; isSelected = isCurrent
          contentDescription = "${AssistantUtils.optStringOrEmpty("title", task)}\uff0c${ApiRequests.getStatusDetail(task)}${
            if (task.has("automation")) "\uff0c\u5b9a\u65f6\u4efb\u52a1" else ""
          }${if (unread) "\uff0c\u5c1a\u672a\u67e5\u770b" else ""}${if (isCurrent) "\uff0c\u5f53\u524d\u5bf9\u8bdd" else ""}"
          setOnClickListener(ClickListener(this@ConversationDrawer, task, 4))
          setOnLongClickListener { view -> taskActions(task, view); true }
          addView(AssistantUtils.createReadOnlyText(style, AssistantUtils.optStringOrEmpty("title", task).ifEmpty { "\u5bf9\u8bdd" }, 16f).apply {
            setSingleLine(true); ellipsize = TextUtils.TruncateAt.END; includeFontPadding = false
            applyRowTextStyle(this)
          }, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
          if (task.has("automation")) addView(ImageView(context).apply {
            setImageDrawable(IconDrawable("clock", style.resolveColor("muted"), style.dp(accessoryIconSize), 0f))
            scaleType = ImageView.ScaleType.CENTER
            contentDescription = "\u5b9a\u65f6\u4efb\u52a1"
          }, LinearLayout.LayoutParams(style.dp(24), style.dp(16)))
          // A running, reachable task shows a spinner, which takes the place of the unread dot.
          if (ApiRequests.isTaskActive(task) && !ApiRequests.isServiceUnavailable(task)) {
            addView(ProgressBar(context).apply {
              indeterminateTintList = ColorStateList.valueOf(style.resolveColor("accent"))
              contentDescription = ApiRequests.getStatusDetail(task)
            }, LinearLayout.LayoutParams(style.dp(18), style.dp(18)).apply { marginStart = style.dp(8) })
          } else if (unread) addUnreadDot(this)
        })
      }
    }
    // Focus returns to the row with the same tag if it still exists after the rebuild.
    if (force && focusedRowTag != null) rows.findViewWithTag<View>(focusedRowTag)?.requestFocus()
    // Posted so it runs after the new rows are laid out and their tops are known.
    anchoredScroll.post(object : Runnable {
      override fun run() {
        if (renderVersion != sessionGeneration) return
        if (force && anchoredTag != null) {
          rows.findViewWithTag<View>(anchoredTag)?.let { row ->
            anchoredScroll.scrollTo(0, (row.top - anchoredRelativeTop).coerceAtLeast(0)); return
          }
        }
        anchoredScroll.scrollTo(0, targetScroll)
      }
    })
  }

  companion object {
    /** Read by KeyTask into an unused local only, to run this class's static initialiser. */
    @JvmField
    var BASE_INDEX: Int = 0
  }
}
