/*
 * Shows a bottom-sheet dialog for team members and pending invitations. From it the user can
 * invite a colleague or service staff, edit a member's note, role and status, and see the receipt
 * for a new invitation. Each page is built the same way: resetPage clears the shared content and
 * action layouts, add* helpers fill them, and relayoutActions re-attaches the single error view
 * and schedules resizeSheet. Every network call goes through submitRequest, which raises the
 * submitting flag and disables inputs until the callback passes the JSON payload on or shows the
 * error. The member snapshot in data decides which sections and actions each page shows.
 */
package app.ui

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.text.InputFilter
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject
import app.ui.AssistantUtils.styleEditText
import app.ui.AssistantUtils.requireValidId
import app.ui.AssistantUtils.createIconButton
import app.ui.ApiRequests.makeTextNonInteractive

/**
 * The form state fields (phone, note, role, serviceInvite, teamName) are public JvmFields. The
 * text watchers and the role picker write them, and submitInvite and showInviteReceipt read them,
 * so they outlive a single page.
 */
internal class ChatClient(
    @JvmField val activity: Activity,
    private val currentUserId: String,
    workspace: String,
    private val teamMode: Boolean,
    initial: JSONObject,
    private val apiClient: ApiCall
) : Dialog(activity) {
    /**
     * Built with no JSON config; every dp size, colour key and text style below is resolved
     * through this factory.
     */
    private val theme = ThemedUiFactory(activity, null as JSONObject?)
    /**
     * The children are added in init in this order: grabber, header, scroll view, actions.
     * isClickable makes the sheet body consume taps, so they do not reach the outer sheet's
     * dismiss-on-click listener.
     */
    @JvmField val rootLayout = theme.createRow()
        .apply {
            background = theme.createRoundedBackground("surface", "sheet")
            clipToOutline = true
            isClickable = true
        }
    /**
     * The title gets 52dp side margins so centred text does not run under the 48dp back and close
     * buttons pinned to either edge.
     */
    private val headerLayout = FrameLayout(activity).apply { minimumHeight = theme.dp(56) }
    private val titleView = createText("成员与邀请", "navigation").apply {
        gravity = Gravity.CENTER
    }
    /**
     * Holds the scrollable part of each page; actionsLayout sits below the scroll view and stays
     * visible while the content scrolls.
     */
    @JvmField val contentLayout = theme.createRow().apply {
        setPadding(theme.dp(20), theme.dp(8), theme.dp(20), theme.dp(12))
    }
    private val actionsLayout = theme.createRow().apply {
        setPadding(theme.dp(20), theme.dp(8), theme.dp(20), theme.dp(20))
    }
    private val scrollView = ScrollView(activity).apply { addView(contentLayout) }
    /**
     * resetPage makes this button INVISIBLE on the members page, not GONE, so the header keeps its
     * space and the title stays centred.
     */
    private val backButton = createIconButton(theme, "back", "返回成员列表", ::showMembersPage)
    /**
     * Assigned in init because it needs the grabber view, which is only built there.
     */
    @JvmField val sheet: SwipeDismissLayout2

    @JvmField var data = initial
    /**
     * Read by onBackPressed: "members" dismisses the dialog, and any other page returns to the
     * member list.
     */
    private var screen = "members"
    /**
     * True from the start of submitRequest until its callback runs. Page switches, member taps,
     * action buttons and back presses check it and do nothing meanwhile.
     */
    @JvmField var submitting = false
    @JvmField var phone = ""
    @JvmField var note = ""
    @JvmField var teamName = ""
    @JvmField var role = "member"
    @JvmField var serviceInvite = false
    /**
     * Pairs the last invite fingerprint with its request id. It survives between submitInvite
     * calls, so a retry of an unchanged form reuses the id.
     */
    private var pendingInvite: Pair<String, String>? = null

    /**
     * A single instance. resetPage detaches it along with everything else, and relayoutActions
     * adds it back on top of the actions.
     */
    private val errorView = createText("", color = "danger").apply {
        visibility = View.GONE
    }

    init {
        val grabber = FrameLayout(activity).apply { minimumHeight = theme.dp(20) }
        grabber.addView(
            View(activity).apply { background = theme.createRoundedBackground("line-strong", "card") },
            FrameLayout.LayoutParams(theme.dp(32), theme.dp(4), Gravity.CENTER)
        )
        // The sheet receives the root, the scroll view, the grabber and the header, plus dismiss
        // as its callback.
        sheet = SwipeDismissLayout2(activity, rootLayout, scrollView, grabber, headerLayout, ::dismiss)
        headerLayout.addView(
            titleView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            ).apply {
                leftMargin = theme.dp(52)
                rightMargin = theme.dp(52)
            }
        )
        headerLayout.addView(
            backButton,
            FrameLayout.LayoutParams(theme.dp(48), theme.dp(48), Gravity.START or Gravity.CENTER_VERTICAL)
        )
        headerLayout.addView(
            createIconButton(theme, "close", "关闭成员与邀请") { dismiss() },
            FrameLayout.LayoutParams(theme.dp(48), theme.dp(48), Gravity.END or Gravity.CENTER_VERTICAL)
        )
        rootLayout.addView(grabber)
        rootLayout.addView(headerLayout)
        // Height 0 with weight 1 lets the scroll view take whatever height is left after the
        // grabber, header and actions.
        rootLayout.addView(scrollView, LinearLayout.LayoutParams(-1, 0, 1f))
        rootLayout.addView(actionsLayout)
        // 360dp is only a starting height; resizeSheet replaces it once the sheet has been
        // measured.
        sheet.addView(rootLayout, FrameLayout.LayoutParams(-1, theme.dp(360), Gravity.BOTTOM))
        // Taps on the dimmed area outside rootLayout land here and close the dialog.
        sheet.setOnClickListener { dismiss() }
        // The padding changes the height available to the sheet, so a resize is posted after it
        // has been applied.
        sheet.setOnApplyWindowInsetsListener { _, insets ->
            applyBottomImeInset(sheet, insets)
            sheet.post(::resizeSheet)
            insets
        }
        // Every layout pass re-runs resizeSheet. This settles because resizeSheet only touches the
        // layout params when the target height differs.
        sheet.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> resizeSheet() }
        setContentView(sheet)
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setDimAmount(0.24f)
            // The keyboard starts hidden, and the window resizes for it instead of panning.
            it.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
            // With decor fitting turned off, the insets listener above is the only thing that
            // keeps the sheet clear of the bars and the keyboard.
            it.setDecorFitsSystemWindows(false)
        }
        setOnShowListener {
            // Null focus: the sheet slides in without giving any field focus, which matches the
            // hidden-keyboard input mode.
            revealSheetFromBottom(rootLayout, scrollView, null)
        }
        showMembersPage()
    }

    /**
     * Does nothing while a request is in flight, so the page cannot be rebuilt under a pending
     * callback. Sections are added in a fixed order: team name (team mode only), members, a
     * web-version note (non-team only), service staff, pending invitations, service help text,
     * then the invite buttons.
     */
    fun showMembersPage() {
        if (submitting) return
        resetPage("members", if (teamMode) "团队设置" else "成员与邀请")
        if (teamMode) {
            addSectionLabel("团队名称")
            val button = Button(activity)
            theme.styler.applyStyle(button, "ui", false)
            button.apply {
                // The team name is shown only after the server marks it confirmed; until then the
                // button asks the user to set one.
                text = if (data.optBoolean("nameConfirmed")) data.optStringOrEmpty("name") else "设置团队名称"
                isAllCaps = false
                setTextColor(theme.resolveColor("accent"))
                background = theme.createRoundedBackground("surface-subtle", "card")
                minimumHeight = theme.dp(48)
                setOnClickListener(SheetClickListener(this@ChatClient, 0))
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    IconDrawable("users", theme.resolveColor("accent"), theme.dp(22)),
                    null,
                    null,
                    null
                )
                compoundDrawablePadding = theme.dp(10)
            }
            addWithBottomMargin(contentLayout, button, 12)
        }
        val members = data.optJSONArray("members")?.toJsonObjectList().orEmpty()
        // The same test as isCurrentUserOwner, applied to the list already parsed here.
        val isOwner = members.any {
            it.optStringOrEmpty("id") == currentUserId && it.optStringOrEmpty("role") == "owner"
        }
        // Service staff are listed in their own section. All other roles count as human members.
        val humanMembers = members.filterNot { it.optStringOrEmpty("role") == "service" }
        val serviceMembers = members.filter { it.optStringOrEmpty("role") == "service" }

        // Human members are listed only in team mode. Outside it, a short pitch and a button that
        // only dismisses the dialog appear instead.
        if (teamMode && humanMembers.isNotEmpty()) {
            addSectionLabel("成员 · ${humanMembers.size}")
            addMemberGroup(humanMembers.toMutableList<Any>())
        }

        if (!teamMode) {
            addSectionLabel("邀请同事，一起协作")
            addWithBottomMargin(contentLayout, createText("团队版可邀请同事共同处理财务工作。"), 4)
            addActionButton("打开网页版", isPrimary = true) { dismiss() }
        }
        if (serviceMembers.isNotEmpty()) {
            addSectionLabel("服务人员 · ${serviceMembers.size}")
            addMemberGroup(serviceMembers.toMutableList<Any>())
        }
        // Owners see every invitation; anyone else sees only those with role "member". For
        // example, a pending admin invitation is hidden from a non-owner.
        val pendingItems = data.optJSONArray("invitations")?.toJsonObjectList().orEmpty().filter {
            isOwner || it.optStringOrEmpty("role") == "member"
        }
        if (pendingItems.isNotEmpty()) {
            addSectionLabel("待加入 · ${pendingItems.size}")
            pendingItems.forEach { item ->
                addActionButton(
                    "查看邀请 · ${item.optStringOrEmpty("phone")}",
                    isPrimary = false,
                    inContent = true
                ) { MemberAction(this, item, 3).invoke() }
            }
        }
        if (data.optBoolean("canInviteService")) {
            // The heading is added only when there was no service-staff section above to introduce
            // this text.
            if (serviceMembers.isEmpty()) addSectionLabel("服务协助")
            addWithBottomMargin(contentLayout, createText("可只在服务群协助，是否加入由你决定。"), 4)
        }
        if (teamMode) {
            addActionButton("邀请同事", isPrimary = true) {
                showInviteForm(false)
            }
        }
        // Outside team mode there is no colleague button, so the service invite becomes the
        // primary action.
        if (data.optBoolean("canInviteService")) {
            addActionButton(
                "邀请服务人员",
                isPrimary = !teamMode
            ) { showInviteForm(true) }
        }
        relayoutActions()
    }

    /**
     * Fetches /v1/account/members and, on success, replaces the snapshot and redraws the list.
     */
    fun refreshMembers() {
        submitRequest("GET", "/members", null) { setMembersSnapshot(it) }
    }

    /**
     * Each label has 12dp of padding above it and a 10dp margin below it.
     */
    private fun addSectionLabel(text: String) {
        addWithBottomMargin(contentLayout, createText(text, "note", "muted").apply { setPadding(0, theme.dp(12), 0, 0) }, 10)
    }

    /**
     * A 1dp divider goes before every row except the first, so three members give two dividers.
     * The items are cast back to JSONObject here.
     */
    private fun addMemberGroup(members: MutableList<Any>) {
        val group = theme.createRow().apply {
            background = theme.createRoundedBackground("surface-subtle", "card")
            setPadding(theme.dp(14), 0, theme.dp(14), 0)
        }
        members.forEachIndexed { index, anyItem ->
            val item = anyItem as JSONObject
            if (index > 0) {
                group.addView(
                    View(activity).apply { setBackgroundColor(theme.resolveColor("line")) },
                    LinearLayout.LayoutParams(-1, theme.dp(1))
                )
            }
            group.addView(createMemberRow(item, clickable = true))
        }
        addWithBottomMargin(contentLayout, group, 8)
    }

    /**
     * The title prefers the note, then the name, then the login. For example, note "Ops" and name
     * "Lee" give the title "Ops" with subtitle "Lee · code". With no note, the title is "Lee" and
     * the subtitle is just the account code.
     */
    fun createMemberRow(item: JSONObject, clickable: Boolean): LinearLayout {
        val name = item.optStringOrEmpty("name").ifEmpty { item.optStringOrEmpty("login") }
        val display = item.optStringOrEmpty("note").ifEmpty { name }
        val service = item.optStringOrEmpty("role") == "service"
        val active = item.optBoolean("active")
        val self = item.optStringOrEmpty("id") == currentUserId
        // readOnly is checked first, so a read-only admin is labelled as a read-only member.
        val roleLabel = when {
            item.optBoolean("readOnly") -> "只读成员"
            item.optStringOrEmpty("role") == "owner" -> "所有者"
            item.optStringOrEmpty("role") == "admin" -> "管理员"
            item.optStringOrEmpty("role") == "service" -> "服务人员"
            else -> "协作成员"
        }
        return LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = theme.dp(76)
            setPadding(0, theme.dp(14), 0, theme.dp(14))
            val avatar = ImageView(activity).apply {
                setImageDrawable(IconDrawable("person", theme.resolveColor("accent-ink"), theme.dp(20)))
                scaleType = ImageView.ScaleType.CENTER
                background = theme.createRoundedBackground("accent-soft", "control")
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }
            addView(
                avatar,
                LinearLayout.LayoutParams(theme.dp(40), theme.dp(40)).apply { marginEnd = theme.dp(12) }
            )
            addView(
                theme.createRow().apply {
                    addView(createText(display + if (self) "（你）" else "", "label"))
                    addView(
                        createText(
                            (if (item.optStringOrEmpty("note").isEmpty()) "" else "$name · ") +
                                item.optStringOrEmpty("accountCode"),
                            "note",
                            "muted"
                        )
                    )
                    addView(
                        createText(
                            roleLabel + if (active) "" else " · 已停用",
                            "note",
                            if (active) "muted" else "danger"
                        )
                    )
                },
                LinearLayout.LayoutParams(0, -2, 1f)
            )
            // Only clickable rows get the chevron, focusability, a spoken description and a tap
            // that opens the detail page. Taps are ignored while submitting.
            if (clickable) {
                addView(
                    ImageView(activity).apply {
                        setImageDrawable(IconDrawable("chevron", theme.resolveColor("muted"), theme.dp(16)))
                        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    },
                    LinearLayout.LayoutParams(theme.dp(20), theme.dp(20))
                )
                isClickable = true
                isFocusable = true
                contentDescription = "$display${if (service) " · 服务人员" else ""}${if (active) "" else " · 已停用"}"
                setOnClickListener { if (!submitting) showMemberDetail(item) }
            }
        }
    }

    /**
     * The team-name field appears only for a colleague invite while the name is unconfirmed. note
     * is cleared on each opening, but phone keeps its last value and is pre-filled.
     */
    fun showInviteForm(isService: Boolean) {
        serviceInvite = isService
        resetPage("invite", if (isService) "邀请服务人员" else "邀请成员")
        if (!isService && !data.optBoolean("nameConfirmed")) {
            teamName = ""
            addTextField("团队名称", teamName, "例如：星河科技", 60) { teamName = it }
        }
        addSectionLabel("手机号")
        val phoneInput = EditText(activity).apply {
            hint = if (isService) "服务群提供的官方手机号" else "请输入手机号"
            contentDescription = "手机号"
            inputType = android.text.InputType.TYPE_CLASS_PHONE
            setSingleLine(true)
            styleEditText(theme, this)
            setText(phone)
            addTextChangedListener(simpleTextWatcher { phone = it })
        }
        addWithBottomMargin(contentLayout, phoneInput, 12)
        note = ""
        addTextField("成员备注", note, "例如：张敏 · 财务", 40) { note = it }
        addSectionLabel("访问权限")
        // Must come after serviceInvite is set above, because it decides which roles the picker
        // offers.
        showRolePicker(isService)
        if (isService) {
            addWithBottomMargin(contentLayout, createText("不占客户人数，不额外收费。"), 4)
        }
        addActionButton("创建邀请", isPrimary = true) { ActionTask3(this, 24, phoneInput).call() }
        relayoutActions()
    }

    fun submitInvite() {
        // The request id is reused while the form content stays the same, so a retry is not a second invitation.
        val fingerprint = "${phone}|${role}|${serviceInvite}|${note}"
        if (pendingInvite?.first != fingerprint) {
            pendingInvite = Pair(fingerprint, UUID.randomUUID().toString())
        }
        // A service invite is always sent as "service". Otherwise "admin" stays admin, and both
        // "member" and "viewer" are sent as "member", with readOnly true only for viewer.
        submitRequest(
            "POST",
            "/invitations",
            JSONObject()
                .put("requestId", pendingInvite!!.second)
                .put("phone", phone)
                .put("role", if (serviceInvite) "service" else if (role == "admin") "admin" else "member")
                .put("readOnly", role == "viewer")
                .put("note", note)
        ) { showInviteReceipt(it) }
    }

    /**
     * Resets role from admin to member when admin is not offered. member and viewer are always
     * present and admin appears exactly when it survives the reset, so options.first always finds
     * the current role. Menu item ids are list indices, so a selection maps straight back to its
     * option. Choosing only updates role and the button text; nothing is sent.
     */
    private fun showRolePicker(service: Boolean) {
        if ((service || !isCurrentUserOwner()) && role == "admin") role = "member"
        val options = buildList {
            add(Pair("member", "协作成员"))
            add(Pair("viewer", "只读成员"))
            if (isCurrentUserOwner() && !service) add(Pair("admin", "管理员"))
        }
        val current = options.first { it.first == role }
        addWithBottomMargin(
            contentLayout,
            theme.createButton({}, current.second, false).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    IconDrawable("chevron-down", theme.resolveColor("muted"), theme.dp(18)),
                    null
                )
                setOnClickListener {
                    val menu = PopupMenu(activity, this)
                    options.forEachIndexed { index, option -> menu.menu.add(0, index, index, option.second) }
                    menu.setOnMenuItemClickListener { menuItem ->
                        val option = options[menuItem.itemId]
                        role = option.first
                        text = option.second
                        true
                    }
                    menu.show()
                }
            },
            12
        )
    }

    fun showMemberDetail(item: JSONObject) {
        resetPage("member", "管理成员")
        // A copy with the note blanked is drawn, so the header row shows the real name. The item
        // passed in is left untouched for the actions below.
        addWithBottomMargin(contentLayout, createMemberRow(JSONObject(item.toString()).put("note", ""), clickable = false), 16)
        note = item.optStringOrEmpty("note")
        addTextField("成员备注", note, "例如：张敏 · 财务", 40) { note = it }
        addWithBottomMargin(contentLayout, createText("仅团队管理人员可见", "note", "muted"), 8)
        // Derived from the item on every opening, so a role picked on a previous detail page does
        // not carry over. Service members map to "member".
        role = when {
            item.optBoolean("readOnly") -> "viewer"
            item.optStringOrEmpty("role") == "admin" -> "admin"
            else -> "member"
        }
        if (canManage(item)) {
            addSectionLabel("角色")
            // The service flag stops the picker from offering admin for a service member.
            showRolePicker(item.optStringOrEmpty("role") == "service")
        }
        addActionButton("保存", isPrimary = true) { MemberAction(this, item, 1).invoke() }
        addActionButton("取消", isPrimary = false) { showMembersPage() }
        // Save and Cancel are placed side by side inside a row in actionsLayout.
        pairLastTwoButtons(actionsLayout)
        if (canManage(item)) {
            // An active member gets a disable button that sends "suspended"; an inactive one gets
            // a restore button that sends "active".
            val disable = item.optBoolean("active")
            addActionButton(if (disable) "停用成员" else "恢复成员", isPrimary = false, inContent = true) {
                updateMemberStatus(if (disable) "suspended" else "active", item)
            }
            addActionButton("移除成员", isDanger = true, inContent = true) { MemberAction(this, item, 2).invoke() }
            pairLastTwoButtons(contentLayout)
        }
        relayoutActions()
    }

    /**
     * The link is the service URI with trailing slashes removed, then "/#invite=" and the token
     * from the payload.
     */
    fun showInviteReceipt(payload: JSONObject) {
        val link = "${ApiRequests.getServiceUri().toString().trimEnd('/')}/#invite=${payload.optStringOrEmpty("token")}"
        val code = payload.optStringOrEmpty("code")
        resetPage("receipt", "邀请已创建")
        addWithBottomMargin(
            contentLayout,
            createText("请对方打开易账通 App，在「设置 → 加入团队」输入邀请码，或用「扫一扫」扫描二维码。"),
            20
        )
        // Only the text after the first comma is decoded, which strips a data-URI prefix. If there
        // is no comma, substringAfter returns the whole string. A decode exception or a null
        // bitmap simply leaves the image out.
        runCatching {
            val imageData = payload.optStringOrEmpty("qrImage").substringAfter(',')
            val bytes = Base64.decode(imageData, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()?.let { bitmap ->
            contentLayout.addView(
                ImageView(activity).apply {
                    setImageBitmap(bitmap)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    contentDescription = "团队邀请二维码"
                },
                LinearLayout.LayoutParams(-1, theme.dp(200))
            )
        }
        if (code.isNotEmpty()) {
            addWithBottomMargin(
                contentLayout,
                createText(code, "section").apply {
                    gravity = Gravity.CENTER
                    contentDescription = "邀请码 $code"
                },
                12
            )
        }
        // The summary comes from the dialog's own phone, serviceInvite and role fields, not from
        // the payload, so it shows the form values as they were submitted.
        addWithBottomMargin(
            contentLayout,
            theme.createRow().apply {
                background = theme.createRoundedBackground("surface-subtle", "card")
                setPadding(theme.dp(14), 0, theme.dp(14), 0)
                setPadding(theme.dp(16), theme.dp(16), theme.dp(16), theme.dp(16))
                addView(createText(phone, "section"))
                addView(
                    createText(
                        "${if (serviceInvite) "服务人员 · " else ""}${if (role == "viewer") "只读成员" else if (role == "admin") "管理员" else "协作成员"}",
                        color = "muted"
                    )
                )
            },
            12
        )
        addWithBottomMargin(contentLayout, createText("邀请有效期 7 天；撤销后二维码、邀请码和链接均失效。", color = "muted"), 12)
        addActionButton("复制邀请信息", isPrimary = true) {
            // The clip is labelled with the code and holds the code and the link on two lines.
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(code, "$code\n$link"))
        }
        addActionButton("返回成员列表", isPrimary = false) { showMembersPage() }
        addActionButton("撤销邀请", isDanger = true) { MemberAction(this, payload, 0).invoke() }
        relayoutActions()
    }

    /**
     * The id is checked by requireValidId before it is placed in the path. getInt throws
     * JSONException if the item has no revision. Any status other than active, suspended or
     * removed makes getValue throw NoSuchElementException.
     */
    fun updateMemberStatus(status: String, item: JSONObject) {
        val id = item.optStringOrEmpty("id")
        requireValidId(id)
        submitRequest(
            "PATCH",
            "/members/$id",
            JSONObject().put("revision", item.getInt("revision")).put(
                "action",
                mapOf("active" to "resume", "suspended" to "pause", "removed" to "remove").getValue(status)
            )
        ) { setMembersSnapshot(it) }
    }

    /**
     * Replacing data before redrawing is what makes the list reflect the server's answer.
     */
    private fun setMembersSnapshot(payload: JSONObject) {
        data = payload
        showMembersPage()
    }

    /**
     * The label of the last Button directly inside actionsLayout is swapped for a progress text
     * and restored afterwards. On the detail page the buttons sit inside a row, so no label
     * changes there. In the callback, submitting is cleared before onSuccess runs; otherwise
     * showMembersPage would return early and the page would not redraw.
     */
    fun submitRequest(
        method: String,
        path: String,
        body: JSONObject?,
        onSuccess: (JSONObject) -> Unit
    ) {
        if (submitting) return
        val primary = (0 until actionsLayout.childCount)
            .map { actionsLayout.getChildAt(it) }
            .filterIsInstance<Button>()
            .lastOrNull()
        val idle = primary?.text
        if (primary != null) primary.text = when (method) {
            "POST" -> "正在创建…"
            "GET" -> "正在刷新…"
            else -> "正在保存…"
        }
        submitting = true
        errorView.visibility = View.GONE
        setCancelable(false)
        setEnabledRecursive(rootLayout, false)
        // Every path is sent under /v1/account. A null result counts as failure, and a null error
        // becomes an empty message.
        apiClient.requestWithMethod(method, "/v1/account$path", body) { result, error ->
            submitting = false
            setCancelable(true)
            setEnabledRecursive(rootLayout, true)
            primary?.text = idle
            if (result != null) onSuccess(result as JSONObject) else showError((error as String?).orEmpty())
        }
    }

    /**
     * The error text changes the height of the actions area, so the sheet is resized afterwards.
     */
    fun showError(message: String) {
        errorView.text = message
        errorView.visibility = View.VISIBLE
        sheet.post(::resizeSheet)
    }

    /**
     * Recomputed from data on every call, so it follows the latest snapshot.
     */
    private fun isCurrentUserOwner(): Boolean {
        return data.optJSONArray("members")?.toJsonObjectList().orEmpty().any {
            it.optStringOrEmpty("id") == currentUserId && it.optStringOrEmpty("role") == "owner"
        }
    }

    /**
     * The owner and the current user are never manageable. A non-owner may manage only rows whose
     * role is neither admin nor service; for example, an admin viewing a service member gets
     * false.
     */
    fun canManage(item: JSONObject): Boolean {
        return item.optStringOrEmpty("role") != "owner" &&
            item.optStringOrEmpty("id") != currentUserId &&
            (isCurrentUserOwner() || item.optStringOrEmpty("role") !in listOf("admin", "service"))
    }

    fun createText(
        text: String,
        style: String = "ui",
        color: String = "ink"
    ): TextView {
        // The style and colour arguments are theme keys, not resources. The resulting view is made
        // non-interactive.
        val view = ThemedUiFactory.createTextWithDefaults(theme, text, 0f, 6)
        theme.styler.applyStyle(view, style, false)
        view.setTextColor(theme.resolveColor(color))
        makeTextNonInteractive(view)
        return view
    }

    /**
     * The length filter caps input, for example 40 characters for a note. setValue receives the
     * full text after every change.
     */
    fun addTextField(label: String, value: String, placeholder: String, length: Int, setValue: (String) -> Unit) {
        addSectionLabel(label)
        addWithBottomMargin(
            contentLayout,
            EditText(activity).apply {
                setSingleLine(true)
                styleEditText(theme, this)
                hint = placeholder
                contentDescription = label
                setText(value)
                filters = arrayOf(InputFilter.LengthFilter(length))
                addTextChangedListener(simpleTextWatcher(setValue))
            },
            12
        )
    }

    fun addActionButton(
        text: String,
        isPrimary: Boolean = false,
        isDanger: Boolean = false,
        inContent: Boolean = false,
        action: () -> Unit
    ) {
        // The submitting check guards the click even though submitRequest also disables the
        // buttons.
        val button = theme.createButton({ if (!submitting) action() }, text, isPrimary).apply {
            if (isDanger) {
                setTextColor(theme.resolveColor("danger"))
                background = theme.createRoundedBackground("danger-surface", "control")
            }
        }
        // The 8dp margin depends on actionsLayout's child count even when the button goes into the
        // content. relayoutActions later rewrites the margins of the action children.
        addWithBottomMargin(if (inContent) contentLayout else actionsLayout, button, if (actionsLayout.childCount != 0) 8 else 0)
    }

    /**
     * topDp is converted from dp and applied as the bottom margin.
     */
    fun addWithBottomMargin(parent: LinearLayout, view: View, topDp: Int) {
        parent.addView(
            view,
            LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = theme.dp(topDp) }
        )
    }

    /**
     * Clearing both layouts also detaches errorView, which relayoutActions expects when it re-adds
     * it. The scroll position is reset so each page opens at its top.
     */
    fun resetPage(nextScreen: String, title: String) {
        hideKeyboard()
        screen = nextScreen
        titleView.text = title
        contentLayout.removeAllViews()
        actionsLayout.removeAllViews()
        errorView.apply {
            text = ""
            visibility = View.GONE
        }
        backButton.visibility = if (nextScreen == "members") View.INVISIBLE else View.VISIBLE
        scrollView.scrollTo(0, 0)
    }

    /**
     * Needs at least two children. The last two are moved, in their existing order, into a
     * horizontal row with equal weights and a 10dp gap, and that row is appended at the end.
     */
    private fun pairLastTwoButtons(parent: LinearLayout) {
        val last = parent.getChildAt(parent.childCount - 1)
        val previous = parent.getChildAt(parent.childCount - 2)
        parent.removeView(previous)
        parent.removeView(last)
        val row = LinearLayout(activity).apply { orientation = LinearLayout.HORIZONTAL }
        row.addView(
            previous,
            LinearLayout.LayoutParams(0, -2, 1f).apply { marginEnd = theme.dp(10) }
        )
        row.addView(last, LinearLayout.LayoutParams(0, -2, 1f))
        addWithBottomMargin(parent, row, 8)
    }

    /**
     * Call this once per page, after resetPage, because addView throws IllegalStateException if
     * errorView already has a parent. The error view goes at index 0 above the buttons; every
     * child then gets a 10dp bottom margin except the last, which gets 0.
     */
    fun relayoutActions() {
        val errorParams = LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = theme.dp(12) }
        actionsLayout.addView(errorView, 0, errorParams)
        for (index in 0 until actionsLayout.childCount) {
            val params = actionsLayout.getChildAt(index).layoutParams as LinearLayout.LayoutParams
            params.bottomMargin = if (index < actionsLayout.childCount - 1) theme.dp(10) else 0
        }
        sheet.post(::resizeSheet)
    }

    /**
     * Returns early before the first layout, when the sizes are still zero. The 20dp added to the
     * desired height covers the grabber, which is not measured. Example at 3px per dp: sheet
     * 2000px and desired 700px give max(900, 700) = 900, under both the 88% cap of 1760 and the
     * available height, so 900. If the keyboard cuts the available height to 600, the result is
     * 600.
     */
    fun resizeSheet() {
        val available = sheet.height - sheet.paddingTop - sheet.paddingBottom
        val innerWidth = sheet.width - sheet.paddingLeft - sheet.paddingRight
        if (available <= 0 || innerWidth <= 0) return
        val widthSpec = View.MeasureSpec.makeMeasureSpec(innerWidth, View.MeasureSpec.EXACTLY)
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentLayout.measure(widthSpec, unspecified)
        actionsLayout.measure(widthSpec, unspecified)
        headerLayout.measure(widthSpec, unspecified)
        val desired = contentLayout.measuredHeight +
            actionsLayout.measuredHeight +
            headerLayout.measuredHeight +
            theme.dp(20)
        val target = min(
            available,
            min((sheet.height * 0.88).toInt(), max(theme.dp(300), desired))
        )
        if (rootLayout.layoutParams.height != target) {
            rootLayout.layoutParams = rootLayout.layoutParams.apply { height = target }
        }
    }

    /**
     * Does nothing when no view has focus. Focus is cleared after hiding the keyboard so the field
     * does not reopen it.
     */
    fun hideKeyboard() {
        val target = currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(target.windowToken, 0)
        target.clearFocus()
    }

    /**
     * Ignored while a request is pending. Otherwise it closes the dialog from the member list, and
     * returns to the list from any other page.
     */
    override fun onBackPressed() {
        if (submitting) return
        if (screen == "members") dismiss() else showMembersPage()
    }

    companion object {
        /** Read by KeyTask into an unused local only, to run this class's static initialiser. */
        @JvmField
        var DEFAULT_MODE: Int = 0

        /**
         * Only Button, ImageButton and EditText are toggled. Other views keep their state, but any
         * ViewGroup is searched down to its leaves.
         */
        @JvmStatic
        fun setEnabledRecursive(view: View, enabled: Boolean) {
            if (view is Button || view is ImageButton || view is EditText) {
                view.isEnabled = enabled
            }
            if (view is ViewGroup) {
                for (index in 0 until view.childCount) {
                    setEnabledRecursive(view.getChildAt(index), enabled)
                }
            }
        }
    }
}

