/*
 * Builds a share-intake screen that lists the attachments of one shared item, lets the user pick a
 * destination conversation and add a note, and reports send progress. onCreate creates a local
 * cache repository, an API repository and the view tree, then starts a background task on the
 * single-thread executor. The item's fields live in the data JSON, and its "state" value (draft,
 * sending, paused, sent) decides what render shows. render rebuilds every changing view from data,
 * the cached attachment list and the cached outbox entry. onPause writes draft edits back through
 * ShareIntakeManager.
 */
package com.dorvovel.mobile;

import util.MathUtils;

import collections.Strings;
import handleSharedTaskIntent.ListUtils;
import collections.CollectionUtils2;
import app.collect.EmptyLists;

import app.check.Intrinsics;

import app.ui.ConversationRepository;
import app.ui.InsetsPaddingListener;
import app.ui.ApiClient;
import app.ui.LedgerScope;
import app.ui.JsonCacheStore;
import app.ui.AttachmentRemover;
import app.ui.ShareIntakeAction;
import app.ui.ShareIntakeTask;
import app.ui.JsonArrayMapper;
import app.ui.ShareIntakeManager;
import app.ui.PeriodicTask;
import app.ui.FieldWatcher;
import app.ui.AssistantUtils;
import app.ui.AttachmentStore;
import app.ui.ThemedUiFactory;
import app.ui.ActionTask5;
import app.ui.ApiRequests;

