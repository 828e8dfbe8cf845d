/*
 * Shows a full-screen list of materials fetched page by page from the `api` callback, with a
 * debounced search box, a sort filter and an optional multi-select mode. It runs in two modes: a
 * management mode that shows storage usage and lets the user delete items, and a use mode that
 * sends the chosen items back through `onDone`. Every fetch goes through `reload`, then
 * `fetchMaterials`, then `refreshUi`, and `requestCounter` makes sure only the newest request's
 * response is applied. `refreshFooter` redraws the selection bar and buttons from `selected`,
 * `busy` and `selectionMode`, so those must be set before it runs. Deletion takes two calls:
 * `submitSelection` first gets an id from the selection endpoint, then `confirmDeletion` posts
 * that id.
 */
package app.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.dorvovel.mobile.MainActivity
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * `lockedIds` are materials that count as already checked; they can never be toggled or added by
 * the select-loaded button. `api` takes a path, an optional body and a callback; a null body is
 * used for reads. The callback gets the result, or null and the error message.
 */
open class MaterialPickerDialog(
    activity: MainActivity,
    @JvmField val style: ThemedUiFactory,
    @JvmField val onSelected: Q0.l_2? = null,
    @JvmField val onChanged: Q0.p_2? = null,
    private val onDone: ((JSONObject) -> Unit)?,
    lockedIds: List<String> = emptyList(),
    @JvmField val api: app.functions.ApiClient,
    /** true：数据管理（删除、共享）；false：选用资料用于对话。 */
    private val pickerMode: Boolean = false
) : Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar) {
    /**
     * Only the value "team" makes the share button appear; nothing shown here assigns any other
     * value.
     */
    @JvmField var ownerScope = "personal"
    lateinit var list: ListView
    private lateinit var adapter: BaseAdapter
    /**
     * The list's footer view, which holds the loading label, the empty-state label or the
     * load-more button.
     */
    private val contentContainer = style.createRow()
    lateinit var searchInput: EditText
    lateinit var clearSearchButton: ImageButton
    private lateinit var selectButton: Button
    private lateinit var footer: LinearLayout
    private lateinit var selectionSummary: LinearLayout
    private lateinit var selectionActions: LinearLayout
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var pendingSearch: Runnable? = null
    @JvmField var pendingRefresh: DelayedTask? = null
    /**
     * The cursor from the last page applied; a non-null value means more pages exist and the
     * load-more button is shown.
     */
    private var nextCursor: String? = null
    @JvmField var materials: List<JSONObject> = emptyList()
    @JvmField var items: List<Any> = emptyList()
    @JvmField var query = ""
    /**
     * Each entry becomes a query parameter unless its value is empty; the filter spinner writes
     * straight into this map.
     */
    @JvmField val filters = linkedMapOf("sort" to "date")
    /**
     * Selected materials keyed by id, kept in insertion order; re-adding an id replaces the stored
     * object, so there are no duplicates.
     */
    @JvmField val selected = linkedMapOf<String, JSONObject>()
    @JvmField val locked = lockedIds.toSet()
    @JvmField var parentDialog: Dialog? = null
    /**
     * Raised on every reload; a response is applied only if its captured id still equals this
     * value, so older responses are dropped.
     */
    @JvmField var requestCounter = 0
    /**
     * Set by `finishWith` so the list and the summary refetch the next time the window regains
     * focus.
     */
    private var pendingReload = false
    @JvmField var selectionMode = false
    /**
     * True while a selection or deletion call is in flight; it disables the action buttons,
     * toggling and the back button.
     */
    @JvmField var busy = false
    @JvmField var loading = false
    /**
     * `scrollPosition` and `scrollOffset` hold the first visible adapter position and its child's
     * top offset, which `refreshUi` restores after each redraw.
     */
    @JvmField var scrollPosition = 0
    @JvmField var scrollOffset = 0

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * False when "capabilities" is missing or not an object, and when the flag is missing or not
         * true.
         */
        @JvmStatic
        fun hasCapability(name: String, material: JSONObject): Boolean {
            val capabilities = material.optJSONObject("capabilities")
            return capabilities != null && capabilities.optBoolean(name)
        }

        /** Each option is a pair of its label and the value it writes under `key`. */
        @JvmStatic
        fun addFilterSpinner(
            layout: LinearLayout,
            dialog: MaterialPickerDialog,
            values: LinkedHashMap<String, String>,
            label: String,
            key: String,
            options: List<D0.c_2>
        ) {
            layout.addView(dialog.createMutedLabel(label))
            val spinner = Spinner(dialog.context)
            spinner.adapter = ArrayAdapter(dialog.context, android.R.layout.simple_spinner_dropdown_item, options.map { it.a })
            // A stored value that matches no option falls back to the first option.
            val index = options.indexOfFirst { it.b == (values[key] ?: "") }
            spinner.setSelection(if (index >= 0) index else 0)
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    values[key] = options[position].b as String
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            layout.addView(spinner, LinearLayout.LayoutParams(-1, dialog.style.dp(48)))
        }
    }

    /**
     * Back is ignored while a request is running, so the dialog cannot close mid-request.
     */
    override fun onBackPressed() { if (!busy) dismiss() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setDecorFitsSystemWindows(false)
        window?.decorView?.systemUiVisibility = 0x2010
        window?.setBackgroundDrawable(ColorDrawable(style.resolveColor("surface")))

        val root = style.createRow()
        root.setBackgroundColor(style.resolveColor("surface"))
        // The window is set not to fit system windows, so the root pads itself by the system bar
        // insets to keep content out from under the bars.
        root.setOnApplyWindowInsetsListener { view, insets ->
            val bars = insets.getInsets(WindowInsets.Type.systemBars())
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        root.addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = style.dp(56)
            setPadding(style.dp(8), 0, style.dp(8), 0)
            addView(AssistantUtils.createIconButton(style, "back", if (pickerMode) "返回设置" else "返回对话", { dismiss() }))
            val title = style.createNavigationText(if (pickerMode) "数据管理" else "选用资料")
            addView(title.apply {
                gravity = Gravity.CENTER
                setTextIsSelectable(false)
            }, LinearLayout.LayoutParams(0, -2, 1f))
            // Leaving selection mode also clears every selection, so re-entering always starts
            // empty.
            selectButton = style.createButton(
                {
                    selectionMode = !selectionMode
                    if (!selectionMode) selected.clear()
                    saveListPosition()
                    refreshUi()
                },
                "选择",
                false
            ).apply {
                background = null
                setTextColor(style.resolveColor("accent"))
            }
            addView(selectButton)
        })

        root.addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(style.dp(16), style.dp(8), style.dp(12), style.dp(12))
            val box = LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                background = style.createRoundedBackground("surface-subtle", "control")
                setPadding(style.dp(10), 0, style.dp(4), 0)
            }
            box.addView(ImageView(context).apply {
                setImageDrawable(IconDrawable("search", style.resolveColor("muted"), style.dp(18)))
            }, LinearLayout.LayoutParams(style.dp(20), style.dp(20)))
            searchInput = EditText(context).apply {
                hint = "搜索资料"
                contentDescription = "搜索资料"
                setSingleLine(true)
                AssistantUtils.styleEditText(style, this)
                background = null
                setPadding(style.dp(8), 0, 0, 0)
                imeOptions = EditorInfo.IME_ACTION_SEARCH
                // Pressing search runs at once instead of waiting for the debounce; the pending
                // debounced runnable still fires later, but it then sees an unchanged query and
                // does nothing.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        val nextQuery = text.toString().trim()
                        // 条件未变化时保留当前列表与分页位置。
                        if (nextQuery != query) {
                            query = nextQuery
                            resetAndReload()
                        }
                        hideKeyboard()
                        true
                    } else false
                }
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                    // Each edit cancels the previous pending search and schedules a new one 200 ms
                    // later, so only the last keystroke in a burst triggers a reload.
                    override fun afterTextChanged(s: Editable) {
                        clearSearchButton.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                        pendingSearch?.let { mainHandler.removeCallbacks(it) }
                        pendingSearch = Runnable {
                            val next = s.toString().trim()
                            if (next != query) {
                                query = next
                                resetAndReload()
                            }
                            pendingSearch = null
                        }
                        mainHandler.postDelayed(pendingSearch!!, 200)
                    }
                })
            }
            box.addView(searchInput, LinearLayout.LayoutParams(0, style.dp(44), 1f))
            // Clearing the text goes through the text watcher, so an empty query is applied after
            // the same 200 ms debounce.
            clearSearchButton = AssistantUtils.createIconButton(style, "clear-search", "清除搜索", { searchInput.setText("") }).apply {
                visibility = View.GONE
            }
            box.addView(clearSearchButton, LinearLayout.LayoutParams(style.dp(44), style.dp(44)))
            addView(box, LinearLayout.LayoutParams(0, -2, 1f))
            addView(AssistantUtils.createIconButton(style, "filter", "筛选", { showFilterMenu() }).apply {
                background = style.createRoundedBackground("surface-subtle", "control")
            }, LinearLayout.LayoutParams(style.dp(44), style.dp(44)).apply { leftMargin = style.dp(9) })
        })

        // In management mode this row shows the storage usage written by `loadSummary`.
        selectionActions = style.createRow().apply {
            setPadding(style.dp(21), 0, style.dp(21), style.dp(15))
            visibility = if (pickerMode) View.VISIBLE else View.GONE
        }
        root.addView(selectionActions)

        selectionSummary = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(style.dp(21), style.dp(2), style.dp(21), style.dp(10))
            tag = "materials.selection-summary"
            visibility = View.GONE
        }
        root.addView(selectionSummary)

        list = ListView(context).apply {
            divider = null
            dividerHeight = 0
            cacheColorHint = Color.TRANSPARENT
            isVerticalScrollBarEnabled = true
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            verticalScrollbarPosition = View.SCROLLBAR_POSITION_RIGHT
            clipToPadding = false
            setPadding(style.dp(12), 0, style.dp(12), style.dp(20))
            // Added as a non-selectable footer; there is no header, so adapter positions equal
            // list positions, which `toggleSelection` relies on.
            addFooterView(contentContainer, null, false)
        }
        // Rows read straight from `materials`; `refreshUi` calls `notifyDataSetChanged` after
        // every reassignment.
        adapter = object : BaseAdapter() {
            override fun getCount(): Int = materials.size
            override fun getItem(position: Int): JSONObject = materials[position]
            override fun getItemId(position: Int): Long = position.toLong()
            override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View = bindMaterialRow(getItem(pos), convertView)
        }
        list.adapter = adapter
        root.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))

        footer = style.createRow().apply {
            setPadding(style.dp(19), style.dp(12), style.dp(19), style.dp(18))
            setBackgroundColor(style.resolveColor("surface"))
            elevation = style.dp(3).toFloat()
            tag = "materials.selection-bar"
            visibility = View.GONE
        }
        root.addView(footer)
        setContentView(root)
        setOnDismissListener { hideKeyboard() }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // 从子弹窗返回后刷新目录与容量摘要。
        if (hasFocus && isShowing && pendingReload) {
            pendingReload = false
            // `resetScroll` refetches as many items as were loaded before, so the saved scroll
            // position can still be restored.
            reload(resetScroll = true); loadSummary()
        }
    }

    override fun show() {
        super.show()
        // Applied after `super.show()` so the window fills the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // On first show `materials` is empty, so the snapshot target is 0 and only one page is
        // fetched.
        reload(resetScroll = true)
        loadSummary()
    }

    /**
     * Only works in management mode; it replaces the usage row with a label built from the
     * response's "bytes" field.
     */
    fun loadSummary() {
        if (!pickerMode || !isShowing) return
        pendingRefresh?.let { mainHandler.removeCallbacks(it) }
        api("/v1/storage/summary", null) { summary: JSONObject?, _: String? ->
            if (isShowing && summary != null) {
                selectionActions.removeAllViews()
                selectionActions.addView(createMutedLabel("已用 " + AssistantUtils.formatFileSize(summary.optString("bytes"))))
            }
        }
    }

    /**
     * `refresh` means load more: it continues from `nextCursor` and appends the new page.
     * `resetScroll` refetches from the first page until at least the old item count is back; for
     * example, with 45 items loaded and 20 per page, three pages are fetched. Calls with neither
     * flag fetch a single page that replaces the list.
     */
    fun reload(refresh: Boolean = false, resetScroll: Boolean = false) {
        // Load more needs a cursor; without one there is no next page to append.
        if (refresh && nextCursor == null) return
        val requestId = ++requestCounter
        // Read before any fetch starts, so it is the item count as it was before this reload.
        val snapshotOffset = if (resetScroll) materials.size else 0
        if (resetScroll || refresh) saveListPosition()
        loading = true
        // 首屏没有旧数据时显示读取状态。
        if (materials.isEmpty()) {
            // If items are already loaded they stay visible while the fetch runs, so there is no
            // flicker on refresh.
            contentContainer.removeAllViews()
            contentContainer.addView(createMutedLabel("正在读取资料…"))
        }
        val params = LinkedHashMap<String, String>()
        // Parameter order follows the filters, then view, then query; the query is sent even when
        // empty, for example "sort=date&view=directory&query=".
        filters.forEach { (k, v) -> if (v.isNotEmpty()) params[k] = v }
        params["view"] = "directory"
        params["query"] = query
        if (refresh) nextCursor?.let { params["after"] = it }
        fetchMaterials(requestId, snapshotOffset, ArrayList(), params, refresh, resetScroll)
    }

    /**
     * Calls itself once per page, adding each page to the same `accumulated` list and sharing one
     * `params` map, so "after" is overwritten with each new cursor.
     */
    private fun fetchMaterials(
        requestId: Int,
        targetSize: Int,
        accumulated: ArrayList<JSONObject>,
        params: LinkedHashMap<String, String>,
        refresh: Boolean,
        resetScroll: Boolean
    ) {
        api("/v1/materials?" + params.entries.joinToString("&") { "${Uri.encode(it.key)}=${Uri.encode(it.value)}" }, null) { response: JSONObject?, error: String? ->
            // 过期请求的结果直接丢弃。
            if (requestId == requestCounter && response == null) {
                loading = false
                refreshUi()
                showComingSoon(error ?: "读取未完成")
            } else if (requestId == requestCounter && response != null) {
                val page = response.optJSONArray("items")
                if (page != null) for (index in 0 until page.length()) accumulated.add(page.getJSONObject(index))
                // A missing or empty "next_cursor" ends paging, and the null it becomes hides the
                // load-more button.
                val cursor = response.optString("next_cursor").ifEmpty { null }
                // 保留位置时继续翻页，直到补齐之前已载入的条数。
                if (cursor != null && accumulated.size < targetSize) {
                    params["after"] = cursor
                    fetchMaterials(requestId, targetSize, accumulated, params, refresh, resetScroll)
                } else {
                    // Load-more appends to the existing list; every other path replaces it, so a
                    // filter change never mixes results.
                    materials = if (refresh) materials + accumulated else accumulated
                    nextCursor = cursor
                    loading = false
                    refreshUi()
                }
            }
        }
    }

    fun saveListPosition() {
        scrollPosition = list.firstVisiblePosition
        // The top of the first visible child, usually zero or negative when it is partly scrolled
        // off; if no child exists it is 0.
        scrollOffset = list.getChildAt(0)?.top ?: 0
    }

    /**
     * The position is saved and `pendingReload` is set before `onDone` runs, so a refetch happens
     * when this window regains focus.
     */
    fun finishWith(material: JSONObject) {
        saveListPosition()
        hideKeyboard()
        pendingReload = true
        onDone?.invoke(material)
    }

    /**
     * Clears the cursor and the scroll position, so a new query or filter starts at the top with
     * one fresh page.
     */
    fun resetAndReload() { nextCursor = null; scrollPosition = 0; scrollOffset = 0; reload(false) }

    /**
     * Rebuilds both the summary row and the footer from scratch on each call; both are hidden
     * outside selection mode.
     */
    fun refreshFooter() {
        footer.removeAllViews()
        footer.visibility = if (selectionMode) View.VISIBLE else View.GONE
        selectionSummary.removeAllViews()
        selectionSummary.visibility = footer.visibility
        selectButton.isEnabled = !busy
        if (!selectionMode) return

        selectionSummary.addView(createSelectedCountButton(), LinearLayout.LayoutParams(
            0,
            -2,
            1f
        ))
        // Selects every loaded material except locked ones; pages not yet loaded are not included.
        selectionSummary.addView(createActionButton("选择当前 ${materials.size} 项", compact = true) {
            materials.forEach {
                val id = AssistantUtils.optStringOrEmpty("id", it)
                if (id !in locked) selected[id] = it
            }
            saveListPosition()
            refreshUi()
        }.apply {
            tag = "materials.select-loaded"
            contentDescription = "选择已载入的 ${materials.size} 项资料"
            isEnabled = !busy
        })

        val selectedMaterials = selected.values.toList()
        // True only when the selection is non-empty and every item has the "manage" capability;
        // for example, with three items selected where one lacks it, this is false and delete is
        // disabled.
        val hasManageableSelection = selectedMaterials.isNotEmpty() &&
            selectedMaterials.all { hasCapability("manage", it) }
        if (pickerMode && selectedMaterials.isNotEmpty() && !hasManageableSelection) {
            // 选中项中有只能使用、不能管理的资料。
            footer.addView(LinearLayout(context).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(createMutedLabel("含仅可使用的资料"), LinearLayout.LayoutParams(0, -2, 1f))
                addView(createActionButton("仅选可管理的资料", compact = true) {
                    // Removing through the values view also drops the matching keys from
                    // `selected`.
                    selected.values.removeAll { !hasCapability("manage", it) }
                    saveListPosition()
                    refreshUi()
                })
            }, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = style.dp(9) })
        }

        footer.addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            tag = "materials.selection-actions"
            addView(createSelectedCountButton(), LinearLayout.LayoutParams(0, -2, 1f))
            if (pickerMode) {
                if (ownerScope == "team") {
                    addActionButton(this, createActionButton("共享") { showComingSoon("资料共享尚未开放。") }.apply { isEnabled = hasManageableSelection && !busy })
                }
                addActionButton(this, createActionButton("删除", destructive = true) {
                    val chosen = selected.values.toList()
                    // The selection call runs first, and its response's "id" becomes the deletion
                    // id passed to `confirmDeletion`.
                    submitSelection(chosen, false) { confirmDeletion(AssistantUtils.optStringOrEmpty("id", it), chosen.map { m -> AssistantUtils.optStringOrEmpty("id", m) }) }
                }.apply {
                    isEnabled = hasManageableSelection && !busy
                })
            } else {
                addActionButton(this, createActionButton("用于对话（${selected.size}）", filled = true) {
                    // `onDone` gets the server's response to the selection call, not the list of
                    // chosen materials.
                    submitSelection(selected.values.toList(), true) { finishWith(it) }
                }.apply {
                    tag = "materials.use"
                    isEnabled = selected.isNotEmpty() && !busy
                })
            }
        })
    }

    /**
     * The handler is empty: the button only shows the selected count.
     */
    private fun createSelectedCountButton(): Button = createActionButton(
        "已选 ${selected.size} 项",
        compact = true,
        secondary = true
    ) {}.apply {
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
    }

    private fun addActionButton(layout: LinearLayout, button: Button) {
        layout.addView(button, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = style.dp(10) })
    }

    private fun createActionButton(
        text: String,
        filled: Boolean = false,
        compact: Boolean = false,
        secondary: Boolean = false,
        destructive: Boolean = false,
        action: () -> Unit
    ): Button = style.createButton(action, text, filled).apply {
        maxLines = 1
        // Both `minHeight` and `minimumHeight` are set, so the text view minimum and the view
        // minimum agree.
        minHeight = style.dp(if (compact) 36 else 44); minimumHeight = minHeight
        setPadding(
            style.dp(if (compact) 0 else 15),
            style.dp(if (compact) 4 else 10),
            style.dp(if (compact) 0 else 15),
            style.dp(if (compact) 4 else 10)
        )
        // Compact buttons drop their background and horizontal padding, so they read as text
        // links.
        if (compact) {
            background = null
            style.styler.applyStyle(this, "note", false)
            setTextColor(style.resolveColor(if (secondary) "muted" else "accent"))
        }
        // The first matching state wins: enabled buttons use the danger color, and the empty set
        // matches every other state, so disabled ones look muted.
        if (destructive) setTextColor(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(style.resolveColor("danger"), style.resolveColor("muted"))
        ))
    }

    /**
     * Must follow any change to `materials`, `nextCursor`, `loading` or `selectionMode`; it also
     * rebuilds the footer.
     */
    fun refreshUi() {
        selectButton.text = if (selectionMode) "取消" else "选择"
        adapter.notifyDataSetChanged()
        contentContainer.removeAllViews()
        if (materials.isEmpty()) contentContainer.addView(createMutedLabel("暂无匹配资料").apply {
            gravity = Gravity.CENTER
            setPadding(0, style.dp(32), 0, 0)
        })
        nextCursor?.let {
            // The load-more label reads from `loading` at the time it is built; while a request
            // runs, the button still calls `reload(true)` when tapped.
            contentContainer.addView(style.createButton({ reload(true) }, if (loading) "正在读取…" else "加载更多", false))
        }
        refreshFooter()
        list.post {
            // Posted so it runs after the list has laid out the new data. The position is clamped
            // to the last item, so with 20 items a saved position of 30 becomes 19, and with none
            // it becomes 0.
            list.setSelectionFromTop(scrollPosition.coerceAtMost(maxOf(0, adapter.count - 1)), scrollOffset)
        }
    }

    private fun showFilterMenu() {
        val form = style.createRow()
        addFilterSpinner(form, this, filters, "排序", "sort", listOf(D0.c_2("最新", "date")))
        // Only the positive button reloads, but the spinner has already written its choice into
        // `filters` by then.
        AlertDialog.Builder(context).setTitle("筛选").setView(form)
            .setPositiveButton("确定") { _, _ -> resetAndReload() }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Recycled rows are cleared and rebuilt in full, so nothing from a previous material survives.
     * Outside selection mode the row starts with a file-type badge; inside it starts with a
     * checkbox.
     */
    private fun bindMaterialRow(material: JSONObject, convertView: View?): LinearLayout {
        val id = AssistantUtils.optStringOrEmpty("id", material)
        val name = AssistantUtils.optStringOrEmpty("name", material)
        val row = (convertView as? LinearLayout) ?: LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = style.dp(76)
            setPadding(style.dp(4), style.dp(14), style.dp(4), style.dp(14))
        }
        row.removeAllViews()
        row.tag = "material:$id"
        row.background = if (selected.containsKey(id)) style.createRoundedBackground("accent-soft", "control") else null
        if (!selectionMode) {
            // The text after the last dot, in lowercase; a name with no dot gives "", which
            // matches no extension list. For example, "Report.XLSX" gives "xlsx".
            val extension = name.substringAfterLast('.', "").lowercase(Locale.ROOT)
            // Parameters after ";" are removed, so "text/csv; charset=utf-8" is compared as
            // "text/csv".
            val mime = AssistantUtils.optStringOrEmpty("media_type", material).substringBefore(';').trim().lowercase(Locale.ROOT)
            // 先按扩展名归类，再按 MIME 类型兜底。
            val kind = listOf(
                "spreadsheet" to listOf("xls", "xlsx", "xlsm", "xlsb", "csv", "tsv", "ods", "numbers"),
                "document" to listOf("doc", "docx", "odt", "rtf", "pages"),
                "pdf" to listOf("pdf"),
                "image" to listOf("png", "jpg", "jpeg", "gif", "webp", "heic", "heif", "svg", "bmp", "tif", "tiff", "avif"),
                "presentation" to listOf("ppt", "pptx", "odp", "key"),
                "archive" to listOf("zip", "rar", "7z", "tar", "tgz", "gz", "tbz", "tbz2", "bz2", "txz", "xz", "zst", "tzst"),
                "media" to listOf("mp3", "wav", "m4a", "aac", "flac", "ogg", "mp4", "mov", "webm", "avi"),
                "text" to listOf("txt", "md", "markdown", "json", "xml", "html", "log")
            ).firstOrNull { extension in it.second }?.first ?: when {
                // Checks run in order and the first match wins; for example, a word-processing
                // OOXML type contains "word" and becomes "document", while a zip type matches only
                // the archive check.
                listOf("spreadsheet", "excel", "csv", "tab-separated").any { mime.contains(it) } -> "spreadsheet"
                listOf("word", "opendocument.text", "rtf").any { mime.contains(it) } -> "document"
                mime == "application/pdf" -> "pdf"
                mime.startsWith("image/") -> "image"
                listOf("presentation", "powerpoint").any { mime.contains(it) } -> "presentation"
                listOf("zip", "compressed", "archive", "x-tar").any { mime.contains(it) } -> "archive"
                mime.startsWith("audio/") || mime.startsWith("video/") -> "media"
                mime.startsWith("text/") -> "text"
                else -> "file"
            }
            // The generic "file" kind uses the text colors but still asks for its own
            // "material-file" icon.
            val colorKey = "file-" + if (kind != "file") kind else "text"
            val badge = FrameLayout(context)
            badge.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            val icon = ImageView(badge.context)
            icon.scaleType = ImageView.ScaleType.CENTER
            val badgeBackground = GradientDrawable()
            badgeBackground.setColor(style.resolveColor("$colorKey-surface"))
            badgeBackground.cornerRadius = style.dp(10).toFloat()
            icon.background = badgeBackground
            icon.setImageDrawable(IconDrawable("material-$kind", style.resolveColor(colorKey), style.dp(22), 1.65f))
            badge.addView(icon, FrameLayout.LayoutParams(style.dp(38), style.dp(38), Gravity.CENTER))
            row.addView(badge, LinearLayout.LayoutParams(style.dp(44), style.dp(44)))
        } else {
            // Locked ids show as checked even though they never enter `selected`.
            val checked = selected.containsKey(id) || id in locked
            val checkbox = AssistantUtils.createIconButton(
                style,
                if (checked) "checkbox-checked" else "checkbox-empty",
                "选择 $name",
                { toggleSelection(material) }
            )
            checkbox.setImageDrawable(IconDrawable(
                if (checked) "checkbox-checked" else "checkbox-empty",
                style.resolveColor(if (checked) "accent" else "muted"),
                style.dp(22)
            ))
            // Locked rows are disabled, so they cannot be unchecked.
            checkbox.isEnabled = id !in locked
            checkbox.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.isCheckable = true
                    // Reads the maps when the node is built, not the `checked` value captured when
                    // the row was bound.
                    info.isChecked = selected.containsKey(id) || id in locked
                }
            }
            row.addView(checkbox, LinearLayout.LayoutParams(style.dp(44), style.dp(44)))
        }
        val details = style.createRow()
        details.isClickable = true
        details.isFocusable = true
        details.contentDescription = name
        details.setOnClickListener { if (selectionMode) toggleSelection(material) else onSelected?.invoke(material) }
        val title = style.createStyledText(name, 15f, false)
        style.styler.applyStyle(title, "label", false)
        title.maxLines = 2
        title.ellipsize = TextUtils.TruncateAt.END
        title.setTextIsSelectable(false)
        details.addView(title)
        val companies = material.optJSONObject("catalog")?.optJSONArray("companies")?.let { array ->
            (0 until array.length()).map { array.getString(it) }
        } ?: emptyList()
        val receivedAt = AssistantUtils.optStringOrEmpty("received_at", material)
        // A timestamp with an offset is moved to Asia/Shanghai before its date is taken, which can
        // change the calendar day; if parsing fails, the first 10 characters of the raw string are
        // shown instead.
        val date = runCatching {
            OffsetDateTime.parse(receivedAt).atZoneSameInstant(ZoneId.of("Asia/Shanghai")).toLocalDate().toString()
        }.getOrDefault(receivedAt.take(10))
        val meta = createMutedLabel(
            date + " · " + AssistantUtils.formatFileSize(AssistantUtils.optStringOrEmpty("bytes", material)) +
                (if (companies.isEmpty()) "" else " · " + companies.joinToString("、"))
        )
        meta.maxLines = 1
        meta.ellipsize = TextUtils.TruncateAt.END
        details.addView(meta, LinearLayout.LayoutParams(-1, -2).apply { topMargin = style.dp(3) })
        row.addView(details, LinearLayout.LayoutParams(0, -2, 1f).apply { marginStart = style.dp(12) })
        if (pickerMode && !selectionMode) {
            // The per-row menu follows the same two-step delete as the footer's delete button, but
            // for this one material.
            row.addView(AssistantUtils.createIconButton(style, "more", "$name 的操作", {
                AlertDialog.Builder(context).setTitle(name).setItems(arrayOf("删除")) { _, _ ->
                    submitSelection(listOf(material), false) {
                        confirmDeletion(AssistantUtils.optStringOrEmpty("id", it), listOf(id))
                    }
                }.show()
            }), LinearLayout.LayoutParams(style.dp(44), style.dp(44)))
        }
        return row
    }

    /**
     * Ignored while busy and for locked ids. Only the visible row is rebound, because the row's
     * child index is its position minus the first visible position. An id not found in `materials`
     * gives -1, which never falls in the visible range.
     */
    fun toggleSelection(material: JSONObject) {
        if (busy) return
        val id = AssistantUtils.optStringOrEmpty("id", material)
        if (id in locked) return
        val position = materials.indexOfFirst { AssistantUtils.optStringOrEmpty("id", it) == id }
        if (selected.containsKey(id)) selected.remove(id) else selected[id] = material
        // 只重绘可见的那一行。
        if (position >= list.firstVisiblePosition && position <= list.lastVisiblePosition) {
            list.getChildAt(position - list.firstVisiblePosition)?.let { bindMaterialRow(material, it) }
        }
        refreshFooter()
    }

    private fun submitSelection(chosen: List<JSONObject>, closeAfter: Boolean, onResult: (JSONObject) -> Unit) {
        // Doing nothing on an empty or concurrent call keeps a second request from starting while
        // one is running.
        if (busy || chosen.isEmpty()) return
        busy = true
        refreshFooter()
        val body = JSONObject().put("ids", JSONArray(chosen.map { AssistantUtils.optStringOrEmpty("id", it) }))
        api("/v1/materials/selection", body) { response: JSONObject?, error: String? ->
            busy = false
            // The use path also clears the selection and leaves selection mode, so the dialog is
            // back in browse state when the window regains focus.
            if (response == null) {
                refreshFooter()
                showComingSoon(error ?: "资料权限已变化，请重新选择。")
            } else if (closeAfter) {
                selected.clear()
                selectionMode = false
                saveListPosition()
                refreshUi()
            } else refreshFooter()
            if (response != null) onResult(response)
        }
    }

    /**
     * The same selection call, answered through `PairConsumer`: `onSuccess` gets the returned
     * items only when each still matches the chosen one (and, with `requireSelectable`, can be
     * managed).
     */
    fun selectMaterials(chosen: List<JSONObject>, requireSelectable: Boolean, onSuccess: Q0.l_2) {
        if (busy || chosen.isEmpty()) return
        busy = true
        refreshFooter()
        val body = JSONObject().put("ids", JSONArray(chosen.map { AssistantUtils.optStringOrEmpty("id", it) }))
        api.a("/v1/materials/selection", body, PairConsumer(this, requireSelectable, onSuccess, chosen))
    }

    /**
     * `ids` are the materials to drop from `selected` once the deletion is done; `ActionCallback`
     * kind 2 takes the answer, reloads and refreshes the usage.
     */
    fun confirmDeletion(deletionId: String, ids: List<String>) {
        if (busy) return
        busy = true
        refreshFooter()
        // The id from the server response is passed to `requireSafeId` before being appended to
        // the path.
        AssistantUtils.requireValidId(deletionId)
        val path = "/v1/storage/deletions/" + deletionId
        api.a(path, JSONObject(), ActionCallback(this, 2, ids))
    }

    fun showComingSoon(feature: String) {
        if (isShowing) AlertDialog.Builder(context).setTitle("暂未完成").setMessage(feature).setPositiveButton("知道了", null).show()
    }

    /**
     * Uses the search box's window token; it is called on dismiss, on search submit and before
     * `onDone`.
     */
    fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(searchInput.windowToken, 0)
    }

    private fun createMutedLabel(text: String): TextView = style.createStyledText(text, 13f, false).apply {
        setTextColor(style.resolveColor("muted"))
        setTextIsSelectable(false)
    }

}
