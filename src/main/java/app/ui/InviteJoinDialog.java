/*
 * Full-screen dialog for joining a team by invite code: the user types a code or arrives with a
 * pending invite, and the dialog then shows the team, inviter, resulting role and phone hints
 * before confirming. onCreate builds the fixed frame (title bar, scrolling content column, one
 * reusable code field). render() rebuilds the whole content column from statusText, inviteData and
 * busy, so any change to those needs another render() call to show. A pending invite passed in is
 * sent through inviteApi as soon as the dialog is created, and button actions are delegated to
 * task objects that carry this dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;

import org.json.JSONObject;
import app.style.TextStyler;
import handleSharedTaskIntent.ImmutableSets;

public final class InviteJoinDialog extends Dialog {
    public final MainActivity activity;
    /**
     * When non-null it is submitted right after creation and also keeps the re-enter-code button
     * visible.
     */
    public final InvitationReference pendingInvite;
    public final ServiceRequestHandler inviteApi;
    public final ServiceRequestHandler joinApi;
    public final MainActionTask callbacks;
    public final ThemedUiFactory style;
    public LinearLayout content;
    public EditText codeInput;
    /**
     * render() calls length() on it, so it starts empty, and an empty value hides the status line.
     */
    public String statusText;
    /**
     * Null until invite details are loaded; while null, render() shows the code entry form instead
     * of the details.
     */
    public JSONObject inviteData;
    /**
     * While true, render() disables every button and blocks cancelling the dialog.
     */
    public boolean busy;

    public InviteJoinDialog(MainActivity activity, InvitationReference pendingInvite, ServiceRequestHandler inviteApi, ServiceRequestHandler joinApi, MainActionTask callbacks) {
        super(activity);
        this.activity = activity;
        this.pendingInvite = pendingInvite;
        this.inviteApi = inviteApi;
        this.joinApi = joinApi;
        this.callbacks = callbacks;
        this.style = new ThemedUiFactory((Context) activity, (JSONObject) null);
        this.statusText = "";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = style.createRow();
        root.setBackgroundColor(style.resolveColor("surface"));
        FrameLayout bar = new FrameLayout(activity);
        TextView title = style.createNavigationText("加入团队");
        title.setGravity(Gravity.CENTER);
        // The title spans the full width at 56dp height and the back button is overlaid at the
        // start edge.
        bar.addView(title, new FrameLayout.LayoutParams(-1, style.dp(56)));
        // DialogActionTask kind 0 is the back action; kinds 1 and 2 serve the scan and re-enter
        // buttons built in render().
        bar.addView(
                AssistantUtils.createIconButton(style, "back", "返回", new DialogActionTask(this, 0)),
                new FrameLayout.LayoutParams(style.dp(48), style.dp(48), Gravity.START | Gravity.CENTER_VERTICAL));
        root.addView(bar);

        ScrollView scroll = new ScrollView(activity);
        content = style.createRow();
        content.setPadding(style.dp(24), style.dp(32), style.dp(24), style.dp(28));
        scroll.addView(content);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, -1));

        // Created once and re-attached on each render(), so the typed code survives rebuilding the
        // content.
        codeInput = new EditText(activity);
        codeInput.setHint("输入 5 位邀请码");
        // Numeric input type makes the soft keyboard show digits.
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setSingleLine(true);
        codeInput.setTextColor(style.resolveColor("ink"));
        codeInput.setHintTextColor(style.resolveColor("muted"));
        ((TextStyler) style.fourth).apply(codeInput, "settingsRow", false);
        codeInput.setContentDescription("邀请码");
        codeInput.setMinimumHeight(style.dp(52));
        GradientDrawable inputBackground = new GradientDrawable();
        inputBackground.setColor(style.resolveColor("surface-subtle"));
        inputBackground.setCornerRadius(style.dp(12));
        codeInput.setBackground(inputBackground);
        codeInput.setPadding(style.dp(16), style.dp(12), style.dp(16), style.dp(12));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(style.resolveColor("surface")));
        }
        Window softInputWindow = getWindow();
        if (softInputWindow != null) {
            // ADJUST_RESIZE shrinks the window when the keyboard opens so the scroll view can
            // still reach the field and buttons.
            softInputWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Must follow creation of content and codeInput; submitInvite re-renders with busy set, so
        // it comes after the first render.
        render();
        if (pendingInvite != null) submitInvite(pendingInvite);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Window window = getWindow();
        // Dialog windows wrap their content by default; setting both dimensions to MATCH_PARENT
        // here makes the dialog fill the screen.
        if (window != null) window.setLayout(-1, -1);
    }

    public final void render() {
        // A view can have only one parent, so the field is detached explicitly before the column
        // is cleared and rebuilt.
        ViewGroup fieldParent = codeInput.getParent() instanceof ViewGroup ? (ViewGroup) codeInput.getParent() : null;
        if (fieldParent != null) fieldParent.removeView(codeInput);
        content.removeAllViews();
        ImageView icon = new ImageView(activity);
        icon.setImageDrawable(new IconDrawable("team-people", style.resolveColor("accent"), style.dp(48), 2.0F, 48));
        icon.setMinimumHeight(style.dp(56));
        icon.setScaleType(ImageView.ScaleType.CENTER);
        addContentView(icon);

        JSONObject invite = inviteData;
        if (invite == null) {
            addContentView(createText("输入邀请码，加入协作团队", true));
            addContentView(createText("请向团队管理员获取 5 位邀请码，或扫描邀请二维码。", false));
            addContentView(codeInput);
        } else {
            addContentView(createText(AssistantUtils.optStringOrEmpty("name", invite), true));
            addContentView(createText(AssistantUtils.optStringOrEmpty("inviterName", invite) + " 邀请你一起协作", false));
            // readOnly takes priority over role; otherwise admin, service and member map to their
            // labels, and any other or missing role, e.g. "owner", gets null here and falls back
            // to the member label below.
            String roleLabel = invite.optBoolean("readOnly") ? "只读成员"
                    : (String) ImmutableSets.mapOf(new common.AvatarOption("admin", "管理员"), new common.AvatarOption("service", "服务成员"), new common.AvatarOption("member", "协作成员")).get(AssistantUtils.optStringOrEmpty("role", invite));
            if (roleLabel == null) roleLabel = "协作成员";
            addContentView(createText("加入后身份：" + roleLabel + "\n接收账号：" + AssistantUtils.optStringOrEmpty("phoneHint", invite) + "\n当前账号：" + AssistantUtils.optStringOrEmpty("currentPhoneHint", invite), false));
            // accountMatches decides between the reassurance text and the instruction to switch
            // accounts or check the phone number.
            addContentView(createText(invite.optBoolean("accountMatches")
                    ? "个人账号和已有资料完整保留。团队资料独立保存，私聊仅自己可见。"
                    : "当前账号与受邀手机号不一致。请返回设置切换登录账号，或联系邀请人核对手机号。", false));
        }
        if (statusText.length() > 0) {
            TextView status = createText(statusText, false);
            status.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
            addContentView(status);
        }
        // Chosen in order: busy gives the processing label, no invite gives view-invite, state
        // "accepted" gives enter-team, anything else gives confirm-join.
        String primaryLabel = busy ? "正在处理…"
                : invite == null ? "查看邀请"
                : AssistantUtils.optStringOrEmpty("state", invite).equals("accepted") ? "进入团队" : "确认加入团队";
        // Enabled only when idle and either no invite is loaded or the invite's accountMatches is
        // true; ActionTask3 receives the current invite, which may be null. Flag 8 drops the icon
        // so the button spans the full width.
        addActionButton(this, primaryLabel, !busy && (invite == null || invite.optBoolean("accountMatches")), new ActionTask3(invite, this), 8);
        if (invite == null) addActionButton(this, "扫描邀请二维码", !busy, new DialogActionTask(this, 1), 4);
        if (invite != null || pendingInvite != null) addActionButton(this, "重新输入邀请码", !busy, new DialogActionTask(this, 2), 12);
        // Back and outside taps cannot dismiss the dialog while a request is running.
        setCancelable(!busy);
    }

    /**
     * Every content item spans the width with wrapped height and a 20dp gap below.
     */
    public final void addContentView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = style.dp(20);
        content.addView(view, params);
    }

    // Flag 4 marks a secondary (outlined) button, flag 8 drops the scan icon.
    public static void addActionButton(InviteJoinDialog dialog, String label, boolean enabled, Q0.a_2 action, int flags) {
        boolean primary = (flags & 4) == 0;
        // Worked flags: 4 gives an outlined scan button, 8 a filled button without icon, and 12
        // (4|8, used for re-enter) an outlined button without icon.
        String buttonIcon = (flags & 8) != 0 ? null : "scan";
        Button button = new Button(dialog.activity);
        button.setText(label);
        button.setAllCaps(false);
        ThemedUiFactory style = dialog.style;
        ((TextStyler) style.fourth).apply(button, "appLoginAction", false);
        button.setMinimumHeight(style.dp(48));
        if (buttonIcon != null) {
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(new IconDrawable(buttonIcon, style.resolveColor("accent"), style.dp(22), 0.0F, 56), null, null, null);
            button.setCompoundDrawablePadding(style.dp(8));
        }
        button.setEnabled(enabled);
        // Disabled buttons are drawn at half opacity.
        button.setAlpha(enabled ? 1f : 0.5f);
        button.setTextColor(primary ? Color.WHITE : style.resolveColor("accent"));
        GradientDrawable background = new GradientDrawable();
        // Colour 0 is fully transparent, so secondary buttons show only their accent-coloured
        // text.
        background.setColor(primary ? style.resolveColor("accent") : 0);
        background.setCornerRadius(style.dp(12));
        button.setBackground(background);
        // The action runs through ClickHandler kind 5.
        button.setOnClickListener(new ClickHandler(action, 5));
        // Buttons without an icon take the full width via addContentView; icon buttons wrap their
        // content and are centred.
        if (buttonIcon == null) {
            dialog.addContentView(button);
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = style.dp(20);
        dialog.content.addView(button, params);
    }

    public final TextView createText(String value, boolean emphasized) {
        // Emphasized text is set at size 22 with the heading style and ink colour, other text at
        // 16 with the row style and muted colour.
        TextView view = ThemedUiFactory.createTextWithDefaults(style, value, emphasized ? 22.0F : 16.0F, 4);
        ((TextStyler) style.fourth).apply(view, emphasized ? "settingsHeading" : "settingsRow", false);
        view.setTextColor(style.resolveColor(emphasized ? "ink" : "muted"));
        return view;
    }

    /**
     * Sets busy and clears the status, then re-renders so the buttons are disabled before the
     * request starts; the body holds one field named by the invite's key, and CallbackDispatcher
     * kind 0 receives the response along with this dialog.
     */
    public final void submitInvite(InvitationReference pending) {
        try {
            busy = true;
            statusText = "";
            render();
            JSONObject body = new JSONObject().put(pending.key, pending.value);
            CallbackDispatcher callback = new CallbackDispatcher(0, this);
            inviteApi.e(body, callback);
        } catch (Throwable thrown) {
            // JSONObject.put declares the checked JSONException; rethrow passes it on unchanged
            // without a throws clause.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