import app.text.StringUtils;
import saveAttachments.StyleApplier;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShareIntakeActivity extends Activity {
    /** Read into unused locals only, to run this class's static initialiser first; never set. */
    public static int defaultIndex;

    public ThemedUiFactory ui;
    public JsonCacheStore secure;
    public ConversationRepository store;
    public AttachmentStore files;
    public ConversationRepository api;
    /**
     * One worker thread, so background jobs submitted here run one after another in submission
     * order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so posted work can touch views; onDestroy clears everything still
     * queued on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PeriodicTask updater = new PeriodicTask(3, this);
    /**
     * Stays null until it is assigned outside onCreate; onPause skips saving while it is null, and
     * render fails through Intrinsics if it is still null.
     */
    public LedgerScope scope;
    /**
     * Holds the shared item's fields that render and onPause read: "state", "id", "task", "text",
     * "failures", "error", "received" and, once sent, "sent_files".
     */
    public JSONObject data = new JSONObject();
    /**
     * Conversation JSON objects with "id" and "title"; while this is empty, the destination lookup
     * in render falls back to its default label and the picker lists only "新对话".
     */
    public List conversations = EmptyLists.INSTANCE;
    /**
     * Starts true so the send button is disabled on the first render; render enables it only when
     * this is false and the state is not "sending".
     */
    public boolean busy = true;
    public LinearLayout body;
    public Button destination;
    public LinearLayout rows;
    public EditText note;
    public TextView status;
    public Button send;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // Created first because every later view, dp conversion and colour lookup goes through it.
        this.ui = new ThemedUiFactory((Context) this, (JSONObject) null);
        JsonCacheStore secure = new JsonCacheStore(this);
        this.secure = secure;
        // The local repository and the API client below share this one cache store instance.
        this.store = new ConversationRepository(secure);
        this.files = new AttachmentStore(this);
        this.api = new ConversationRepository(new ApiClient(ApiRequests.getServiceUri(), this.secure, false, null, 60));
        LinearLayout root = this.ui.createRow();
        root.setPadding(this.ui.dp(20), this.ui.dp(20), this.ui.dp(20), this.ui.dp(24));
        root.setBackgroundColor(this.ui.resolveColor("surface"));
        // Content column; every later view is appended to it in order, top to bottom, inside the
        // scroll view.
        this.body = root;
        ScrollView scroll = new ScrollView(this);
        scroll.addView(this.body);
        setContentView(scroll);
        // Content is laid out behind the system bars, so the insets listener installed on the
        // scroll view receives the window insets instead.
        getWindow().setDecorFitsSystemWindows(false);
        scroll.setOnApplyWindowInsetsListener(new InsetsPaddingListener(8));
        getWindow().setStatusBarColor(this.ui.resolveColor("surface"));
        getWindow().setNavigationBarColor(this.ui.resolveColor("surface"));
        getWindow().getDecorView().setSystemUiVisibility(8208);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(16);
        // The three ShareIntakeAction handlers differ only by the index passed: 0 for this close
        // icon, 1 for the destination button, 2 for send.
        header.addView(AssistantUtils.createIconButton(this.ui, "close", "取消分享", new ShareIntakeAction(this, 0)), new LinearLayout.LayoutParams(this.ui.dp(44), this.ui.dp(44)));
        header.addView(this.ui.createNavigationText("发送给财精灵"), new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.body.addView(header);
        // Placeholder label until render replaces it with the destination title.
        this.destination = this.ui.createButton(new ShareIntakeAction(this, 1), "正在读取对话…", false);
        this.destination.setContentDescription("选择接收资料的对话");
        this.body.addView(this.destination);
        this.rows = this.ui.createRow();
        this.body.addView(this.rows);
        this.note = new EditText(this);
        this.note.setHint("补充一句（选填）");
        this.note.setTextColor(this.ui.resolveColor("ink"));
        this.note.setHintTextColor(this.ui.resolveColor("muted"));
        this.note.setMinLines(2);
        this.note.setMaxLines(5);
        this.note.setGravity(48);
        this.note.setInputType(131073);
        LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(-1, -2);
        noteParams.topMargin = this.ui.dp(12);
        this.body.addView(this.note, noteParams);
        // status and label are the same TextView; label only names it for the addView call.
        TextView createStyledText = this.ui.createStyledText("正在接收分享内容…", 14.0f, false);
        this.status = createStyledText;
        TextView label = createStyledText;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = this.ui.dp(16);
        layoutParams.bottomMargin = this.ui.dp(12);
        this.body.addView(label, layoutParams);
        Button createButton = this.ui.createButton(new ShareIntakeAction(this, 2), "发送", false);
        createButton.setTextColor(this.ui.resolveColor("accent-ink"));
        // Clearing the tint keeps the theme from recolouring the outlined drawable set just below.
        createButton.setBackgroundTintList(null);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // A transparent fill, a 1.25 unit accent outline converted to pixels and 14 dp corners
        // make an outlined button.
        drawable.setStroke(((StyleApplier) this.ui.fourth).toPixels(1.25f), this.ui.resolveColor("accent"));
        drawable.setCornerRadius(this.ui.dp(14));
        createButton.setBackground(drawable);
        this.send = createButton;
        this.body.addView(createButton);
        // The watcher is added after every view exists, and the background task is started last,
        // once all view fields are assigned.
        this.note.addTextChangedListener(new FieldWatcher(7, this));
        this.executor.execute(new ShareIntakeTask(this, 0));
    }

    @Override
    public final void onDestroy() {
        // Drops all queued main-thread posts first, so nothing scheduled by background work runs
        // against a destroyed activity.
        this.handler.removeCallbacksAndMessages(null);
        // shutdown stops new submissions but lets a task that is already running finish.
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        try {
            super.onPause();
            // Only a draft is saved, and only once a scope exists; the note's current text is
            // copied into data first so that the saved item includes it.
            if (this.scope != null && AssistantUtils.optStringOrEmpty("state", this.data).equals("draft")) {
                this.data.put("text", this.note.getText().toString());
                ShareIntakeManager shareIntakeManager = ShareIntakeManager.INSTANCE;
                ConversationRepository conversationRepository = this.store;
                if (conversationRepository == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                }
                shareIntakeManager.saveItem(conversationRepository, this.scope, this.data);
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Filters the conversations by the search text and shows "新对话" followed by the matching titles.
    public static final void filterConversations(R0.m_2 current, ShareIntakeActivity activity, ListView list, EditText search) {
        // Example: with titles "Rent" and "Taxes" and search "Ta", only the Taxes object is kept
        // in matches, so the list shows "新对话" then "Taxes".
        ArrayList matches = new ArrayList<>();
        Iterator iterator = ((Iterable) activity.conversations).iterator();
        while (iterator.hasNext()) {
            Object conversation = iterator.next();
            if (StringUtils.contains(AssistantUtils.optStringOrEmpty("title", (JSONObject) conversation), search.getText().toString(), true)) {
                matches.add(conversation);
            }
        }
        // The filtered list is stored back into current, so list position n (n >= 1) matches
        // current.b[n - 1]. Position 0 is always "新对话".
        current.b = matches;
        List newConversation = MathUtils.listOf("新对话");
        Iterable filtered = (Iterable) current.b;
        ArrayList conversationTitles = new ArrayList<>(CollectionUtils2.sizeOrDefault(filtered));
        for (JSONObject conversation : (Iterable<JSONObject>) filtered) {
            conversationTitles.add(AssistantUtils.optStringOrEmpty("title", conversation));
        }
        List titles = ListUtils.plus(newConversation, conversationTitles);
        // A new adapter is set on each call, replacing the previous list contents.
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
    }

    public final void render() {
        // A missing "state" falls into the default branches below and gets draft labels, but
        // editing stays off because that needs exactly "draft".
        String state = AssistantUtils.optStringOrEmpty("state", this.data);
        String name = AssistantUtils.optStringOrEmpty("id", this.data);
        JSONObject source;
        String key;
        // A sent item shows the files recorded in data; any other state reads the cached
        // attachment list stored under "attachments:" plus the item id.
        if (state.equals("sent")) {
            source = this.data;
            key = "sent_files";
        } else {
            ConversationRepository store = this.store;
            if (store == null) {
                Intrinsics.throwUninitializedPropertyAccessException("store");
            }
            LedgerScope scope = this.scope;
            if (scope == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scope");
            }
            source = store.getCachedJson(scope, "attachments:".concat(name));
            key = "items";
        }
        JSONArray items = source.optJSONArray(key);
        List files = items != null ? AssistantUtils.toJsonObjectList(items) : null;
        // A missing array becomes an empty list, so no file rows are drawn and the counts below
        // read 0.
        List files2 = files == null ? EmptyLists.INSTANCE : files;
        if (this.api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
        }
        ConversationRepository store = this.store;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("store");
        }
        if (this.files == null) {
            Intrinsics.throwUninitializedPropertyAccessException("files");
        }
        LedgerScope scope = this.scope;
        if (scope == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scope");
        }
        // The outbox entry counts only when it carries a "request_id"; otherwise it is treated as
        // absent and no rejected-file buttons appear.
        JSONObject outbox = store.getCachedJson(scope, "outbox:".concat(name));
        if (!outbox.has("request_id")) {
            outbox = null;
        }
        Button button = this.destination;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("destination");
        }
        String str;
        // Example: task "abc" with a conversation whose id is "abc" and whose title is "Budget"
        // gives "发送到：Budget", plus "  ›" while drafting; if no id matches, "原对话" is shown.
        if (!AssistantUtils.optStringOrEmpty("task", this.data).equals("new")) {
            Object obj = null;
            Iterator it = ((Iterable) this.conversations).iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (AssistantUtils.optStringOrEmpty("id", (JSONObject) next).equals(AssistantUtils.optStringOrEmpty("task", this.data))) {
                    obj = next;
                    break;
                }
            }
            JSONObject conversation = (JSONObject) obj;
            str = "发送到：".concat(conversation != null ? AssistantUtils.optStringOrEmpty("title", conversation) : "原对话");
        } else {
            str = "发送到：新对话";
        }
        button.setText(str + (state.equals("draft") ? "  ›" : ""));
        Button button3 = this.destination;
        if (button3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("destination");
        }
        // The destination and the note are editable only in the draft state.
        button3.setEnabled(state.equals("draft"));
        EditText editText = this.note;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("note");
        }
        editText.setEnabled(state.equals("draft"));
        LinearLayout linearLayout = this.rows;
        if (linearLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rows");
        }
        // Rows are cleared before rebuilding, so repeated renders never duplicate the file rows or
        // the paused-state buttons appended below.
        linearLayout.removeAllViews();
        for (JSONObject item : (List<JSONObject>) files2) {
            LinearLayout row = new LinearLayout(this);
            row.setGravity(16);
            row.setPadding(0, this.ui.dp(8), 0, this.ui.dp(8));
            row.addView(this.ui.createStyledText(AssistantUtils.optStringOrEmpty("name", item), 15.0f, false), new LinearLayout.LayoutParams(0, -2, 1.0f));
            // Per-file remove icons appear only while drafting.
            if (state.equals("draft")) {
                row.addView(AssistantUtils.createIconButton(this.ui, "close", "移除 ".concat(AssistantUtils.optStringOrEmpty("name", item)), new AttachmentRemover(files2, this, name, item)));
            }
            LinearLayout linearLayout2 = this.rows;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rows");
            }
            linearLayout2.addView(row);
        }
        JSONArray array = this.data.optJSONArray("failures");
        TextView status = this.status;
        if (status == null) {
            Intrinsics.throwUninitializedPropertyAccessException("status");
        }
        String message;
        // Example: state "sending" with no error, "received" 2 and three files shows "正在发送资料 · 已收到
        // 2 / 3 份"; a non-empty "error" replaces that progress text. In the default branch each
        // failure entry becomes one line.
        switch (state) {
            case "paused":
                message = AssistantUtils.optStringOrEmpty("error", this.data);
                break;
            case "sent":
                if ((array != null ? array.length() : 0) > 0) {
                    // With failures, the sent message reports both the number of files sent and
                    // the number that failed.
                    int size2 = files2.size();
                    Intrinsics.checkNotNull(array);
                    message = "已发送 " + size2 + " 份资料，" + array.length() + " 份未能读取。";
                } else {
                    message = "已发送，财精灵会在这条对话中继续处理。";
                }
                break;
            case "sending":
                message = AssistantUtils.optStringOrEmpty("error", this.data);
                if (message.length() == 0) {
                    int received = this.data.optInt("received");
                    int size3 = files2.size();
                    message = "正在发送资料 · 已收到 " + received + " / " + size3 + " 份";
                }
                break;
            default:
                if (array != null && array.length() > 0) {
                    message = ListUtils.joinToString(MathUtils.until(0, array.length()), "\n", new JsonArrayMapper(0, array), 30);
                } else {
                    message = "文件和说明将一起发送。";
                }
                break;
        }
        status.setText(message);
        Button button4 = this.send;
        if (button4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("send");
        }
        String str5;
        switch (state) {
            case "paused":
                str5 = "继续发送";
                break;
            case "sent":
                str5 = "回到对话";
                break;
            case "sending":
                str5 = "正在发送…";
                break;
            default:
                str5 = "发送";
                break;
        }
        button4.setText(str5);
        Button button5 = this.send;
        if (button5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("send");
        }
        // Send stays disabled while a send is running or while busy is set.
        button5.setEnabled((state.equals("sending") || this.busy) ? false : true);
        // A paused send gets a cancel button after the file rows.
        if (state.equals("paused")) {
            LinearLayout linearLayout3 = this.rows;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rows");
            }
            linearLayout3.addView(this.ui.createButton(new ActionTask5(this, files2, name, 15), "取消这次发送", false));
        }
        // For a paused send, each outbox attachment flagged "rejected" gets its own button to
        // remove it.
        if (state.equals("paused") && outbox != null) {
            JSONArray attachments = outbox.optJSONArray("attachments");
            if (attachments != null) {
                List files3 = AssistantUtils.toJsonObjectList(attachments);
                List rejected = new ArrayList<>();
                for (Object element : files3) {
                    if (((JSONObject) element).optBoolean("rejected")) {
                        rejected.add(element);
                    }
                }
                for (Object element : rejected) {
                    JSONObject item2 = (JSONObject) element;
                    LinearLayout linearLayout4 = this.rows;
                    if (linearLayout4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rows");
                    }
                    String label = Strings.concat("移除未接收的「", AssistantUtils.optStringOrEmpty("name", item2), "」");
                    linearLayout4.addView(this.ui.createButton(new AttachmentRemover(this, name, item2, files2), label, false));
                }
            }
        }
    }

    // Rethrows checked exceptions (such as JSONException) without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
