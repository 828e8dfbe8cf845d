package com.dorvovel.mobile;

import app.ui.ActionTask;
import app.ui.ActionTask2;
import app.ui.ActionTask3;
import app.ui.ActionTask5;
import app.ui.ApiClient;
import app.ui.ApiRequests;
import app.ui.AssistantUtils;
import app.ui.BackInvokeCallback;
import app.ui.ConnectionFilterView;
import app.ui.DialogClickListener;
import app.ui.EventCache;
import app.ui.JsonCacheStore;
import app.ui.NavSection;
import app.ui.PeriodicTask;
import app.ui.SmsConnectionListState;
import app.ui.SmsErrorHandler;
import app.ui.SmsSettingsAction;
import app.ui.SessionIssuer2;
import app.ui.SmsVerificationRelay;
import app.ui.ThemedUiFactory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SMS assistant ("短信助手"): this phone receives the verification codes of the user's
 * platform connections and passes them on to the service (SmsVerificationReceiver and
 * SmsVerificationRelay; SmsReceivingService keeps the process alive). Extras "user",
 * "workspace", "scopeName"; "pairing_token" from a scanned binding code pairs this phone first,
 * and "continue_receiving" (the source page's enable_receiving) turns receiving on at once.
 * Pages: HOME (pairing, on/off, connections by platform), CHECK (per-number checks), RECENT (the
 * last day's processing records), HELP (receiver health) and PHONE (this phone's name). The
 * device is fetched again every 8 s while the screen shows (PeriodicTask 4).
 */
public final class SmsVerificationActivity extends Activity {
    public static int DEFAULT_FLAG;
    public static int INITIAL_STATE;

    public boolean busy;
    public int errorCode;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PeriodicTask poller = new PeriodicTask(4, this);
    public long lastUpdated;
    public String statusMessage = "";
    public String userId;
    public String workspaceId;
    public String scopeName = "";
    public NavSection page = NavSection.HOME;
    public String phoneName;
    public String phoneSuffix;
    public String pendingSmsKey = "";
    public ThemedUiFactory theme;
    public TextView titleView;
    public ScrollView scrollView;
    public LinearLayout content;
    public EditText numberField;
    public ConnectionFilterView filterView;
    public final SmsConnectionListState listState = new SmsConnectionListState();
    /** The name to send once the RECEIVE_SMS request (49) is answered. */
    public String permissionName;

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        try {
            String user = getIntent().getStringExtra("user");
            Objects.requireNonNull(user);
            AssistantUtils.requireValidId(user);
            String workspace = getIntent().getStringExtra("workspace");
            Objects.requireNonNull(workspace);
            AssistantUtils.requireValidId(workspace);
            userId = user;
            workspaceId = workspace;
        } catch (Exception error) {
            finish();
            return;
        }
        String scope = getIntent().getStringExtra("scopeName");
        scopeName = scope == null ? "" : scope;
        listState.platform = "all";
        listState.query = "";
        listState.limit = 5;
        theme = new ThemedUiFactory(this, (JSONObject) null);
        LinearLayout root = theme.createRow();
        root.setBackgroundColor(theme.resolveColor("surface"));
        FrameLayout header = new FrameLayout(this);
        header.addView(AssistantUtils.createIconButton(theme, "back", "返回", new SmsSettingsAction(this, 0)),
                new FrameLayout.LayoutParams(theme.dp(44), theme.dp(44), Gravity.CENTER_VERTICAL | Gravity.START));
        titleView = theme.createNavigationText("短信助手");
        titleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        titleParams.leftMargin = theme.dp(50);
        titleParams.rightMargin = theme.dp(50);
        header.addView(titleView, titleParams);
        root.addView(header, new LinearLayout.LayoutParams(-1, theme.dp(52)));
        scrollView = new ScrollView(this);
        content = theme.createRow();
        content.setPadding(theme.dp(20), theme.dp(8), theme.dp(20), theme.dp(32));
        scrollView.addView(content);
        root.addView(scrollView, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(root);
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokeCallback(2, this));
        String token = getIntent().getStringExtra("pairing_token");
        if (token != null) {
            pair(token);
        } else if (getIntent().getBooleanExtra("continue_receiving", false)) {
            startReceiving(this, true, null, null, 12);
        }
        refreshUi();
    }

    @Override
    public final void onResume() {
        super.onResume();
        handler.removeCallbacks(poller);
        handler.post(poller);
    }

    @Override
    public final void onPause() {
        handler.removeCallbacks(poller);
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacks(poller);
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        goBack();
    }

    @Override
    public final void finish() {
        if (userId != null) {
            setResult(RESULT_OK, new Intent().putExtra("user", userId).putExtra("workspace", workspaceId));
        }
        super.finish();
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request == 50) {
            // A binding page may have changed the connections: the next tick fetches the device.
            lastUpdated = 0L;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int request, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(request, permissions, results);
        if (request != 49) {
            return;
        }
        if (hasSmsPermission()) {
            startReceiving(this, false, permissionName, null, 4);
        } else {
            // After a refusal the user can grant it in the system settings and try again.
            new AlertDialog.Builder(this).setTitle("需要允许接收短信").setMessage("短信助手要读取平台发来的验证码短信，请在系统设置中允许接收短信后重试。")
                    .setPositiveButton("重试", new DialogClickListener(3, this)).setNegativeButton("取消", null).show();
        }
        permissionName = null;
    }

    /** The SMS identity of this user and workspace on this phone (SmsVerificationRelay's list), or null before pairing. */
    public final JSONObject loadPairingRecord() {
        String origin = ApiRequests.getServiceUri().toString();
        for (Object item : SessionIssuer2.loadIdentities(this)) {
            JSONObject identity = (JSONObject) item;
            if (AssistantUtils.optStringOrEmpty("origin", identity).equals(origin) && AssistantUtils.optStringOrEmpty("user", identity).equals(userId)
                    && AssistantUtils.optStringOrEmpty("workspace", identity).equals(workspaceId)) {
                return identity;
            }
        }
        return null;
    }

    public final boolean hasSmsPermission() {
        return checkSelfPermission("android.permission.RECEIVE_SMS") == PackageManager.PERMISSION_GRANTED;
    }

    /** Runs a finished background step on the UI thread, unless the screen is gone by then. */
    public final void postAction(Function0 action) {
        runOnUiThread(() -> {
            if (!isDestroyed()) {
                action.invoke();
            }
        });
    }

    /** Fetches the device from the service (on the executor, DispatchRunnable 20) and keeps it under "server". */
    public final void refreshPairing(JSONObject record) {
        try {
            String id = AssistantUtils.optStringOrEmpty("id", record);
            AssistantUtils.requireValidId(id);
            ApiClient api = (ApiClient) SmsVerificationRelay.createClient(this).target;
            JSONObject server = ApiRequests.postJsonDefault(api, "/v1/sms-devices/" + id, null, workspaceId, 2);
            synchronized (SmsVerificationRelay.lock) {
                JSONObject stored = SmsVerificationRelay.findDevice(this, id);
                if (stored != null) {
                    stored.put("server", server);
                    SmsVerificationRelay.saveIdentity(this, stored);
                }
            }
            postAction(new ActionTask5(this, (Object) record, (Object) server, 18));
        } catch (Exception e) {
            postAction(new SmsErrorHandler(this, e, 0));
        }
    }

    public final void startReceiving(boolean askPermission) {
        startReceiving(this, askPermission, null, null, 14);
    }

    /**
     * Turns receiving on: locally (the identity becomes active) and with the service
     * (enabled 1, and the phone's name when one is given). Without RECEIVE_SMS the permission is
     * asked first when askPermission is set. Bits 2 and 4 of mask leave out name and onDone.
     */
    public static void startReceiving(SmsVerificationActivity activity, boolean askPermission, String name, Q0.a_2 onDone, int mask) {
        String phoneName = (mask & 2) != 0 ? null : name;
        Q0.a_2 callback = (mask & 4) != 0 ? null : onDone;
        if (activity.busy) {
            return;
        }
        if (!activity.hasSmsPermission()) {
            if (askPermission) {
                activity.permissionName = phoneName;
                activity.requestPermissions(new String[]{"android.permission.RECEIVE_SMS"}, 49);
            } else {
                activity.statusMessage = "未允许接收短信，短信助手收不到验证码。";
                activity.refreshUi();
            }
            return;
        }
        JSONObject record = activity.loadPairingRecord();
        if (record == null) {
            activity.statusMessage = "本机还没有绑定为收码手机。";
            activity.refreshUi();
            return;
        }
        activity.busy = true;
        activity.statusMessage = "";
        activity.refreshUi();
        activity.executor.execute(() -> {
            try {
                String id = AssistantUtils.optStringOrEmpty("id", record);
                AssistantUtils.requireValidId(id);
                JSONObject body = new JSONObject().put("enabled", 1);
                if (phoneName != null) {
                    body.put("name", phoneName);
                    if (activity.phoneSuffix != null && activity.phoneSuffix.length() > 0) {
                        body.put("numberSuffix", activity.phoneSuffix);
                    }
                }
                ApiClient api = (ApiClient) SmsVerificationRelay.createClient(activity).target;
                JSONObject server = api.postJson("/v1/sms-devices/" + id + "/settings", activity.workspaceId, body);
                synchronized (SmsVerificationRelay.lock) {
                    JSONObject stored = SmsVerificationRelay.findDevice(activity, id);
                    if (stored != null) {
                        stored.put("active", true).put("server", server);
                        if (phoneName != null) {
                            stored.put("name", phoneName);
                        }
                        SmsVerificationRelay.saveIdentity(activity, stored);
                    }
                }
                activity.postAction(new ActionTask5(activity, (Object) callback, (Object) phoneName, 17));
            } catch (Exception e) {
                activity.postAction(new ActionTask(activity, true, null, e));
            }
        });
    }

    /**
     * Pauses receiving here at once (the service stops when no identity stays active), then
     * tells the service; a failure there leaves the local pause with a notice (ActionTask 2).
     */
    public final void pauseReceiving() {
        JSONObject record = loadPairingRecord();
        if (record == null || busy) {
            return;
        }
        String id = AssistantUtils.optStringOrEmpty("id", record);
        try {
            synchronized (SmsVerificationRelay.lock) {
                JSONObject stored = SmsVerificationRelay.findDevice(this, id);
                if (stored != null) {
                    SmsVerificationRelay.saveIdentity(this, stored.put("active", false));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApiRequests.ensureSmsService(this);
        busy = true;
        statusMessage = "";
        refreshUi();
        executor.execute(() -> {
            try {
                AssistantUtils.requireValidId(id);
                ApiClient api = (ApiClient) SmsVerificationRelay.createClient(this).target;
                JSONObject server = api.postJson("/v1/sms-devices/" + id + "/settings", workspaceId, new JSONObject().put("enabled", 0));
                synchronized (SmsVerificationRelay.lock) {
                    JSONObject stored = SmsVerificationRelay.findDevice(this, id);
                    if (stored != null) {
                        SmsVerificationRelay.saveIdentity(this, stored.put("server", server));
                    }
                }
                postAction(new ActionTask5(this, (Object) null, (Object) null, 17));
            } catch (Exception e) {
                postAction(new ActionTask(this, false, null, e));
            }
        });
    }

    /** Pairs this phone with the scanned binding code's token; receiving stays off until it is turned on. */
    public final void pair(String token) {
        busy = true;
        executor.execute(() -> {
            try {
                JSONObject body = new JSONObject().put("token", token).put("name", Build.MANUFACTURER + " " + Build.MODEL).put("platform", "android");
                ApiClient api = (ApiClient) SmsVerificationRelay.createClient(this).target;
                JSONObject device = api.postJson("/v1/sms-devices/pair", workspaceId, body);
                String id = AssistantUtils.optStringOrEmpty("id", device);
                AssistantUtils.requireValidId(id);
                synchronized (SmsVerificationRelay.lock) {
                    JSONObject identity = SmsVerificationRelay.findDevice(this, id);
                    if (identity == null) {
                        identity = new JSONObject().put("id", id).put("origin", ApiRequests.getServiceUri().toString()).put("user", userId)
                                .put("workspace", workspaceId).put("active", false);
                    }
                    SmsVerificationRelay.saveIdentity(this, identity.put("name", AssistantUtils.optStringOrEmpty("name", device)).put("server", device));
                }
                postAction(new ActionTask5(this, (Object) null, (Object) null, 17));
            } catch (Exception e) {
                postAction(new ActionTask(this, true, null, e));
            }
        });
    }

    /** Opens the platform binding page for one connection (or a new one, for a null id). */
    public final void openSmsBinding(String connectionId) {
        startActivityForResult(new Intent(this, SourceConnectionActivity.class).putExtra("user", userId).putExtra("workspace", workspaceId)
                .putExtra("kind", "sms-bind").putExtra("request", connectionId), 50);
    }

    public final void showPage(NavSection section, boolean refresh) {
        page = section;
        statusMessage = "";
        if (refresh) {
            refreshUi();
        }
        scrollView.scrollTo(0, 0);
    }

    public final void goBack() {
        if (page != NavSection.HOME) {
            hideKeyboard();
            showPage(NavSection.HOME, true);
        } else {
            finish();
        }
    }

    public final void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
            getSystemService(InputMethodManager.class).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * The numbers the device receives for, each {number, check}: the service's number_checks,
     * then the connections' receiving numbers, then the number of the latest check (server.check).
     */
    public static ArrayList buildNumberGroups(JSONObject server) throws JSONException {
        LinkedHashMap<String, JSONObject> groups = new LinkedHashMap<>();
        JSONArray checks = server.optJSONArray("number_checks");
        for (Object item : checks == null ? new ArrayList() : AssistantUtils.toJsonObjectList(checks)) {
            JSONObject entry = (JSONObject) item;
            String number = AssistantUtils.optStringOrEmpty("number", entry);
            if (number.length() > 0 && !groups.containsKey(number)) {
                JSONObject group = new JSONObject().put("number", number);
                JSONObject check = entry.optJSONObject("check");
                groups.put(number, check == null ? group : group.put("check", check));
            }
        }
        JSONArray connections = server.optJSONArray("connections");
        for (Object item : connections == null ? new ArrayList() : AssistantUtils.toJsonObjectList(connections)) {
            String number = AssistantUtils.optStringOrEmpty("receiverNumber", (JSONObject) item);
            if (number.length() > 0 && !groups.containsKey(number)) {
                groups.put(number, new JSONObject().put("number", number));
            }
        }
        JSONObject latest = server.optJSONObject("check");
        String number = latest == null ? "" : AssistantUtils.optStringOrEmpty("receiver_number", latest);
        if (number.length() > 0 && !groups.containsKey(number)) {
            groups.put(number, new JSONObject().put("number", number).put("check", latest));
        }
        return new ArrayList(groups.values());
    }

    /** Redraws the current page from the saved identity. */
    public final void refreshUi() {
        if (content == null || isDestroyed()) {
            return;
        }
        // A field being typed in is found again after the redraw (by its hint) and keeps its text,
        // cursor and focus, so the periodic redraw doesn't get in the way of typing.
        EditText typing = getCurrentFocus() instanceof EditText field ? field : null;
        CharSequence typingHint = typing == null ? null : typing.getHint();
        String typedText = typing == null ? null : typing.getText().toString();
        int cursor = typing == null ? 0 : typing.getSelectionEnd();
        content.removeAllViews();
        filterView = null;
        numberField = null;
        JSONObject record = loadPairingRecord();
        JSONObject server = record == null ? null : record.optJSONObject("server");
        try {
            switch (page) {
                case CHECK:
                    titleView.setText("号码检测");
                    renderChecks(record, server);
                    break;
                case RECENT:
                    titleView.setText("最近处理");
                    renderRecent(record);
                    break;
                case HELP:
                    titleView.setText("使用帮助");
                    renderHelp();
                    break;
                case PHONE:
                    titleView.setText("本机名称");
                    renderPhone(record);
                    break;
                default:
                    titleView.setText("短信助手");
                    renderHome(record, server);
                    break;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (busy) {
            addText("正在处理…", "muted");
        }
        if (errorCode == 401 || errorCode == 403) {
            addText("登录已失效，请重新登录后再打开短信助手。", "warning");
        } else if (errorCode != 0) {
            addText("暂时连不上服务，稍后会自动重试。", "warning");
        }
        if (statusMessage != null && statusMessage.length() > 0) {
            addText(statusMessage, "warning");
        }
        EditText again = typingHint == null ? null : findField(content, typingHint);
        if (again != null) {
            if (!again.getText().toString().equals(typedText)) {
                again.setText(typedText);
            }
            again.requestFocus();
            again.setSelection(Math.min(cursor, again.length()));
        }
    }

    private static EditText findField(View view, CharSequence hint) {
        if (view instanceof EditText field) {
            return hint.toString().equals(String.valueOf(field.getHint())) ? field : null;
        }
        if (view instanceof android.view.ViewGroup group) {
            for (int index = 0; index < group.getChildCount(); index++) {
                EditText found = findField(group.getChildAt(index), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private TextView addText(String text, String color) {
        TextView view = theme.createStyledText(text, 15, false);
        view.setTextColor(theme.resolveColor(color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = theme.dp(12);
        content.addView(view, params);
        return view;
    }

    private void addButton(String label, Q0.a_2 action) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = theme.dp(10);
        content.addView(theme.createButton(action, label, false), params);
    }

    private void renderHome(JSONObject record, JSONObject server) throws JSONException {
        if (scopeName.length() > 0) {
            addText(scopeName, "muted");
        }
        if (record == null) {
            addText("本机还没有绑定为收码手机。", "ink");
            addText("在电脑上打开平台连接里的「收码手机」，用本机扫描其中的绑定二维码；或在平台连接中选择由这台手机收码。", "muted");
            addButton("绑定平台", new ActionTask3(this, 27, null));
            addButton("使用帮助", new SmsSettingsAction(this, 4));
            return;
        }
        boolean active = record.optBoolean("active");
        String name = AssistantUtils.optStringOrEmpty("name", record);
        addText(name.length() == 0 ? "本机" : name, "ink");
        addText(active ? "正在接收验证码短信" : "已暂停接收", active ? "accent-ink" : "muted");
        if (!hasSmsPermission()) {
            addText("未允许接收短信，短信助手收不到验证码。", "warning");
            addButton("去系统设置", new SmsSettingsAction(this, 9));
        }
        addButton(active ? "暂停接收" : "开启接收", new SmsSettingsAction(this, 1));
        addButton("号码检测", new SmsSettingsAction(this, 2));
        addButton("最近处理", new SmsSettingsAction(this, 3));
        addButton("本机名称", new SmsSettingsAction(this, 5));
        addButton("使用帮助", new SmsSettingsAction(this, 4));
        JSONArray connections = server == null ? null : server.optJSONArray("connections");
        ConnectionFilterView view = new ConnectionFilterView(this, theme, listState, new SmsSettingsAction(this, 10),
                new E0.a_2(7, (Q0.l_2) id -> {
                    openSmsBinding((String) id);
                    return D0.i_2.a;
                }));
        view.connections = connections == null ? new ArrayList() : AssistantUtils.toJsonObjectList(connections);
        view.rebuildFilters(false);
        view.refreshList();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = theme.dp(24);
        content.addView(view, params);
        filterView = view;
        addButton("绑定新平台", new ActionTask3(this, 27, null));
    }

    private void renderChecks(JSONObject record, JSONObject server) throws JSONException {
        addText("检测某个号码时，服务会向它发送一条测试短信，本机收到后即检测通过。", "muted");
        if (record == null) {
            addText("本机还没有绑定为收码手机。", "warning");
            return;
        }
        for (Object item : buildNumberGroups(server == null ? new JSONObject() : server)) {
            JSONObject group = (JSONObject) item;
            JSONObject check = group.optJSONObject("check");
            String state = check == null ? "" : AssistantUtils.optStringOrEmpty("state", check);
            String label = switch (state) {
                case "waiting", "active" -> "检测中，等待测试短信";
                case "passed", "received" -> "已收到测试短信";
                case "failed", "expired" -> "未收到测试短信";
                case "cancelled" -> "已取消";
                default -> "未检测";
            };
            addText(AssistantUtils.optStringOrEmpty("number", group) + " · " + label, state.equals("failed") || state.equals("expired") ? "warning" : "ink");
            if (state.equals("waiting") || state.equals("active")) {
                addButton("取消检测", new ActionTask2(this, group, true, 2));
            } else {
                addButton("检测", new ActionTask2(this, group, false, 2));
            }
        }
        EditText field = new EditText(this);
        field.setHint("其它号码");
        field.setInputType(3);
        field.setSingleLine(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = theme.dp(20);
        content.addView(field, params);
        numberField = field;
        addButton("检测这个号码", new SmsSettingsAction(this, 7));
        addButton("刷新", new SmsSettingsAction(this, 8));
    }

    private void renderRecent(JSONObject record) {
        if (record == null) {
            addText("本机还没有绑定为收码手机。", "warning");
            return;
        }
        List events = EventCache.loadEvents(new EventCache(new JsonCacheStore(this), AssistantUtils.optStringOrEmpty("id", record)));
        if (events.isEmpty()) {
            addText("最近一天没有处理过短信。", "muted");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        for (int index = events.size() - 1; index >= 0; index--) {
            JSONObject event = (JSONObject) events.get(index);
            String state = event.optInt("revision") > event.optInt("syncedRevision") ? "待转交"
                    : AssistantUtils.optStringOrEmpty("sync", event).equals("stored") ? "已转交" : "未匹配到连接";
            addText(format.format(new Date(event.optLong("observed"))) + "  " + AssistantUtils.optStringOrEmpty("sender", event) + " · " + state, "ink");
        }
    }

    private void renderHelp() throws JSONException {
        addText("开启后，本机收到的平台验证码短信会转交给服务，由它完成平台登录。请保持短信助手开启，并允许本应用接收短信。", "muted");
        JSONObject health = AssistantUtils.readSmsReceiverHealth(this);
        addText("接收短信权限：" + (health.optBoolean("receivePermission") ? "已允许" : "未允许"), "ink");
        addText("短信接收组件：" + (health.optBoolean("receiverEnabled") ? "已启用" : "已停用"), "ink");
        addText("本地记录：" + (health.optBoolean("storageReadable") ? "正常" : "读写失败"), "ink");
        JSONObject notice = health.optJSONObject("lastNotice");
        if (notice != null) {
            String state = AssistantUtils.optStringOrEmpty("state", notice);
            addText("最近一条短信：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(notice.optLong("at"))) + " · "
                    + (state.equals("finished") ? "已处理" : state.equals("processing") ? "处理中" : "处理失败"), "ink");
        }
        addButton("去系统设置", new SmsSettingsAction(this, 9));
    }

    private void renderPhone(JSONObject record) {
        if (record == null) {
            addText("本机还没有绑定为收码手机。", "warning");
            return;
        }
        addText("给这台手机起个名字，方便在平台连接里认出它。", "muted");
        if (phoneName == null) {
            phoneName = AssistantUtils.optStringOrEmpty("name", record);
        }
        content.addView(watchedField("手机名称", phoneName, false), new LinearLayout.LayoutParams(-1, -2));
        content.addView(watchedField("本机号码后四位（可选）", phoneSuffix == null ? "" : phoneSuffix, true), new LinearLayout.LayoutParams(-1, -2));
        addButton("保存并开启接收", new SmsSettingsAction(this, 6));
    }

    private EditText watchedField(String hint, String text, boolean suffix) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setText(text);
        if (suffix) {
            field.setInputType(2);
        }
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suffix) {
                    phoneSuffix = s.toString();
                } else {
                    phoneName = s.toString();
                }
            }
        });
        return field;
    }
}
