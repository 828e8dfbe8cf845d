/*
 * An Android screen that lists a workspace's saved schedules, shows one schedule or one handoff in
 * detail, and lets the user switch a schedule's after-run conversation mode between "new" and
 * "continue". onCreate reads the user and workspace ids from the intent, finishes at once if that
 * step throws, and otherwise builds a fixed header, a status line, a scrolling body and a footer
 * before calling load. load and saveConversationMode pass their work to a single-thread executor,
 * and the loading and saving flags keep either from starting while the other runs. render clears
 * and rebuilds body and footer from the automation JSON on every call. A non-null
 * selectedHandoffId selects the handoff view, a non-null selectedScheduleId the schedule view, and
 * with neither the schedule list is drawn.
 */
package com.dorvovel.mobile;

import Unit.Pair;

import result.Failure;

import handleSharedTaskIntent.ImmutableSets;
import handleSharedTaskIntent.ArrayUtils;
import handleSharedTaskIntent.ListUtils;
import app.collect.EmptyLists;

import collections.SingletonLists;


import saveAttachments.StyleApplier;

import app.ui.ConversationRepository;
import app.ui.InsetsPaddingListener;
import app.ui.ApiClient;
import app.ui.LedgerScope;
import app.ui.JsonCacheStore;
import app.ui.IconDrawable;
import app.ui.ActionTask3;
import app.ui.AutomationTask;
import app.ui.AutomationTask2;
import app.ui.AutomationActionTask;
import app.ui.ConversationModeUpdate;
import app.ui.ClickListener;
import app.ui.BackgroundTask2;
import app.ui.DeferredAction3;
import app.ui.ModeChange;
import app.ui.AssistantUtils;
import app.ui.HexFormatter;
import app.ui.ThemedUiFactory;
import app.ui.SwitchClickListener;
import app.ui.RecordTask;
import app.ui.ApiRequests;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.URI;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AutomationActivity extends Activity {
    /** Read into unused locals only, to run this class's static initialiser first; never set. */
    public static int DEFAULT_STYLE;

    /**
     * A single worker thread, so load and save tasks run one at a time in the order they are
     * submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ThemedUiFactory theme;
    public LinearLayout body, footer;
    public ScrollView scroll;
    public TextView heading, status;
    public ImageButton backButton;
    public LedgerScope scope;
    public ConversationRepository client;
    public JSONObject automation;
    /**
     * Only load sets loading, and only saveConversationMode sets saving; each makes load,
     * clearSelection and saveConversationMode return without acting.
     */
    public boolean loading, saving;
    /**
     * The handoff id takes precedence: when both are set, load fetches the handoff and render
     * draws the handoff view.
     */
    public String selectedScheduleId, selectedHandoffId;
    /**
     * Whether the requirement text shows in full; render reads it for the line limit and the
     * toggle label, and clearSelection resets it.
     */
    public boolean expanded;
    /** 待重试的模式修改。 */
    public ModeChange pendingSave;
    /**
     * Set false by load and by saveConversationMode; while true, the mode section of the schedule
     * view shows "已保存".
     */
    public boolean saved;
    /** Set once the activity is destroyed; a posted measure of the requirement text then does nothing. */
    public boolean released;

    @Override public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        // The theme is built before the try block because every later step, including the window
        // colours, depends on it.
        theme = new ThemedUiFactory(this, (JSONObject) null);
        try {
            String user = getIntent().getStringExtra("user");
            // A missing extra is turned into an exception so that the catch block below finishes
            // the activity instead of building a screen with no scope.
            if (user == null) throw new NullPointerException();
            AssistantUtils.requireValidId(user);
            String workspace = getIntent().getStringExtra("workspace");
            if (workspace == null) throw new NullPointerException();
            AssistantUtils.requireValidId(workspace);
            scope = new LedgerScope(user, workspace);
            URI server = ApiRequests.getServiceUri();
            JsonCacheStore sessionCache = new JsonCacheStore(this);
            client = new ConversationRepository(new ApiClient(server, sessionCache, false, null, 60));
            // After a configuration change the saved bundle wins over the intent, so a selection
            // the user cleared stays cleared instead of reverting to the launch ids.
            selectedScheduleId = saved != null ? saved.getString("selected_schedule")
                : getIntent().getStringExtra("automation_id");
            selectedHandoffId = saved != null ? saved.getString("selected_handoff")
                : getIntent().getStringExtra("handoff_id");
            String snapshot = getIntent().getStringExtra("snapshot");
            // 快照只校验格式，格式错误时关闭页面。
            if (snapshot != null) new JSONObject(snapshot);
        } catch (Exception error) {
            // The return matters: without it the views would be built for an activity that has no
            // scope or client.
            finish();
            return;
        }
        getWindow().setStatusBarColor(theme.resolveColor("surface"));
        getWindow().setNavigationBarColor(theme.resolveColor("surface"));
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        // With decor fitting disabled, the InsetsPaddingListener on root is what keeps content
        // clear of the system bars.
        getWindow().setDecorFitsSystemWindows(false);

        LinearLayout root = theme.createRow();
        root.setBackgroundColor(theme.resolveColor("surface"));
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(3));
        FrameLayout header = new FrameLayout(this);
        header.setMinimumHeight(theme.dp(56));
        heading = theme.createStyledText("安排", 16f, false);
        ((StyleApplier) theme.fourth).applyTo(heading, "navigation", false);
        heading.setGravity(Gravity.CENTER);
        // 左右各留出按钮宽度，使标题居中。
        FrameLayout.LayoutParams headingParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER);
        // The 56dp margins on both sides match the 48dp back and close buttons plus spacing, so
        // the title stays centred and never runs under either button.
        headingParams.leftMargin = theme.dp(56);
        headingParams.rightMargin = theme.dp(56);
        header.addView(heading, headingParams);
        backButton = AssistantUtils.createIconButton(theme, "back", "返回", new AutomationActionTask(this, 2));
        header.addView(backButton, new FrameLayout.LayoutParams(theme.dp(48), theme.dp(48),
            Gravity.START | Gravity.CENTER_VERTICAL));
        ImageButton close = AssistantUtils.createIconButton(theme, "close", "关闭安排", new AutomationActionTask(this, 3));
        header.addView(close, new FrameLayout.LayoutParams(theme.dp(48), theme.dp(48),
            Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(header);

        status = theme.createStyledText("正在读取安排…", 15f, false);
        status.setPadding(theme.dp(20), theme.dp(8), theme.dp(20), theme.dp(8));
        root.addView(status);
        body = theme.createRow();
        body.setPadding(theme.dp(20), theme.dp(20), theme.dp(20), theme.dp(24));
        scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.addView(body);
        // Height 0 with weight 1 gives the scroll view all the height left after the header,
        // status line and footer.
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        footer = theme.createRow();
        footer.setPadding(theme.dp(20), 0, theme.dp(20), theme.dp(16));
        root.addView(footer);
        setContentView(root);
        // A null cursor asks for the first page; load itself picks list, schedule or handoff from
        // the selected ids.
        load(null);
    }

    @Override public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null ids are stored. On restore, an absent key reads as null, and the
        // selection stays cleared.
        if (selectedScheduleId != null) outState.putString("selected_schedule", selectedScheduleId);
        if (selectedHandoffId != null) outState.putString("selected_handoff", selectedHandoffId);
    }

    /**
     * released is set before super.onDestroy so that posted work checking it sees the flag;
     * shutdown stops new tasks, but a task already queued still runs.
     */
    @Override public final void onDestroy() { released = true; executor.shutdown(); super.onDestroy(); }

    /** 回到安排列表并重新读取。 */
    public final void clearSelection() {
        // Ignored while a load or save is in flight, so a save cannot finish against a screen
        // whose selection has already changed.
        if (loading || saving) return;
        selectedScheduleId = null;
        selectedHandoffId = null;
        expanded = false;
        scroll.scrollTo(0, 0);
        load(null);
    }

    public final void load(String before) {
        if (loading || saving) return;
        // A fresh load discards any failed save awaiting retry and the saved marker, so neither
        // appears against newly fetched data.
        pendingSave = null;
        saved = false;
        loading = true; status.setText("正在读取安排…"); status.setVisibility(View.VISIBLE);
        // When a handoff is selected its id is sent in place of the schedule id, with the handoff
        // flag telling the task which kind of record to fetch.
        String selectedHandoff = selectedHandoffId, selectedSchedule = selectedHandoff != null
            ? selectedHandoff : selectedScheduleId;
        boolean handoff = selectedHandoff != null;
        executor.execute(new BackgroundTask2(this, selectedSchedule,
            handoff, before, 0));
    }

    public final void render() {
        try {
            // The offset is read before the views are removed, since clearing the body would reset
            // it.
            int scrollY = scroll.getScrollY();
            body.removeAllViews(); footer.removeAllViews(); footer.setVisibility(View.GONE);
            JSONObject selected = automation;
            // When nothing has been loaded the body and footer are left empty and hidden instead
            // of showing stale rows.
            if (selected == null) return;
            // Posted instead of run now because the new children have not been laid out yet; the
            // task receives the old offset.
            scroll.post(new DeferredAction3(this, scrollY, 0));
            // Both ids null means the list view: centred "定时安排" and a hidden back button; any
            // selection shows a start-aligned "全部安排" title.
            heading.setText(selectedScheduleId == null && selectedHandoffId == null
                ? "定时安排" : "全部安排");
            heading.setGravity(selectedScheduleId == null && selectedHandoffId == null
                ? Gravity.CENTER : Gravity.START);
            heading.setOnClickListener(new SwitchClickListener(4, this));
            // INVISIBLE keeps the button's 48dp slot, so the header height does not change between
            // list and detail views.
            backButton.setVisibility(
                selectedScheduleId == null && selectedHandoffId == null
                    ? View.INVISIBLE : View.VISIBLE);
            if (selectedHandoffId != null) {
                addSection(createText(this, AssistantUtils.optStringOrEmpty("title", selected), "section", null, 4));
                addText(handoffStateLabel(AssistantUtils.optStringOrEmpty("state", selected)));
                String timing = AssistantUtils.optStringOrEmpty("timingDescription", selected);
                JSONObject selectedTiming = selected.optJSONObject("timing");
                String zone;
                if (selectedTiming != null) {
                    zone = AssistantUtils.optStringOrEmpty("timeZone", selectedTiming);
                } else {
                    zone = null;
                }
                // Only the "Asia/Shanghai" zone is shown by a Chinese name; a missing timing
                // object gives an empty zone, and any other zone id is shown as is.
                if ("Asia/Shanghai".equals(zone)) {
                    zone = "北京时间";
                } else if (zone == null) {
                    zone = "";
                }
                String mode = AssistantUtils.optStringOrEmpty("conversationMode", selected).equals("continue")
                    ? "在原话题继续"
                    : "新建一个话题";
                // The timing description, zone, prompt and mode label are joined with blank lines
                // into one text block.
                addText(ListUtils.join(ListUtils.plus(ArrayUtils.asList(new String[]{
                    timing, zone, AssistantUtils.optStringOrEmpty("prompt", selected)
                }), SingletonLists.of(mode)), "\n\n", null, 62));
                // Only a pending handoff can still be discussed, so the button is offered for that
                // state alone.
                if (AssistantUtils.optStringOrEmpty("state", selected).equals("pending")) {
                    addButton("讨论这次交接", new AutomationTask(this,
                        selected, 0));
                }
                String newSchedule = AssistantUtils.optStringOrEmpty("newScheduleId", selected);
                // An empty newScheduleId is treated like an absent one, so the link to the
                // successor schedule only appears when the id has content.
                if (newSchedule.length() <= 0) {
                    newSchedule = null;
                }
                if (newSchedule != null) {
                    addButton("查看接任后的安排", new AutomationTask2(this,
                        newSchedule, 0));
                }
                // The handoff view stops here; none of the schedule sections below apply to it.
                return;
            }
            // rows starts as the shared empty list and is only replaced when the matching array
            // exists; later sections reuse it as their fallback.
            List rows = EmptyLists.EMPTY;
            if (selectedScheduleId == null) {
                JSONArray scheduleArray = selected.optJSONArray("schedules");
                ArrayList schedules = scheduleArray != null
                    ? AssistantUtils.toJsonObjectList(scheduleArray) : null;
                if (schedules != null) rows = schedules;
                if (rows.isEmpty()) addText("还没有保存定时安排。");
                for (Object raw : rows) {
                    JSONObject schedule = (JSONObject) raw;
                    // scheduleTiming reads timing with getJSONObject, so a schedule without a
                    // timing object throws and render rethrows it.
                    body.addView(createRow(AssistantUtils.optStringOrEmpty("title", schedule),
                            scheduleTiming(schedule), true,
                            scheduleStatusLabel(schedule),
                            AssistantUtils.optStringOrEmpty("status", schedule).equals("active") ? "success" : "muted",
                            new AutomationTask(this, schedule, 1)));
                }
            } else {
                // Required here too: a schedule without timing makes render throw instead of
                // drawing a partial page.
                JSONObject timingJson = selected.getJSONObject("timing");
                String timeZone = AssistantUtils.optStringOrEmpty("timeZone", timingJson);
                LinearLayout header = theme.createRow();
                header.addView(createText(this, AssistantUtils.optStringOrEmpty("title", selected), "section", null, 4));
                TextView metaLine = createText(this, scheduleStatusLabel(selected), "note",
                    AssistantUtils.optStringOrEmpty("status", selected).equals("active") ? "success" : "muted", 8);
                LinearLayout.LayoutParams metaParams = new LinearLayout.LayoutParams(-1, -2);
                metaParams.topMargin = theme.dp(8);
                header.addView(metaLine, metaParams);
                TextView metaLine2 = createText(this, scheduleTiming(selected), "note", "muted", 8);
                LinearLayout.LayoutParams metaParams2 = new LinearLayout.LayoutParams(-1, -2);
                metaParams2.topMargin = theme.dp(8);
                header.addView(metaLine2, metaParams2);
                addSection(header);
                // Editing needs both the canManage flag (true when absent) and a status other than
                // "ended"; the footer button below checks only the flag.
                boolean canManage = selected.optBoolean("canManage", true)
                    && !AssistantUtils.optStringOrEmpty("status", selected).equals("ended");
                LinearLayout summaryRow = theme.createRow();
                summaryRow.addView(createText(this, "工作内容", null, null, 6));
                TextView requirement = createText(this, AssistantUtils.optStringOrEmpty("prompt", selected), null, null, 14);
                // Three lines unless expanded; the posted RecordTask measures the laid-out text
                // together with the toggle.
                requirement.setMaxLines(this.expanded ? Integer.MAX_VALUE : 3);
                requirement.setEllipsize(TextUtils.TruncateAt.END);
                requirement.setTextIsSelectable(true);
                LinearLayout.LayoutParams requirementParams = new LinearLayout.LayoutParams(-1, -2);
                requirementParams.topMargin = theme.dp(10);
                summaryRow.addView(requirement, requirementParams);
                String toggleText = this.expanded ? "收起要求" : "完整要求";
                Button toggle = theme.createButton(new AutomationActionTask(this, 1), toggleText, false);
                toggle.setBackground(null);
                toggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                ((StyleApplier) theme.fourth).applyTo(toggle, "note", false);
                toggle.setTextColor(theme.resolveColor("accent-ink"));
                toggle.setPadding(0, theme.dp(6), 0, theme.dp(6));
                summaryRow.addView(toggle);
                this.addSection(summaryRow);
                // Posted so it runs after layout, when the line count of the requirement text is
                // known.
                requirement.post(new RecordTask(this, requirement, toggle, 5));
                if (canManage) {
                    LinearLayout selectionContent = theme.createRow();
                    LinearLayout rowContent = new LinearLayout(this);
                    rowContent.setGravity(Gravity.CENTER_VERTICAL);
                    rowContent.addView(createText(this, "每次执行后", null, null, 6),
                            new LinearLayout.LayoutParams(0, -2, 1f));
                    rowContent.addView(
                        createText(this, saving ? "正在保存…" : (this.saved ? "已保存" : ""), "note", "muted", 8));
                    LinearLayout.LayoutParams selRow = new LinearLayout.LayoutParams(-1, -2);
                    selRow.bottomMargin = theme.dp(12);
                    selectionContent.addView(rowContent, selRow);
                    RadioGroup group = new RadioGroup(this);
                    group.setOrientation(LinearLayout.VERTICAL);
                    for (Object rawOption : ArrayUtils.asList(new Pair[]{
                            new Pair("new", "新建一个话题"),
                            new Pair("continue", "在原话题继续")})) {
                        Pair option = (Pair) rawOption;
                        String value = (String) option.first;
                        String label = (String) option.second;
                        // The radio matching the stored mode is checked; an unknown or missing
                        // mode leaves both unchecked.
                        boolean checked = AssistantUtils.optStringOrEmpty("conversationMode", selected).equals(value);
                        RadioButton radio = new RadioButton(this);
                        radio.setId(View.generateViewId());
                        // The tag "schedule.mode." plus the value gives each option a stable name
                        // across rebuilds, since the view id is generated afresh on every render.
                        radio.setTag("schedule.mode." + value);
                        radio.setText(label);
                        ((StyleApplier) theme.fourth).applyTo(radio, "ui", false);
                        radio.setTextColor(theme.resolveColor(checked ? "accent-ink" : "ink"));
                        radio.setButtonTintList(new ColorStateList(
                            new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
                            new int[]{theme.resolveColor("accent"), theme.resolveColor("muted")}));
                        radio.setMinimumHeight(theme.dp(48));
                        radio.setPadding(theme.dp(12), theme.dp(12), theme.dp(12), theme.dp(12));
                        GradientDrawable row = new GradientDrawable();
                        row.setColor(theme.resolveColor(checked ? "surface-selected" : "surface"));
                        row.setCornerRadius(theme.dp(8));
                        row.setStroke(theme.dp(1), theme.resolveColor(
                            checked ? "line-selected" : "line"));
                        radio.setBackground(row);
                        radio.setChecked(checked);
                        // Both radios are disabled while a save runs, so a second mode change
                        // cannot be sent on top of the first.
                        radio.setEnabled(!saving);
                        radio.setOnClickListener(new ClickListener(this,
                            value, 3));
                        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(-1, -2);
                        if (value.equals("new")) radioParams.bottomMargin = theme.dp(10);
                        group.addView(radio, radioParams);
                    }
                    selectionContent.addView(group);
                    this.addSection(selectionContent);
                } else {
                    // Read-only variant: any stored mode other than "continue" is shown as
                    // "新建一个话题".
                    LinearLayout modeSection = theme.createRow();
                    modeSection.addView(createText(this, "每次执行后", null, null, 6));
                    TextView modeText = createText(this, AssistantUtils.optStringOrEmpty("conversationMode", selected)
                                .equals("continue") ? "在原话题继续" : "新建一个话题", null, null, 14);
                    LinearLayout.LayoutParams modeParams = new LinearLayout.LayoutParams(-1, -2);
                    modeParams.topMargin = theme.dp(10);
                    modeSection.addView(modeText, modeParams);
                    this.addSection(modeSection);
                }
                // A ModeChange left by saveConversationMode stays in pendingSave until load clears
                // it, so the retry button shows only when a change is held and no save is running.
                if (pendingSave != null && !saving) addButton("重试保存", new AutomationActionTask(this,
                        0));
                if (selected.optBoolean("canManage", true)) {
                    footer.setVisibility(View.VISIBLE);
                    View adjust = AssistantUtils.createPrimaryButton(theme, "调整这项安排", true,
                            new AutomationTask(this, selected, 2));
                    adjust.setEnabled(!saving);
                    LinearLayout.LayoutParams adjustParams = new LinearLayout.LayoutParams(-1, -2);
                    adjustParams.topMargin = theme.dp(16);
                    footer.addView(adjust, adjustParams);
                }
                JSONArray recipientArray = selected.optJSONArray("recipientNames");
                Collection namesSource = recipientArray != null ? AssistantUtils.toJsonObjectList(
                    recipientArray) : null;
                // The fallback is rows, which is still the empty list at this point, so a missing
                // recipientNames array adds no line.
                if (namesSource == null) namesSource = rows;
                if (!namesSource.isEmpty()) addText(
                        "接收人：" + ListUtils.join(namesSource, "、", new HexFormatter(3), 30));
                JSONArray handoffArray = selected.optJSONArray("handoffs");
                Iterable handoffsList = handoffArray != null ? AssistantUtils.toJsonObjectList(
                    handoffArray) : null;
                // Each handoff becomes a link labelled with its state; a missing handoffs array
                // again falls back to the empty rows.
                for (Object raw : (handoffsList != null ? handoffsList : rows)) {
                    JSONObject handoff = (JSONObject) raw;
                    addButton(handoffStateLabel(AssistantUtils.optStringOrEmpty("state", handoff)).concat(" · 查看交接"),
                            new AutomationTask(this, handoff, 3));
                }
                body.addView(createText(this, "执行记录", null, null, 6));
                JSONArray occurrenceArray = selected.optJSONArray("occurrences");
                ArrayList occurrencesList = occurrenceArray != null
                    ? AssistantUtils.toJsonObjectList(occurrenceArray) : null;
                // From here on rows holds the occurrences, or stays empty when the array is
                // absent.
                if (occurrencesList != null) rows = occurrencesList;
                if (rows.isEmpty()) {
                    TextView empty = createText(this, "尚未开始执行。", "note", "muted", 8);
                    LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(
                        -1, -2);
                    emptyParams.topMargin = theme.dp(12);
                    body.addView(empty, emptyParams);
                }
                for (Object raw : rows) {
                    JSONObject occurrence = (JSONObject) raw;
                    String state = (String) ImmutableSets.of(new Pair("queued", "等待开始"),
                            new Pair("submitted", "进行中"), new Pair("complete", "已完成"),
                            new Pair("stopped", "已停止"), new Pair("attention", "需查看"))
                            .get(AssistantUtils.optStringOrEmpty("state", occurrence));
                    if (state == null) {
                        state = AssistantUtils.optStringOrEmpty("state", occurrence);
                    }
                    JSONArray progressArray = occurrence.optJSONArray("deliveryProgress");
                    String delivery = "";
                    if (progressArray != null) {
                        ArrayList progress = AssistantUtils.toJsonObjectList(progressArray);
                        // One undelivered progress item is enough to flag the run, so the loop
                        // breaks on the first item whose delivered is false or absent.
                        for (Object item : progress) {
                            if (((JSONObject) item).optBoolean("delivered")) continue;
                            delivery = "尚有结果未送达";
                            break;
                        }
                    }
                    Iterable elements = ArrayUtils.asList(new String[]{
                        delivery, occurrence.isNull("missed_from") ? "" : "已记录此前未执行的时间段"
                    });
                    ArrayList parts = new ArrayList<>();
                    for (Object element : elements) {
                        // Empty notes are dropped before joining, so a run with neither note gets
                        // an empty meta line.
                        if (((String) element).length() > 0) {
                            parts.add(element);
                        }
                    }
                    String meta = ListUtils.join(parts, " · ", null, 62);
                    String occTitle = AssistantUtils.optStringOrEmpty("scheduled_for", occurrence);
                    Object self = occTitle;
                    Object it;
                    try {
                        // The timestamp is shifted into the schedule's zone before formatting; a
                        // bad timestamp, an empty one or an invalid zone id throws, and the catch
                        // keeps the raw string.
                        it = OffsetDateTime.parse(occTitle).atZoneSameInstant(
                                ZoneId.of(timeZone)).format(DateTimeFormatter.ofPattern(
                                    "yyyy年M月d日 HH:mm", Locale.CHINA));
                    } catch (Throwable error) {
                        it = new Failure(error);
                    }
                    if (!(it instanceof Failure)) self = it;
                    String occurrenceTime = (String) self;
                    View occurrenceRow = this.createRow(occurrenceTime, meta, false, state, "muted",
                            new AutomationTask(occurrence, this));
                    // Runs without a conversation id are shown but disabled, since there is no
                    // conversation to open.
                    occurrenceRow.setEnabled(!occurrence.isNull("conversation_id"));
                    body.addView(occurrenceRow);
                }
                String before = AssistantUtils.optStringOrEmpty("before", selected);
                // The before cursor for older occurrences; an empty value means there is no
                // earlier page, and no button is added.
                if (before.length() <= 0) {
                    before = null;
                }
                if (before != null) {
                    addButton("查看更早的执行记录", new AutomationTask2(this, before,
                            1));
                }
            }
        } catch (Throwable error) {
            // Checked JSON exceptions leave render unchanged and unwrapped, without render
            // declaring them.
            throw rethrow(error);
        }
    }

    /**
     * A state not in the map is returned unchanged, so a new server state still shows as its raw
     * value.
     */
    public static String handoffStateLabel(String state) {
        Map states = ImmutableSets.of(new Pair("pending", "等待接任"),
                new Pair("accepted", "已接任"), new Pair("rejected", "已拒绝"),
                new Pair("withdrawn", "已撤回"), new Pair("invalid", "交接已失效"));
        String stringOrNull = (String) states.get(state);
        return stringOrNull != null ? stringOrNull : state;
    }

    /**
     * Same lookup as handoffStateLabel; an unknown or missing status falls back to its raw value,
     * which is empty for a missing one.
     */
    public static String scheduleStatusLabel(JSONObject schedule) {
        Map statuses = ImmutableSets.of(new Pair("active", "进行中"),
                new Pair("paused", "已暂停"), new Pair("ended", "已结束"));
        String label = (String) statuses.get(AssistantUtils.optStringOrEmpty("status", schedule));
        return label != null ? label : AssistantUtils.optStringOrEmpty("status", schedule);
    }

    /**
     * For a description "每天 09:00" and zone "Asia/Shanghai" the result is "每天 09:00 · 北京时间"; an
     * empty zone leaves a trailing " · ", and a missing timing object throws.
     */
    public static String scheduleTiming(JSONObject schedule) throws JSONException {
        String description = AssistantUtils.optStringOrEmpty("timingDescription", schedule);
        JSONObject timing = schedule.getJSONObject("timing");
        String timingZone = AssistantUtils.optStringOrEmpty("timeZone", timing);
        return description + " · " + (timingZone.equals("Asia/Shanghai") ? "北京时间" : timingZone);
    }

    public final void saveConversationMode(String mode) {
        try {
            JSONObject selected = automation;
            if (selected == null) return;
            String scheduleId = selectedScheduleId;
            if (scheduleId == null) return;
            // getInt throws when revision is missing, before any of the guards below run, and the
            // catch rethrows it.
            int revision = selected.getInt("revision");
            // The request is dropped during a load or save, for a handoff, for a schedule the user
            // cannot manage or that has ended, when the mode is unchanged, and for any value other
            // than "new" or "continue".
            if (loading || saving || selectedHandoffId != null
                    || !selected.optBoolean("canManage", true)
                    || AssistantUtils.optStringOrEmpty("status", selected).equals("ended")
                    || AssistantUtils.optStringOrEmpty("conversationMode", selected).equals(mode)
                    || !ArrayUtils.asList(new String[]{"new", "continue"}).contains(mode)) return;
            ModeChange retry = pendingSave;
            // A retry of the same schedule, revision and mode reuses the held ModeChange object;
            // any difference replaces it with a new one.
            if (retry == null || !scheduleId.equals(retry.id) || retry.revision != revision
                    || !mode.equals(retry.mode)) {
                pendingSave = new ModeChange(revision, scheduleId, mode);
            }
            ModeChange change = pendingSave;
            // saving must be set before render so the rebuilt radios are disabled and the label
            // reads "正在保存…" while the request is queued.
            saving = true;
            saved = false;
            status.setVisibility(View.GONE);
            render();
            executor.execute(new ConversationModeUpdate(this, scheduleId,
                    change, revision, mode, selected));
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public final void addText(String text) {
        // Empty text adds nothing, so callers can pass optional values without checking them
        // first.
        if (text.length() <= 0) return;
        TextView view = theme.createStyledText(text, 16f, false);
        ((StyleApplier) theme.fourth).applyTo(view, "body", false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = theme.dp(16);
        body.addView(view, params);
    }

    public final void addSection(View view) {
        // A view not yet attached usually has no layout params, so its height falls back to
        // wrap_content; width is always forced to match_parent.
        ViewGroup.LayoutParams current = view.getLayoutParams();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                current != null ? current.height : -2);
        params.bottomMargin = theme.dp(24);
        body.addView(view, params);
    }

    public final void addButton(String text, Q0.a_2 action) {
        // The action is wrapped in ActionTask3 with code 7 instead of being attached to the button
        // directly.
        Button button = theme.createButton(new ActionTask3(this, 7, action),
                text, false);
        button.setBackground(null);
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        button.setPadding(0, theme.dp(8), 0, theme.dp(8));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
        buttonParams.bottomMargin = theme.dp(16);
        this.body.addView(button, buttonParams);
    }

    public final void returnResult(String kind, JSONObject automation) {
        try {
            // getString and getInt throw when id, revision or title is missing, so no result is
            // set and the activity stays open.
            JSONObject reference = new JSONObject().put("kind", kind).put("id", automation.getString("id"))
                    .put("revision", automation.getInt("revision")).put("title", automation.getString("title"));
            // The caller gets the scope back along with the reference and its own discussion_task
            // extra, unchanged or null if it passed none.
            setResult(Activity.RESULT_OK, buildScopeIntent().putExtra("native_reference", reference.toString())
                    .putExtra("discussion_task", getIntent().getStringExtra("discussion_task")));
            finish();
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    public final Intent buildScopeIntent() {
        // Carries the same user and workspace that onCreate validated, so a returned result names
        // the scope it came from.
        return new Intent().putExtra("user", scope.user).putExtra("workspace", scope.workspace);
    }

    public final LinearLayout createRow(String title, String subtitle, boolean leadingIcon,
            String meta, String metaTone, Q0.a_2 action) {
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(0, theme.dp(16), 0, theme.dp(16));
        view.setMinimumHeight(theme.dp(48));
        view.setClickable(true);
        view.setFocusable(true);
        // Empty parts are dropped before joining, so the spoken description has no empty
        // separators.
        ArrayList labels = ArrayUtils.toArrayList(new String[]{
                title, subtitle, meta
        });
        ArrayList parts = new ArrayList<>();
        for (Object label : labels) {
            if (((String) label).length() > 0) {
                parts.add(label);
            }
        }
        view.setContentDescription(ListUtils.join(parts, "，", null, 62));
        view.setOnClickListener(new ClickListener(this,
                action, 2));
        if (leadingIcon) {
            ImageView icon = createIcon("clock");
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(theme.dp(18), theme.dp(18));
            iconParams.rightMargin = theme.dp(12);
            view.addView(icon, iconParams);
        }
        // The text column takes all remaining width through weight 1, pushing the meta label and
        // chevron to the end.
        LinearLayout textView = theme.createRow();
        textView.addView(createText(this, title, null, null, 6));
        if (subtitle.length() > 0) {
            TextView subtitleView = createText(this, subtitle, "note", "muted", 8);
            LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(-1, -2);
            subtitleParams.topMargin = theme.dp(6);
            textView.addView(subtitleView, subtitleParams);
        }
        view.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // Meta is always added, even when empty, so the chevron keeps its position from row to
        // row.
        TextView statusMeta = createText(this, meta, "note", metaTone, 8);
        LinearLayout.LayoutParams metaParams = new LinearLayout.LayoutParams(-2, -2);
        metaParams.leftMargin = theme.dp(12);
        view.addView(statusMeta, metaParams);
        ImageView image = createIcon("chevron");
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(theme.dp(16), theme.dp(16));
        imageParams.leftMargin = theme.dp(12);
        view.addView(image, imageParams);
        return view;
    }

    public final ImageView createIcon(String name) {
        ImageView view = new ImageView(this);
        int color = theme.resolveColor("muted");
        int dp = theme.dp(18);
        // The 18dp size sets how the icon is drawn; the layout params set by the caller decide the
        // on-screen size (18dp for the clock, 16dp for the chevron).
        view.setImageDrawable(new IconDrawable(name, color, dp, 0.0f, 56));
        return view;
    }

    /** defaults 为位掩码：2 使用默认角色 ui，4 使用默认颜色 ink，8 关闭 emphasis。 */
    public static TextView createText(AutomationActivity activity, String text, String role, String color,
            int defaults) {
        // defaults 6 (2|4) forces role "ui" and colour "ink" and keeps emphasis; 8 keeps the given
        // role and colour and turns emphasis off; 14 does all three.
        if ((defaults & 2) != 0) role = "ui";
        if ((defaults & 4) != 0) color = "ink";
        boolean emphasis = (defaults & 8) == 0;
        TextView view = ThemedUiFactory.createTextWithDefaults(activity.theme, text, 0f, 6);
        ((StyleApplier) activity.theme.fourth).applyTo(view, role, emphasis);
        view.setTextColor(activity.theme.resolveColor(color));
        // Non-selectable by default; render turns selection back on for the requirement text.
        view.setTextIsSelectable(false);
        return view;
    }

    // 不声明受检异常地原样抛出。
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the caller's inferred type hide the checked exception; the
        // declared return type lets call sites write throw rethrow(error) so the compiler treats
        // the path as ending.
        throw (T) thrown;
    }
}