/** SimpleTextWatcher for a setter of the text as a String. */
private fun simpleTextWatcher(onChanged: (String) -> Unit) = SimpleTextWatcher { onChanged(it.toString()) }

/**
 * Pads view by the system bars. The keyboard overlaps the navigation bar, so the bottom is the
 * larger of the two, not their sum.
 */
private fun applyBottomImeInset(view: View, insets: WindowInsets) {
    val bars = insets.getInsets(WindowInsets.Type.systemBars())
    // Example: with a 48px navigation bar and a 900px keyboard the bottom padding is 900; with the
    // keyboard hidden the ime inset is 0, so it is 48.
    view.setPadding(bars.left, bars.top, bars.right, max(bars.bottom, insets.getInsets(WindowInsets.Type.ime()).bottom))
}

/**
 * Slides the sheet up from below the screen into place, with its content scrolled to the top; a
 * given view takes focus once the sheet has arrived.
 */
private fun revealSheetFromBottom(sheet: View, scroll: ScrollView, focus: View?) {
    scroll.scrollTo(0, 0)
    // Starts a full display height below its resting place, so the sheet begins off screen
    // whatever its own height is.
    sheet.translationY = sheet.resources.displayMetrics.heightPixels.toFloat()
    // The 220ms slide ends at translation 0. Focus, when given, is requested only in the end
    // action, after the animation finishes.
    sheet.animate().translationY(0f).setDuration(220L).withEndAction { focus?.requestFocus() }.start()
}
