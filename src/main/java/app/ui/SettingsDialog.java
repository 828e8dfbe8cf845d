package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import style.RecordingStore;
import kotlin.jvm.internal.Intrinsics;

/**
 * Bottom-sheet settings panel. refresh() rebuilds the main page from currentSession, and
 * showSubpage() swaps in an empty subpage that the caller fills. Both replace everything in
 * contentLayout.
 */
public final class SettingsDialog extends Dialog {
    public final ThemedUiFactory styles;
    public final Activity activity;
    public final ActionTask5 smsAssistant;
    public final MainActionTask switchScopeTask;
    public final ChatActions profileAction;
    public final ChatActions personalizationAction;
    public final ChatActions dataManagementAction;
    public final ChatActions sharedLinksAction;
    public final ChatActions archivedAction;
    public final ServiceRequestHandler platformDataHandler;
    public final MainActionTask scanAction;
    public final VoiceAudioAction connectComputerAction;
    public final ChatActions teamSettingsAction;
    public final ChatActions joinTeamAction;
    public final MainActionTask accountDeletionTask;
    public final ChatActions helpAction;
    public final MainActivityCallbacks callbacks;
    public final ApiClient api;
    public final ScrollView scrollView;
    public final LinearLayout contentLayout;
    public final TextView titleView;
    public final ImageButton backButton;
    public UserSession currentSession;
    public boolean loaded;
    public boolean showingSubpage;
    public int scrollOffset;
    public final String currentUserId;
    public final ChatActions logoutHandler;
    public final MainActivityAction2 settingsState;

    public SettingsDialog(Context context, ThemedUiFactory baseStyle, UserSession user, String current, ChatActions logout, MainActivityAction2 history, ActionTask5 smsAssistant, MainActionTask switchScopeTask, ChatActions profileAction, ChatActions personalizationAction, ChatActions dataManagementAction, ChatActions sharedLinksAction, ChatActions archivedAction, ServiceRequestHandler platformDataHandler, MainActionTask scanAction, VoiceAudioAction connectComputerAction, ChatActions teamSettingsAction, ChatActions joinTeamAction, MainActionTask accountDeletionTask, ChatActions helpAction, MainActivityCallbacks callbacks, ApiClient api) {
        super(context);
        this.smsAssistant = smsAssistant;
        this.switchScopeTask = switchScopeTask;
        this.profileAction = profileAction;
        this.personalizationAction = personalizationAction;
        this.dataManagementAction = dataManagementAction;
        this.sharedLinksAction = sharedLinksAction;
        this.archivedAction = archivedAction;
        this.platformDataHandler = platformDataHandler;
        this.scanAction = scanAction;
        this.connectComputerAction = connectComputerAction;
        this.teamSettingsAction = teamSettingsAction;
        this.joinTeamAction = joinTeamAction;
        this.accountDeletionTask = accountDeletionTask;
        this.helpAction = helpAction;
        this.callbacks = callbacks;
        this.api = api;
        this.styles = baseStyle;
        // Left null when the dialog is built from a context that is not an Activity.
        this.activity = context instanceof Activity ? (Activity) context : null;
        LinearLayout panel = baseStyle.createRow();
        panel.setPadding(baseStyle.dp(16), 0, baseStyle.dp(16), baseStyle.dp(20));
        GradientDrawable sheetBg = new GradientDrawable();
        sheetBg.setColor(baseStyle.resolveColor("surface"));
        float cornerRadius = 28.0f;
        float flat = 0.0f;
        // Eight values, two per corner, in the order top-left, top-right, bottom-right,
        // bottom-left. Only the top corners are rounded, so the sheet sits flat on the bottom
        // edge.
        float[] raw = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, flat, flat, flat, flat};
        ArrayList<Float> radii = new ArrayList<Float>(raw.length);
        for (int index = 0; index < raw.length; index++) {
            // Converts dp to pixels. At density 2.0 the 28 dp corner becomes 56 px, and the flat
            // corners stay 0.
            radii.add(raw[index] * panel.getResources().getDisplayMetrics().density);
        }
        sheetBg.setCornerRadii(E0.n_2.z0(radii));
        panel.setBackground(sheetBg);
        {
            ScrollView sv = new ScrollView(context);
            sv.setFillViewport(false);
            scrollView = sv;
            LinearLayout content = baseStyle.createRow();
            contentLayout = content;
        }
        TextView tv = baseStyle.createNavigationText("设置");
        ((RecordingStore) baseStyle.fourth).applyStyle(tv, "settingsHeading", false);
        tv.setGravity(Gravity.CENTER);
        titleView = tv;
        ImageButton backBtn = AssistantUtils.createIconButton(baseStyle, "back", "返回设置", new SettingsActions(this, 9));
        backButton = backBtn;
        currentSession = user;
        currentUserId = current;
        logoutHandler = logout;
        settingsState = history;
        FrameLayout handleWrap = new FrameLayout(context);
        handleWrap.setMinimumHeight(baseStyle.dp(24));
        View handle = new View(context);
        handle.setBackground(baseStyle.createRoundedBackground("line-strong", "control"));
        handleWrap.addView(handle, new FrameLayout.LayoutParams(baseStyle.dp(32), baseStyle.dp(4), Gravity.CENTER));
        FrameLayout topBar = new FrameLayout(context);
        topBar.setMinimumHeight(baseStyle.dp(56));
        // The 48 dp side margins keep the centred title clear of the 48 dp back and close buttons
        // placed over it at either end.
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        titleParams.leftMargin = baseStyle.dp(48);
        titleParams.rightMargin = baseStyle.dp(48);
        topBar.addView(tv, titleParams);
        topBar.addView(backBtn, new FrameLayout.LayoutParams(baseStyle.dp(48), baseStyle.dp(48), Gravity.START | Gravity.CENTER_VERTICAL));
        ImageButton closeBtn = AssistantUtils.createIconButton(baseStyle, "close", "关闭设置", new SettingsActions(this, 18));
        topBar.addView(closeBtn, new FrameLayout.LayoutParams(baseStyle.dp(48), baseStyle.dp(48), Gravity.END | Gravity.CENTER_VERTICAL));
        panel.addView(handleWrap);
        panel.addView(topBar);
        scrollView.addView(contentLayout);
        // This height is only a placeholder. show() replaces these params with a capped height.
        panel.addView(scrollView, new LinearLayout.LayoutParams(-1, -2));
        ViewGroup swipe = new SwipeDismissLayout2(context, panel, scrollView, handleWrap, topBar, new SettingsActions(this, 19));
        swipe.addView(panel, new FrameLayout.LayoutParams(-1, -2));
        setContentView(swipe);
        Window win = getWindow();
        // getWindow() can return null, so the sheet styling is skipped in that case.
        if (win != null) {
            // A transparent window background lets the rounded top corners of the panel show
            // through.
            win.setBackgroundDrawableResource(android.R.color.transparent);
            win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            win.setDimAmount(0.2f);
            win.setGravity(Gravity.BOTTOM);
            win.setLayout(-1, -2);
            WindowManager.LayoutParams attrs = win.getAttributes();
            attrs.width = -1;
            attrs.height = -2;
            win.setAttributes(attrs);
            // The window resizes for the soft keyboard instead of letting it cover the bottom of
            // the sheet.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Must run last. refresh() reads currentSession, currentUserId, contentLayout, titleView
        // and backButton, and all of them are assigned above.
        refresh();
    }

