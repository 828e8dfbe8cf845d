/*
 * Each instance is a Q0.a_2 whose b() runs the action selected by kind and then returns D0.i_2.a.
 * Kinds 3, 4, 5, 8, 10, 16, 17, 20 and 22 dismiss the dialog before calling their action. Kinds 0,
 * 1, 6, 7, 11 and 21 call their action with the dialog still open. Kind 23 and the default build
 * subpages whose rows and buttons create further SettingsActions, so the kinds refer to one
 * another by number.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import style.RecordingStore;

import com.dorvovel.mobile.R;
import kotlin.jvm.internal.Intrinsics;

// Each kind is one action of the settings dialog.
public final class SettingsActions implements Q0.a_2 {
    /**
     * kind values 0 through 23 each have a case; any other value, negative numbers included,
     * builds the logout confirmation page.
     */
    public final int kind;
    public final SettingsDialog dialog;

    public SettingsActions(SettingsDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                {
                    this.dialog.accountDeletionTask.b();
                    return D0.i_2.a;
                }
            case 1:
                {
                    this.dialog.teamSettingsAction.run();
                    return D0.i_2.a;
                }
            case 2:
                {
                    SettingsDialog dialog = this.dialog;
                    Activity activity = dialog.activity;
                    ApiClient api;
                    // With both an activity and an API client, the account dialog opens. It
                    // receives the session id, the user id, a TextInputHandler, and a kind 17
                    // action that dismisses and calls settingsState.b(). Otherwise a nickname
                    // prompt opens if a handler exists; with neither, nothing happens.
                    if (activity != null && (api = dialog.api) != null) {
                        String token = dialog.currentSession.id;
                        TextInputHandler handler = new TextInputHandler(dialog, 0);
                        SettingsActions relogin = new SettingsActions(dialog, 17);
                        String currentUserId = dialog.currentUserId;
                        new AccountDialog(activity, token, currentUserId, api, handler, relogin).show();
                    } else {
                        ServiceRequestHandler nicknameHandler = dialog.platformDataHandler;
                        if (nicknameHandler != null) {
                            Context context = dialog.getContext();
                            EditText text = new EditText(context);
                            text.setText(dialog.currentSession.name);
                            text.setSingleLine(true);
                            ThemedUiFactory styles = dialog.styles;
                            ((RecordingStore) styles.fourth).applyStyle(text, "settingsRow", false);
                            text.setPadding(styles.dp(20), styles.dp(12), styles.dp(20), styles.dp(12));
                            Context context1 = dialog.getContext();
                            // The save button gets no listener here; OnShowClickBinder receives
                            // the dialog, the nickname handler and the text field when the dialog
                            // is shown.
                            AlertDialog nicknameDialog = new AlertDialog.Builder(context1).setTitle("昵称")
                                    .setView(text).setNegativeButton("取消", null)
                                    .setPositiveButton("保存", null).create();
                            nicknameDialog.setOnShowListener(new OnShowClickBinder(dialog,
                                    nicknameHandler, nicknameDialog, text));
                            nicknameDialog.show();
                        }
                    }
                    return D0.i_2.a;
                }
            case 3:
                {
                    SettingsDialog dialog = this.dialog;
                    dialog.dismiss();
                    dialog.scanAction.b();
                    return D0.i_2.a;
                }
            case 4:
                {
                    SettingsDialog dialog = this.dialog;
                    dialog.dismiss();
                    dialog.joinTeamAction.run();
                    return D0.i_2.a;
                }
            case 5:
                {
                    SettingsDialog dialog = this.dialog;
                    dialog.dismiss();
                    dialog.switchScopeTask.b();
                    return D0.i_2.a;
                }
            case 6:
                {
                    this.dialog.profileAction.run();
                    return D0.i_2.a;
                }
            case 7:
                {
                    this.dialog.archivedAction.run();
                    return D0.i_2.a;
                }
            case 8:
                {
                    SettingsDialog dialog = this.dialog;
                    dialog.dismiss();
                    dialog.sharedLinksAction.run();
                    return D0.i_2.a;
                }
            case 9:
                // Kinds 9 and 15 both only refresh; 15 is the keep-using button of the logout
                // page.
                this.dialog.refresh();
                return D0.i_2.a;
            case 10:
                {
                    SettingsDialog dialog = this.dialog;
                    dialog.dismiss();
                    dialog.personalizationAction.run();
                    return D0.i_2.a;
                }
            case 11:
                {
                    this.dialog.helpAction.run();
                    return D0.i_2.a;
                }
            case 12:
                // Kinds 12 to 14 pass the keys filingURL, privacyURL and termsURL to openUrl; the
                // three info rows of the about page use them.
                SettingsDialog.openUrl(this.dialog, "filingURL");
                return D0.i_2.a;
            case 13:
                SettingsDialog.openUrl(this.dialog, "privacyURL");
                return D0.i_2.a;
            case 14:
                SettingsDialog.openUrl(this.dialog, "termsURL");
                return D0.i_2.a;
            case 15:
                this.dialog.refresh();
                return D0.i_2.a;
            case 16:
                {
                    SettingsDialog dialog = this.dialog;
                    // Kinds 16 and 17 behave the same: 16 is the confirm button of the logout page
                    // and 17 is handed to AccountDialog by kind 2.
                    dialog.dismiss();
                    dialog.settingsState.b();
                    return D0.i_2.a;
                }
            case 17:
                {
                    SettingsDialog dialog = this.dialog;
                    dialog.dismiss();
                    dialog.settingsState.b();
                    return D0.i_2.a;
                }
            case 18:
                // Kinds 18 and 19 only dismiss the dialog.
                this.dialog.dismiss();
                return D0.i_2.a;
            case 19:
                this.dialog.dismiss();
                return D0.i_2.a;
            case 20:
                {
                    SettingsDialog dialog = this.dialog;
                    dialog.dismiss();
                    dialog.dataManagementAction.run();
                    return D0.i_2.a;
                }
            case 21:
                {
                    this.dialog.smsAssistant.invoke();
                    return D0.i_2.a;
                }
            case 22:
                {
                    SettingsDialog dialog = this.dialog;
                    dialog.dismiss();
                    dialog.logoutHandler.run();
                    return D0.i_2.a;
                }
            case 23:
                {
                    SettingsDialog dialog = this.dialog;
                    // The subpage title is shown first, and the page content is then appended to
                    // contentLayout.
                    dialog.showSubpage("关于财精灵");
                    ThemedUiFactory styles = dialog.styles;
                    LinearLayout layout = styles.createRow();
                    // Gravity 1 is CENTER_HORIZONTAL, so the logo and texts stack centered; the
                    // value 17 used on the text views is CENTER.
                    layout.setGravity(1);
                    layout.setPadding(styles.dp(18), styles.dp(40), styles.dp(18), styles.dp(20));
                    Context context = dialog.getContext();
                    ImageView logo = new ImageView(context);
                    logo.setImageResource(R.drawable.account_card);
                    logo.setAdjustViewBounds(true);
                    logo.setContentDescription("财精灵");
                    int logoSize = styles.dp(136);
                    // The logo is 136 dp wide with wrap-content height (-2); adjustViewBounds
                    // keeps its aspect ratio, with 24 dp below it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(logoSize, -2);
                    params.bottomMargin = styles.dp(24);
                    layout.addView(logo, params);
                    TextView titleText = AssistantUtils.createReadOnlyText(styles, "AI 财务助手", 19.0F);
                    titleText.setGravity(17);
                    // -1 is MATCH_PARENT, so the centered title spans the full row width.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -2);
                    params1.bottomMargin = styles.dp(16);
                    layout.addView(titleText, params1);
                    TextView descText = AssistantUtils.createReadOnlyText(styles,
                            "帮助你看清生意、查明原因、评估决策。", 16.0F);
                    RecordingStore styler = (RecordingStore) styles.fourth;
                    styler.applyStyle(descText, "settingsRow", false);
                    descText.setGravity(17);
                    descText.setTextColor(styles.resolveColor("muted"));
                    layout.addView(descText);
                    TextView versionText = AssistantUtils.createReadOnlyText(styles, "版本 0.1.19", 13.0F);
                    styler.applyStyle(versionText, "settingsNote", false);
                    versionText.setGravity(17);
                    versionText.setPadding(0, styles.dp(20), 0, 0);
                    versionText.setTextColor(styles.resolveColor("muted"));
                    layout.addView(versionText);
                    // The update-check button appears only when helpAction exists, because
                    // kind 11 calls it.
                    if (dialog.helpAction != null) {
                        layout.addView(styles.createButton(new SettingsActions(dialog, 11), "检查更新", false));
                    }
                    dialog.contentLayout.addView(layout);
                    LinearLayout section = dialog.addSection("");
                    // The filing number text must be non-null before it becomes the row's
                    // displayed value; the privacy and terms rows pass null instead.
                    String filingNumber = styler.wording("filingNumber");
                    Intrinsics.checkNotNullExpressionValue(filingNumber, "wording(...)");
                    SettingsDialog.addRow(dialog, section, "APP 备案", "info", filingNumber,
                            new SettingsActions(dialog, 12), false, 32);
                    SettingsDialog.addRow(dialog, section, "隐私政策", "info", null,
                            new SettingsActions(dialog, 13), false, 104);
                    SettingsDialog.addRow(dialog, section, "用户协议", "info", null,
                            new SettingsActions(dialog, 14), false, 104);
                    return D0.i_2.a;
                }
            default:
                {
                    SettingsDialog dialog = this.dialog;
                    // The logout page offers keep-using (kind 15, refresh only) and confirm (kind
                    // 16, dismiss and settingsState.b()) under a warning text.
                    dialog.showSubpage("退出登录");
                    ViewGroup contentLayout = dialog.contentLayout;
                    ThemedUiFactory styles = dialog.styles;
                    TextView confirmText = AssistantUtils.createReadOnlyText(styles,
                            "确定退出当前账号？\n\n这台手机上的未发送草稿会被清除，云端对话保留。", 16.0F);
                    RecordingStore styler = (RecordingStore) styles.fourth;
                    styler.applyStyle(confirmText, "settingsRow", false);
                    confirmText.setPadding(styles.dp(8), styles.dp(12), styles.dp(8), styles.dp(28));
                    contentLayout.addView(confirmText);
                    Button keepButton = styles.createButton(new SettingsActions(dialog, 15), "继续使用", false);
                    styler.applyStyle(keepButton, "settingsRow", false);
                    contentLayout.addView(keepButton);
                    Button logoutButton = styles.createButton(new SettingsActions(dialog, 16), "退出登录", false);
                    styler.applyStyle(logoutButton, "settingsRow", false);
                    // Only the confirm button gets the danger text color and the danger-surface
                    // background, and it sits 12 dp below the keep button.
                    logoutButton.setTextColor(styles.resolveColor("danger"));
                    logoutButton.setBackground(styles.createRoundedBackground("danger-surface", "card"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                    params.topMargin = styles.dp(12);
                    contentLayout.addView(logoutButton, params);
                    return D0.i_2.a;
                }
        }
    }
}
