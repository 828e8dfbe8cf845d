/*
 * Builds a one-window account dialog whose content area is redrawn for each page. renderPage
 * clears the content, the field map and the button list. Page methods such as showAccountMain and
 * showSessions then fill it again through addNote, addField and addButton. Network work goes
 * through runAsync, which marks the dialog busy, disables the page's buttons and queues the action
 * on a one-thread executor, so actions run one after another in the order they were sent.
 * requestCode adds a resend cooldown and a request token, both kept per purpose, on top of
 * runAsync. The pages read their data from the profile and sessions fields.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import saveAttachments.StyleApplier;
import kotlin.jvm.internal.Intrinsics;

public final class AccountDialog extends Dialog {
    public final Activity activity;
    public final String token;
    public final String workspace;
    public final ApiClient transport;
    public final TextInputHandler client;
    public final SettingsActions callbacks;
    public final ThemedUiFactory ui;
    /**
     * With a single worker thread, queued actions never overlap and run in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final TextView titleView;
    public final TextView statusView;
    public final LinearLayout contentLayout;
    /**
     * The current page's input fields, keyed by field key in insertion order. renderPage empties
     * this map.
     */
    public final LinkedHashMap<String, EditText> fieldViews = new LinkedHashMap<>();
    /**
     * The current page's buttons. runAsync disables each one before it starts work, and renderPage
     * empties the list.
     */
    public final ArrayList<Button> actionButtons = new ArrayList<>();
    /**
     * The last code request for each purpose. requestCode refuses a new request while the phone is
     * the same and retryAt is still in the future.
     */
    public final LinkedHashMap<String, Challenge> cooldowns = new LinkedHashMap<>();
    /**
     * For each purpose, holds the phone in its first slot and a random UUID in its second. The
     * UUID is kept while the same phone is requested again and is replaced when the phone changes.
     */
    public final LinkedHashMap<String, D0.c_2> pendingTokens = new LinkedHashMap<>();
    public JSONObject profile = new JSONObject();
    public Object sessions = E0.v_2.a;
    public List emptyValue = E0.v_2.a;
    /** The proof of the current phone's SMS code, reused for its action until it expires. */
    public Verification owner;
    /**
     * Set by runAsync. While it is true, later runAsync calls return without doing anything.
     */
    public boolean busy;
    public AccountState state;

    public AccountDialog(Activity activity, String token, String workspace, ApiClient transport, TextInputHandler client, SettingsActions callbacks) {
        super(activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(workspace, "workspace");
        Intrinsics.checkNotNullParameter(transport, "transport");
        this.activity = activity;
        this.token = token;
        this.workspace = workspace;
        this.transport = transport;
        this.client = client;
        this.callbacks = callbacks;
        ThemedUiFactory uiFactory = new ThemedUiFactory((Context) activity, (JSONObject) null);
        this.ui = uiFactory;
        // The root column holds the title row, then the status line, then a scroll view. The
        // scroll view has height 0 and weight 1, so it takes all the remaining height.
        LinearLayout root = uiFactory.createRow();
        root.setPadding(uiFactory.dp(20), uiFactory.dp(16), uiFactory.dp(20), uiFactory.dp(24));
        root.setBackgroundColor(uiFactory.resolveColor("surface"));
        TextView createNavigationText = uiFactory.createNavigationText("我的账号");
        this.titleView = createNavigationText;
        TextView createStyledText = uiFactory.createStyledText("", 16.0f, false);
        // The status line uses the danger colour and starts empty, so errors can appear there
        // without any layout change.
        createStyledText.setTextColor(uiFactory.resolveColor("danger"));
        createStyledText.setContentDescription("操作结果");
        this.statusView = createStyledText;
        this.contentLayout = uiFactory.createRow();
        LinearLayout titleRow = new LinearLayout(activity);
        titleRow.setGravity(16);
        // The title gets weight 1 so it fills the row beside the 48dp close button.
        titleRow.addView(createNavigationText, new LinearLayout.LayoutParams(0, -2, 1.0f));
        titleRow.addView(AssistantUtils.createIconButton(uiFactory, "close", "关闭我的账号", new AccountAction(this, 4)), new LinearLayout.LayoutParams(uiFactory.dp(48), uiFactory.dp(48)));
        root.addView(titleRow);
        root.addView(createStyledText);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(false);
        scrollView.addView(this.contentLayout);
        root.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the root's surface colour show. Soft input mode
            // 19 is ADJUST_RESIZE with STATE_ALWAYS_HIDDEN: the window shrinks above the keyboard,
            // and the keyboard is not opened when the dialog is shown.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setSoftInputMode(19);
        }
        setOnShowListener(new DialogShowListener3(this, 0));
        setOnDismissListener(new DismissListener(0, this));
    }

    /**
     * The bits of i choose the field's behaviour. With bit 4 set the initial text is empty. With
     * bit 8 clear the field is a password field. With bit 16 clear a non-password field takes a
     * phone number. Example: i = 12 gives empty text, z false and z2 true, so the field is a phone
     * field.
     */
    public static void addField(AccountDialog accountDialog, String str, String str2, String str3, int i) {
        if ((i & 4) != 0) {
            str3 = "";
        }
        boolean z = (i & 8) == 0;
        boolean z2 = (i & 16) == 0;
        accountDialog.addNote(str2);
        EditText editText = new EditText(accountDialog.activity);
        editText.setText(str3);
        editText.setHint(str2);
        editText.setSingleLine(true);
        editText.setTag("account.".concat(str));
        editText.setContentDescription(str2);
        // Input type 129 is TEXT with the PASSWORD variation, 3 is PHONE and 1 is plain TEXT. The
        // password case is checked first, so it wins over the phone bit.
        editText.setInputType(z ? 129 : z2 ? 3 : 1);
        ThemedUiFactory themedUiFactory = accountDialog.ui;
        AssistantUtils.styleEditText(themedUiFactory, editText);
        ((StyleApplier) themedUiFactory.fourth).applyStyle(editText, "settingsRow", false);
        editText.setTextColor(themedUiFactory.resolveColor("ink"));
        editText.setHintTextColor(themedUiFactory.resolveColor("muted"));
        editText.setMinimumHeight(themedUiFactory.dp(48));
        if (z) {
            // A password field stored under "password" gets the newPassword autofill hint; any
            // other password field gets the current-password hint.
            editText.setAutofillHints(str.equals("password") ? "newPassword" : "password");
        }
        // The map entry is what page actions read back by key. Tagging the view with "account."
        // plus the key ties it to that same key.
        accountDialog.fieldViews.put(str, editText);
        accountDialog.addToContent(editText);
    }

    public final void addToContent(TextView view) {
        LinearLayout linearLayout = this.contentLayout;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // Every content child is full width, sized to its own height, with a 14dp gap below it.
        layoutParams.bottomMargin = this.ui.dp(14);
        linearLayout.addView(view, layoutParams);
    }

    /**
     * Adds a button to actionButtons so that runAsync can disable it. The action is wrapped in
     * ActionTask3 instead of being called directly. The tag is "account." plus the key.
     */
    public final void addButton(String text, String key, boolean primary, Q0.a_2 action) {
        ActionTask3 actionTask3 = new ActionTask3(this, 3, action);
        Button createButton = this.ui.createButton(actionTask3, text, primary);
        createButton.setTag("account." + key);
        createButton.setContentDescription(text);
        createButton.setMinimumHeight(this.ui.dp(48));
        this.actionButtons.add(createButton);
        addToContent(createButton);
    }

    public final void showAccountMain(String message) {
        renderPage("我的账号", false);
        // An empty message adds no extra note line.
        if (message.length() > 0) {
            addNote(message);
        }
        addNote("登录账号：".concat(AssistantUtils.optStringOrEmpty("login", this.profile)));
        addButton("昵称 · ".concat(AssistantUtils.optStringOrEmpty("displayName", this.profile)), "name", false, new AccountAction(this, 0));
        addButton("更换手机号", "phone", false, new AccountAction(this, 3));
        // If the profile has no hasPassword key, it counts as true, so the button reads as
        // changing a password rather than setting one.
        addButton(this.profile.optBoolean("hasPassword", true) ? "修改密码" : "设置密码", "password", false, new AccountAction(this, 6));
        addButton("登录设备", "sessions", false, new AccountAction(this, 7));
    }

    public final void addNote(String text) {
        ThemedUiFactory themedUiFactory = this.ui;
        TextView createTextWithDefaults = ThemedUiFactory.createTextWithDefaults(themedUiFactory, text, 0.0f, 6);
        ((StyleApplier) themedUiFactory.fourth).applyStyle(createTextWithDefaults, "settingsNote", false);
        createTextWithDefaults.setTextColor(themedUiFactory.resolveColor("muted"));
        addToContent(createTextWithDefaults);
    }

    /**
     * Drops every view and cached reference of the previous page, so stale fields or buttons are
     * never read or disabled. It also clears the status line before the new page is built.
     */
    public final void renderPage(String title, boolean showBack) {
        this.titleView.setText(title);
        this.contentLayout.removeAllViews();
        this.fieldViews.clear();
        this.actionButtons.clear();
        this.statusView.setText("");
        if (showBack) {
            addButton("返回我的账号", "back", false, new AccountAction(this, 8));
        }
    }

    /**
     * Only one action runs at a time. A call made while busy is dropped rather than queued. The
     * status line is reset to empty in the danger colour before the action starts.
     */
    public final void runAsync(Q0.a_2 action, Q0.l_2 callback) {
        if (this.busy) {
            return;
        }
        this.busy = true;
        this.statusView.setText("");
        this.statusView.setTextColor(this.ui.resolveColor("danger"));
        Iterator<Button> it = this.actionButtons.iterator();
        while (it.hasNext()) {
            it.next().setEnabled(false);
        }
        // While work is running, back and outside touches cannot close the dialog.
        setCancelable(false);
        this.executor.execute(new RecordTask(this, action, callback, 0));
    }

    /**
     * Returns early with a countdown while this purpose's cooldown for the same phone is still
     * running. Otherwise it reuses or creates the purpose's token and hands the request to
     * runAsync.
     */
    public final void requestCode(String purpose, String phone, String action) {
        Challenge challenge = this.cooldowns.get(purpose);
        if (challenge != null && challenge.phone.equals(phone) && challenge.retryAt > System.currentTimeMillis()) {
            // The remaining seconds are rounded up. Example: retryAt 1500 ms ahead gives (1500 +
            // 999) / 1000 = 2 seconds.
            this.statusView.setText("请在 " + ((challenge.retryAt - System.currentTimeMillis() + 999) / 1000) + " 秒后重新获取。");
            return;
        }
        LinkedHashMap<String, D0.c_2> linkedHashMap = this.pendingTokens;
        D0.c_2 pending = linkedHashMap.get(purpose);
        // A new token is stored only when there is none yet or it was made for a different phone.
        // Repeat requests for the same phone therefore send the same token.
        if (!Intrinsics.areEqual(pending != null ? (String) pending.a : null, phone)) {
            linkedHashMap.put(purpose, new D0.c_2(phone, UUID.randomUUID().toString()));
        }
        D0.c_2 pending2 = linkedHashMap.get(purpose);
        // It cannot be null here, because the branch above stored an entry whenever the phones
        // differed.
        Intrinsics.checkNotNull(pending2);
        runAsync(new ActionTask4(this, (String) pending2.b, phone, action, 1), new TaskContinuation(this, purpose, phone, 0));
    }

    /**
     * Shows one note and one sign-out button per session object. A missing deviceName falls back
     * to a label for the current or another login.
     */
    public final void showSessions() {
        renderPage("登录设备", true);
        Iterator it = ((Iterable) this.sessions).iterator();
        while (it.hasNext()) {
            JSONObject next = (JSONObject) it.next();
            boolean optBoolean = next.optBoolean("current");
            String optStringOrEmpty = AssistantUtils.optStringOrEmpty("deviceName", next);
            if (optStringOrEmpty.length() == 0) {
                optStringOrEmpty = optBoolean ? "当前登录" : "其他登录";
            }
            String str = optBoolean ? " · 当前登录" : "";
            Object obj = null;
            try {
                // lastSeen is read as an ISO offset date-time, moved to the device's time zone and
                // formatted with the pattern. Any failure is caught and kept as a wrapped
                // Throwable.
                obj = OffsetDateTime.parse(AssistantUtils.optStringOrEmpty("lastSeen", next)).atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy年M月d日 HH:mm"));
            } catch (Throwable th) {
                obj = new D0.d_2(th);
            }
            String lastSeen = AssistantUtils.optStringOrEmpty("lastSeen", next);
            // Fall back to the raw timestamp when it cannot be parsed
            if (obj instanceof D0.d_2) {
                obj = lastSeen;
            }
            addNote(optStringOrEmpty + str + "\n最近使用：" + obj);
            // A missing or non-positive receivingConnections value adds no warning note.
            int optInt = next.optInt("receivingConnections");
            if (optInt > 0) {
                addNote("此登录为 " + optInt + " 项连接收码，退出后需重新登录并恢复接收。");
            }
            // The button key is "session." plus the session id, so each button gets a distinct
            // tag.
            addButton("退出此登录", "session.".concat(AssistantUtils.optStringOrEmpty("id", next)), false, new SessionFetchTask(this, next, 0));
        }
    }
}