    /**
     * Appends one tappable row to a section. Every row after the first is preceded by a 1 dp
     * divider.
     */
    public static void addRow(SettingsDialog dialog, LinearLayout section, String title, String icon, String note, Q0.a_2 onClick, boolean checked, int defaults) {
        // Bits in defaults mark arguments left at their default: note, check state and note placement.
        String noteText = (defaults & 8) != 0 ? "" : note;
        boolean showCheck = (defaults & 0x20) != 0 ? false : checked;
        boolean noteBelow = (defaults & 0x40) == 0;
        ThemedUiFactory styles = dialog.styles;
        // The divider goes only between rows, never above the first row of a section.
        if (section.getChildCount() > 0) {
            View divider = new View(dialog.getContext());
            divider.setBackgroundColor(styles.resolveColor("line"));
            section.addView(divider, new LinearLayout.LayoutParams(-1, styles.dp(1)));
        }
        LinearLayout row = new LinearLayout(dialog.getContext());
        // 16 is the CENTER_VERTICAL gravity value.
        row.setGravity(16);
        row.setMinimumHeight(styles.dp(58));
        row.setPadding(0, styles.dp(14), 0, styles.dp(14));
        row.setClickable(true);
        row.setFocusable(true);
        row.setOnClickListener(new ClickDispatcher(onClick, 4));
        Iterator<?> it = E0.l_2.T(new String[]{title, noteText}).iterator();
        ArrayList<Object> parts = new ArrayList<Object>();
        // Only non-empty strings are kept, so a row with no note is described by its title alone.
        while (it.hasNext()) {
            Object part = it.next();
            if (((String) part).length() > 0) {
                parts.add(part);
            }
        }
        row.setContentDescription(E0.n_2.j0(parts, "，", null, 62));
        ImageView iconView = dialog.createIcon(19, icon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(styles.dp(23), styles.dp(23));
        iconParams.setMarginEnd(styles.dp(12));
        row.addView(iconView, iconParams);
        LinearLayout body = styles.createRow();
        TextView titleText = AssistantUtils.createReadOnlyText(styles, title, 15.0f);
        RecordingStore styler = (RecordingStore) styles.fourth;
        styler.applyStyle(titleText, "settingsRow", false);
        body.addView(titleText);
        if (noteBelow && noteText.length() > 0) {
            TextView sub = AssistantUtils.createReadOnlyText(styles, noteText, 13.0f);
            styler.applyStyle(sub, "settingsNote", false);
            sub.setTextColor(styles.resolveColor("muted"));
            body.addView(sub);
        }
        // Zero width with weight 1 lets the title column take the leftover space. This pushes the
        // inline note and trailing icon to the end of the row.
        row.addView(body, new LinearLayout.LayoutParams(0, -2, 1.0f));
        if (!noteBelow && noteText.length() > 0) {
            TextView inline = AssistantUtils.createReadOnlyText(styles, noteText, 13.0f);
            styler.applyStyle(inline, "settingsNote", false);
            inline.setGravity(Gravity.END);
            int scrW = inline.getContext().getResources().getDisplayMetrics().widthPixels;
            // The inline note is capped at 32% of screen width. On a 1080 px wide screen that is
            // 345 px.
            inline.setMaxWidth((int) (scrW * 0.32d));
            inline.setTextColor(styles.resolveColor("muted"));
            LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(-2, -2);
            noteParams.setMarginStart(styles.dp(8));
            row.addView(inline, noteParams);
        }
        // A selected row shows a check mark in place of the chevron.
        ImageView chevron = dialog.createIcon(16, showCheck ? "check" : "chevron");
        LinearLayout.LayoutParams chevParams = new LinearLayout.LayoutParams(styles.dp(16), styles.dp(16));
        chevParams.setMarginStart(styles.dp(8));
        row.addView(chevron, chevParams);
        section.addView(row, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Resolves a token through the styler and opens the result in an external viewer. A non-https
     * result returns without any message. Only an exception, for example one thrown by
     * startActivity, shows the toast.
     */
    public static final void openUrl(SettingsDialog dialog, String token) {
        try {
            String rawUrl = ((RecordingStore) dialog.styles.fourth).resolveUrl(token);
            Uri uri = Uri.parse(rawUrl);
            // Only https links are opened.
            if (Intrinsics.areEqual(uri.getScheme(), "https")) {
                dialog.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return;
            }
        } catch (Exception e) {
            Toast.makeText(dialog.getContext(), "暂时无法打开，请稍后重试。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Appends a muted heading and then a rounded panel to contentLayout. The panel is returned so
     * rows can be added to it. Its 16 dp bottom margin separates it from the next section.
     */
    public final LinearLayout addSection(String title) {
        TextView tv = AssistantUtils.createReadOnlyText(styles, title, 16.0f);
        ((RecordingStore) styles.fourth).applyStyle(tv, "settingsHeading", false);
        tv.setTextColor(styles.resolveColor("muted"));
        tv.setPadding(styles.dp(12), styles.dp(12), 0, styles.dp(10));
        contentLayout.addView(tv);
        LinearLayout panel = styles.createRow();
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(styles.dp(18));
        bg.setColor(styles.resolveColor("surface-subtle"));
        panel.setBackground(bg);
        panel.setPadding(styles.dp(14), 0, styles.dp(14), 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = styles.dp(16);
        contentLayout.addView(panel, params);
        return panel;
    }

    /**
     * size is in dp.
     */
    public final ImageView createIcon(int size, String iconName) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(new IconDrawable(iconName, this.styles.resolveColor("ink"), this.styles.dp(size), 0.0f, 56));
        return iv;
    }

    /**
     * Clears the page for a subpage and shows the back button. The caller adds the new content
     * afterwards.
     */
    public final void showSubpage(String title) {
        boolean wasSubpage = showingSubpage;
        ScrollView sv = this.scrollView;
        // Remember the main page position only when leaving it.
        if (!wasSubpage) {
            scrollOffset = sv.getScrollY();
        }
        showingSubpage = true;
        titleView.setText(title);
        backButton.setVisibility(View.VISIBLE);
        contentLayout.removeAllViews();
        // Each subpage starts at the top, whatever the main page's scroll position was.
        sv.scrollTo(0, 0);
    }

    /**
     * Builds the main page from scratch and leaves subpage mode. It is safe to call repeatedly
     * because contentLayout is emptied first.
     */
    public final void refresh() {
        showingSubpage = false;
        titleView.setText("设置");
        backButton.setVisibility(View.INVISIBLE);
        contentLayout.removeAllViews();
        // The identity switch section appears only when there is more than one organization to
        // choose from.
        if (currentSession.organizations.size() > 1) {
            LinearLayout workspaces = addSection("切换身份");
            for (Organization org : (List<Organization>) currentSession.organizations) {
                boolean isPersonal = org.personal;
                String orgLabel = isPersonal ? "个人账号" : org.orgName;
                String orgIcon = isPersonal ? "person" : "users";
                // The organization whose orgId equals currentUserId gets the inline note and the
                // check mark.
                String orgMeta = org.orgId.equals(currentUserId) ? "当前" : "";
                boolean isActive = org.orgId.equals(currentUserId);
                addRow(this, workspaces, orgLabel, orgIcon, orgMeta, new ActionTask3(org, 12, this), isActive, 64);
            }
        }
        // currentOrg stays null when no organization's orgId equals currentUserId.
        Iterator<Organization> orgIter = currentSession.organizations.iterator();
        Organization currentOrg = null;
        while (orgIter.hasNext()) {
            Organization org = orgIter.next();
            if (org.orgId.equals(currentUserId)) {
                currentOrg = org;
                break;
            }
        }
        LinearLayout account = addSection("账号");
        // Team settings appear only in team collaboration mode, for the owner or admin role, and
        // only when a handler was supplied.
        if (Intrinsics.areEqual(currentOrg != null ? currentOrg.collaborationMode : null, "team") && E0.l_2.T(new String[]{"owner", "admin"}).contains(currentOrg.role)) {
            if (teamSettingsAction != null) {
                addRow(this, account, "团队设置", "users", null, new SettingsActions(this, 1), false, 104);
            }
        }
        addRow(this, account, currentSession.name, "person", null, new SettingsActions(this, 2), false, 104);
        if (scanAction != null) {
            addRow(this, account, "扫一扫", "scan", null, new SettingsActions(this, 3), false, 104);
        }
        if (joinTeamAction != null) {
            addRow(this, account, "加入团队", "users", null, new SettingsActions(this, 4), false, 104);
        }
        addRow(this, account, "个性化", "sparkles", null, new SettingsActions(this, 5), false, 104);
        addRow(this, account, "数据管理", "folder", null, new SettingsActions(this, 6), false, 104);
        addRow(this, account, "我共享的链接", "link", null, new SettingsActions(this, 7), false, 104);
        addRow(this, account, "已归档内容", "archive", null, new SettingsActions(this, 8), false, 104);
        LinearLayout connections = addSection("连接与取数");
        addRow(this, connections, "平台取数", "plug", null, new SettingsActions(this, 10), false, 104);
        addRow(this, connections, "连接电脑", "monitor", null, new SettingsActions(this, 20), false, 104);
        if (smsAssistant != null) {
            addRow(this, connections, "短信助手", "message", null, new SettingsActions(this, 21), false, 104);
        }
        LinearLayout help = addSection("帮助");
        addRow(this, help, "帮助与反馈", "help", null, new SettingsActions(this, 22), false, 104);
        addRow(this, help, "关于易记通", "info", null, new SettingsActions(this, 23), false, 104);
        final TextView logoutRow = styles.createButton(new SettingsActions(this, 24), "退出登录", false);
        ((RecordingStore) styles.fourth).applyStyle(logoutRow, "settingsRow", false);
        logoutRow.setGravity(Gravity.CENTER);
        logoutRow.setCompoundDrawablePadding(styles.dp(12));
        android.graphics.drawable.Drawable logoutIcon = new IconDrawable("logout", styles.resolveColor("ink"), styles.dp(19), 0.0f, 56);
        logoutRow.setCompoundDrawablesRelativeWithIntrinsicBounds(logoutIcon, (android.graphics.drawable.Drawable) null, (android.graphics.drawable.Drawable) null, (android.graphics.drawable.Drawable) null);
        contentLayout.addView(logoutRow, new LinearLayout.LayoutParams(-1, -2));
        // The account deletion entry exists only when a deletion task was supplied.
        if (accountDeletionTask != null) {
            final Button cancel = styles.createButton(new SettingsActions(this, 0), "申请注销账号", false);
            ((RecordingStore) styles.fourth).applyStyle(cancel, "settingsRow", false);
            cancel.setTextColor(styles.resolveColor("danger"));
            cancel.setContentDescription("申请注销账号");
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-1, -2);
            cancelParams.topMargin = styles.dp(12);
            contentLayout.addView(cancel, cancelParams);
        }
        // Posting defers the task until after this rebuild returns and the new views can be laid
        // out.
        scrollView.post(new TaskRunner(2, this));
    }

    /**
     * Height can only be set once the dialog is showing. The window layout is applied again here.
     */
    @Override
    public final void show() {
        super.show();
        Window win = getWindow();
        if (win != null) {
            win.setLayout(-1, -2);
        }
        int scrH = getContext().getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(-1, -2);
        // The scroll area is capped at the smaller of 440 dp and 64% of screen height. At density
        // 3 on a 2400 px screen that is min(1320, 1536), which gives 1320 px.
        svParams.height = Math.min(styles.dp(440), (int) (scrH * 0.64));
        scrollView.setLayoutParams(svParams);
    }
}
