/*
 * Shows one "enterprise memory" screen, built in code and driven by a background fetch. onCreate
 * reads the user and workspace ids, an optional memory id and an optional JSON snapshot from the
 * launch intent. It builds a top bar, a status line and a scrolling body, then calls fetchMemory.
 * fetchMemory shows the status line and hands the work to a RecordTask on a single background
 * thread. addBodyText and addButton append cards to the body, and joinStatements turns a payload's
 * statements into text. The selected memory id survives recreation through the saved instance
 * state.
 */
package com.dorvovel.mobile;

import E0.n_2;
import E0.v_2;

import Q0.a_2;

import app.ui.ActivityFinisher;
import app.ui.ApiClient;
import app.ui.AssistantUtils;
import app.ui.ClickListener;
import app.ui.ConversationRepository;
import app.ui.InsetsPaddingListener;
import app.ui.JsonCacheStore;
import app.ui.LedgerScope;
import app.ui.RecordTask;
import app.ui.ApiRequests;
import app.ui.ThemedUiFactory;
import app.ui.ValueMapper;

import theme.Typography;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UnderstandingActivity extends Activity {
    /**
     * One background thread runs every fetch task in the order it was submitted. It is shut down
     * in onDestroy, after which any further submit would be rejected.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ConversationRepository apiClient;
    public LedgerScope session;
    public ThemedUiFactory style;

    public TextView titleView;
    public TextView statusView;
    public LinearLayout bodyLayout;
    public ScrollView scrollView;

    /**
     * The currently selected memory. It is restored from saved state ahead of the intent extra and
     * written back in onSaveInstanceState.
     */
    public String memoryId;
    public JSONObject snapshot;
    public JSONObject detail;
    public static final int NO_FLAGS;
    /**
     * Guards fetchMemory: while this is true, new fetch requests are dropped rather than queued.
     */
    public boolean loading;

    static {
        NO_FLAGS = 0;
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        style = new ThemedUiFactory((Context) this, (JSONObject) null);
        // Any failure here closes the activity before a view is built, so no fetch starts. That
        // covers a missing or invalid user or workspace id, or a snapshot extra that is not valid
        // JSON.
        try {
            String user = getIntent().getStringExtra("user");
            Objects.requireNonNull(user);
            AssistantUtils.requireValidId(user);
            String workspace = getIntent().getStringExtra("workspace");
            Objects.requireNonNull(workspace);
            AssistantUtils.requireValidId(workspace);
            session = new LedgerScope(user, workspace);
            apiClient = new ConversationRepository(new ApiClient(
                ApiRequests.getServiceUri(), new JsonCacheStore(this), false, null, 60));
            String savedMemoryId = state == null ? null : state.getString("selected_memory");
            // A saved selection takes precedence over the launch extra, so a recreated activity
            // keeps the memory it last held.
            memoryId = savedMemoryId != null ? savedMemoryId : getIntent().getStringExtra("memory_id");
            String snapshotPayload = getIntent().getStringExtra("snapshot");
            // snapshot stays null when the extra is absent.
            snapshot = snapshotPayload == null ? null : new JSONObject(snapshotPayload);
        } catch (Exception unavailable) {
            finish();
            return;
        }
        getWindow().setStatusBarColor(style.resolveColor("surface"));
        getWindow().setNavigationBarColor(style.resolveColor("surface"));
        // The light-bar flags make the system bar icons dark so they show on the surface colour
        // set just above.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        );
        // With decor fitting off, the window draws under the system bars and passes their insets
        // to views, which is why the page gets an insets listener below.
        getWindow().setDecorFitsSystemWindows(false);

        LinearLayout page = style.createRow();
        page.setBackgroundColor(style.resolveColor("surface"));
        page.setOnApplyWindowInsetsListener(new InsetsPaddingListener(11));

        FrameLayout top = new FrameLayout(this);
        top.setMinimumHeight(style.dp(56));
        titleView = style.createStyledText("企业认知", 16.0F, false);
        ((Typography) style.fourth).apply(titleView, "navigation", false);
        titleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER
        );
        // Margins of 56dp on both sides keep the centred title clear of the 48dp back and refresh
        // buttons pinned at the start and end.
        titleParams.leftMargin = style.dp(56);
        titleParams.rightMargin = style.dp(56);
        top.addView(titleView, titleParams);

        top.addView(
            AssistantUtils.createIconButton(style, "back", "返回", new ActivityFinisher(this, 1)),
            new FrameLayout.LayoutParams(
                style.dp(48),
                style.dp(48),
                Gravity.START | Gravity.CENTER_VERTICAL
            )
        );
        top.addView(
            AssistantUtils.createIconButton(
                style,
                "refresh",
                "刷新企业认知",
                new ActivityFinisher(this, 2)
            ),
            new FrameLayout.LayoutParams(
                style.dp(48),
                style.dp(48),
                Gravity.END | Gravity.CENTER_VERTICAL
            )
        );
        page.addView(top);

        statusView = style.createStyledText("正在读取企业认知…", 15.0F, false);
        statusView.setPadding(
            style.dp(20),
            style.dp(8),
            style.dp(20),
            style.dp(8)
        );
        page.addView(statusView);

        bodyLayout = style.createRow();
        bodyLayout.setPadding(
            style.dp(20),
            style.dp(24),
            style.dp(20),
            style.dp(28)
        );

        scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.addView(bodyLayout);
        // A zero height with weight 1 lets the scroll view take whatever height remains below the
        // top bar and the status line.
        page.addView(scrollView, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            0,
            1.0F
        ));
        setContentView(page);
        // The initial load passes no explicit memory id. It must run after setContentView because
        // fetchMemory writes to statusView.
        fetchMemory(null);
    }

    /** 将 statements 中的各项以空行分隔拼接为文本；无 statements 时返回空串 */
    public static String joinStatements(JSONObject payload) {
        JSONArray statements = payload.optJSONArray("statements");
        // The null check means a payload without a statements array is never passed to
        // toJsonObjectList.
        Iterable statementList = statements != null ? AssistantUtils.toJsonObjectList(statements) : null;
        return n_2.j0(statementList == null ? v_2.a : statementList, "\n\n", new ValueMapper(15), 30);
    }

    public final void addBodyText(String text) {
        // Empty text adds no view at all; a null text would throw here.
        if (text.length() <= 0) {
            return;
        }
        TextView card = style.createStyledText(text, 16.0F, false);
        card.setTextIsSelectable(true);
        ((Typography) style.fourth).apply(card, "body", false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.bottomMargin = style.dp(16);
        bodyLayout.addView(card, params);
    }

    /**
     * Appends a full-width, start-aligned button to the body. Its click is handed to a
     * ClickListener built with this activity and the given action.
     */
    public final void addButton(String title, a_2 action) {
        Button button = new Button(this);
        button.setText(title);
        button.setAllCaps(false);
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        ((Typography) style.fourth).apply(button, "ui", false);
        button.setTextColor(style.resolveColor("accent-ink"));
        button.setOnClickListener(new ClickListener(this, action, 14));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.bottomMargin = style.dp(16);
        bodyLayout.addView(button, params);
    }

    public final void fetchMemory(String memoryId) {
        if (loading) {
            return;
        }
        loading = true;
        statusView.setText("正在读取企业认知…");
        statusView.setVisibility(View.VISIBLE);
        // The task receives both the field memoryId, which is the current selection, and the
        // parameter of the same name, which is the requested id. The parameter is null on the
        // first load.
        executor.execute(new RecordTask(this, this.memoryId, memoryId, 11));
    }

    @Override
    public final void onDestroy() {
        // shutdown lets a fetch that is already running finish but accepts no new tasks.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Only a non-null selection is saved; when none is saved, onCreate falls back to the
        // intent extra.
        if (memoryId != null) {
            state.putString("selected_memory", memoryId);
        }
    }

}
