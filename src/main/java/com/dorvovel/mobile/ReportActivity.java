/*
 * Shows one report delivery entry in a scrollable page with a chapter tab bar, and keeps the
 * reader's place per user, workspace and report. onCreate reads the 'user', 'workspace' and
 * 'entry' extras and builds a cache-backed local repository and an API-backed remote one over the
 * same cache. It then restores scroll_y and expanded from the cache, builds the view tree and
 * starts a job on the single worker thread. saveState writes scroll_y and expanded back into the
 * cached object, both from onPause and before finishWithBlock returns a reference to a chosen
 * block. updateChapterTab keeps the highlighted tab in step with the scroll position.
 */
package com.dorvovel.mobile;

import core.ValuePair;

import handleSharedTaskIntent.ListUtils;
import collections.CollectionUtils;

import saveAttachments.StyleApplier;

import runtime.NullChecks;
import runtime.TextPattern;

import app.ui.ConversationRepository;
import app.ui.ReportActivityAction;
import app.ui.InsetsPaddingListener;
import app.ui.ReportMenuAction;
import app.ui.ReportCallback;
import app.ui.ScrollSyncListener;
import app.ui.ChapterTabsLayoutListener;
import app.ui.ApiClient;
import app.ui.LedgerScope;
import app.ui.JsonCacheStore;
import app.ui.ReportRenderer;
import app.ui.ChapterNavigator;
import app.ui.JsonFilterCallback;
import app.ui.Chapter;
import app.ui.ReportEntry;
import app.ui.AssistantUtils;
import app.ui.ThemedUiFactory;
import app.ui.ApiRequests;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportActivity extends Activity {

    public static final int DEFAULT;

    /**
     * Both repositories stay null when onCreate cannot read its extras and finishes early; onPause
     * and onResume test for that.
     */
    public ConversationRepository localStore;

    public ConversationRepository remoteStore;

    public LedgerScope scope;

    public ReportEntry entry;

    public boolean resumed;

    public TextView statusText;

    /**
     * A single thread, so jobs handed to it run one after another, never in parallel.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * saveTask is removed from this handler in scheduleSave and onPause, and onDestroy clears the
     * handler entirely.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Built once in the constructor, so removeCallbacks, which matches by identity, cancels this
     * same instance.
     */
    public final ReportActivityAction saveTask;

    /**
     * Starts empty; finishWithBlock reads its 'id' and 'revision' with getString and getInt, which
     * throw when those keys are absent.
     */
    public JSONObject artifact = new JSONObject();

    /**
     * Once true, scheduleSave returns at once.
     */
    public boolean scheduled;

    /**
     * Restored from and saved to the report's cache entry together with scroll_y; defaults to an
     * empty object.
     */
    public JSONObject expanded = new JSONObject();

    /**
     * A random UUID per activity instance, so each opening of the report has a distinct id.
     */
    public final String sessionId;

    public ReportRenderer chapterModel;

    public ScrollView scroll;

    public LinearLayout contentLayout;

    public ThemedUiFactory style;

    public int scrollY;

    /**
     * A pair of tab index (first) and target scroll offset (second). updateChapterTab keeps that
     * tab selected while the scroll offset equals the target, and any other offset clears the
     * pair.
     */
    public ValuePair pendingScroll;

    public ChapterNavigator chapterTabs;

    public boolean finishing;

    public boolean restored = true;

    public ImageButton moreButton;

    public ReportActivity() {
        String string = UUID.randomUUID().toString();
        NullChecks.requireResult("toString(...)", string);
        this.sessionId = string;
        this.saveTask = new ReportActivityAction(this, 2);
    }

    /**
     * Saves reading state, then finishes with a 'reference' extra holding JSON of the form {title,
     * delivery_context: {id, revision, selection}}. selection is added only when a block with
     * blockId exists, and it is a JSON string rather than a nested object: {target: {block_id},
     * text}. Checked exceptions such as JSONException escape through sneakyThrow.
     */
    public final void finishWithBlock(String blockId) {
        try {
            saveState();
            JSONObject jSONObjectPut = new JSONObject().put("title", AssistantUtils.optStringOrEmpty("title", artifact));
            JSONObject jSONObject = artifact;

            NullChecks.requireParameter("artifact", jSONObject);
            JSONObject jSONObjectPut2 = new JSONObject().put("id", jSONObject.getString("id")).put("revision", jSONObject.getInt("revision"));
            // Blocks come from the payload that buildArtifactPayload derives from artifact, not
            // from artifact's own fields.
            JSONArray jSONArrayBuildArtifactPayload = AssistantUtils.buildArtifactPayload(jSONObject).getJSONArray("blocks");

            NullChecks.requireResult("getJSONArray(...)", jSONArrayBuildArtifactPayload);
            ArrayList arrayList = AssistantUtils.toJsonObjectList(jSONArrayBuildArtifactPayload);
            JSONObject jSONObjectFirst = null;
            // Linear search for the first block whose id equals blockId; with no match,
            // jSONObjectFirst stays null and no selection is sent.
            Iterator it = arrayList.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                JSONObject jSONObject2 = (JSONObject) it.next();
                if (AssistantUtils.optStringOrEmpty("id", jSONObject2).equals(blockId)) {
                    jSONObjectFirst = jSONObject2;
                    break;
                }
            }
            JSONObject jSONObject3 = jSONObjectFirst;
            if (jSONObject3 != null) {
                JSONObject jSONObjectPut3 = new JSONObject().put("target", new JSONObject().put("block_id", blockId));
                // Text falls back in order: resolved_text, then text, then, after placeholder
                // substitution, the block's title. For example, a block with empty resolved_text,
                // text 'Body' and no bindings sends 'Body'.
                String strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("resolved_text", jSONObject3);
                if (strOptStringOrEmpty.length() == 0) {
                    strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("text", jSONObject3);
                }
                JSONObject jSONObjectOptJSONObject = jSONObject3.optJSONObject("resolved_bindings");
                if (jSONObjectOptJSONObject != null) {
                    // Substitute {{name}} placeholders with the resolved binding values
                    strOptStringOrEmpty = new TextPattern("\\{\\{([^{}]+)\\}\\}").replace(strOptStringOrEmpty, new JsonFilterCallback(0, jSONObjectOptJSONObject));
                }
                if (strOptStringOrEmpty.length() == 0) {
                    strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("title", jSONObject3);
                }
                jSONObjectPut2.put("selection", jSONObjectPut3.put("text", strOptStringOrEmpty).toString());
            }

            NullChecks.requireNonNull(jSONObjectPut2);
            JSONObject jSONObjectPut4 = jSONObjectPut.put("delivery_context", jSONObjectPut2);
            // -1 is RESULT_OK, and finish() follows at once so the caller receives the reference.
            setResult(-1, new Intent().putExtra("reference", jSONObjectPut4.toString()));
            finish();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Runs a ReportActivityAction on the worker thread and first removes any pending saveTask from
     * the main handler. While scheduled stays true, every later call is a no-op; this includes the
     * onResume that directly follows onCreate.
     */
    public final void scheduleSave() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        mainHandler.removeCallbacks(saveTask);
        ReportActivityAction reportActivityAction = new ReportActivityAction(this, 0);
        worker.execute(reportActivityAction);
    }

    /**
     * A read-modify-write of the report's cached JSON: it loads the object stored for scope and
     * entry.reportKey(), overwrites only scroll_y and expanded, and stores it back, so other keys
     * in that object survive. It throws if localStore, scope or entry is unset. onCreate assigns
     * localStore after scope and entry, so a non-null localStore implies all three are set.
     */
    public final void saveState() {
        try {
            ConversationRepository store = localStore;
            if (store == null) {
                NullChecks.throwUninitialized("store");
                throw null;
            }

            LedgerScope readerSession = scope;
            if (readerSession == null) {
                NullChecks.throwUninitialized("scope");
                throw null;
            }

            ReportEntry reportEntry = entry;
            if (reportEntry == null) {
                NullChecks.throwUninitialized("entry");
                throw null;
            }

            String strReportKey = reportEntry.reportKey();
            ConversationRepository storeForRead = localStore;
            if (storeForRead == null) {
                NullChecks.throwUninitialized("store");
                throw null;
            }

            LedgerScope ledgerScope = scope;
            if (ledgerScope == null) {
                NullChecks.throwUninitialized("scope");
                throw null;
            }

            ReportEntry reportEntry2 = entry;
            if (reportEntry2 == null) {
                NullChecks.throwUninitialized("entry");
                throw null;
            }

            // scroll_y comes from the scrollY field, not the live ScrollView, so it is only as
            // current as that field.
            JSONObject jSONObjectPut = storeForRead.getCachedJson(ledgerScope, reportEntry2.reportKey()).put("scroll_y", scrollY).put("expanded", expanded);
            NullChecks.requireResult("put(...)", jSONObjectPut);
            store.storeCachedJson(readerSession, strReportKey, jSONObjectPut);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Chooses the chapter tab for the current scroll position, and does nothing until both the tab
     * bar and chapterModel exist. A pending programmatic scroll wins while the view sits exactly
     * at its target. Otherwise pendingScroll is cleared and the tab is derived from the chapters'
     * positions.
     */
    public final void updateChapterTab() {
        ReportRenderer reportRenderer;
        if (chapterTabs == null || (reportRenderer = chapterModel) == null) {
            return;
        }
        ValuePair pair2 = pendingScroll;
        if (pair2 != null) {
            ScrollView scrollView = scroll;
            if (scrollView == null) {
                NullChecks.throwUninitialized("scroll");
                throw null;
            }
            // Offsets are ints, so a difference below 1 means the view is exactly at the target.
            // pendingScroll is kept here, so repeated calls keep selecting that tab until the
            // offset changes.
            if (Math.abs(scrollView.getScrollY() - ((Number) pair2.second).intValue()) < 1) {
                ChapterNavigator chapterNavigator2 = chapterTabs;
                if (chapterNavigator2 != null) {
                    chapterNavigator2.selectTab(((Number) pair2.first).intValue());
                    return;
                } else {
                    NullChecks.throwUninitialized("chapterTabs");
                    throw null;
                }
            }
        }
        pendingScroll = null;
        ChapterNavigator chapterNavigator3 = chapterTabs;
        if (chapterNavigator3 == null) {
            NullChecks.throwUninitialized("chapterTabs");
            throw null;
        }
        ScrollView scrollView2 = scroll;
        if (scrollView2 == null) {
            NullChecks.throwUninitialized("scroll");
            throw null;
        }
        int selected = 0;
        int index = 0;
        int candidate = 0;
        // Select the last chapter whose first section has reached the top of the viewport
        for (Object obj : (Iterable) reportRenderer.chapters) {
            int nextIndex = index + 1;
            // Guards the int counter against wrapping past Integer.MAX_VALUE.
            if (index < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }
            Chapter chapter = (Chapter) obj;
            // Each chapter is located by the view of its first block; chapters whose first block
            // has no view are skipped.
            View view = (View) reportRenderer.sectionViews.get(ListUtils.first(chapter.blocks));
            if (view != null) {
                Rect rect = new Rect();
                view.getDrawingRect(rect);
                // Converts the view's bounds into the scroll view's content coordinates, so
                // rect.top is comparable with getScrollY().
                scrollView2.offsetDescendantRectToMyCoords(view, rect);
                // A chapter counts as reached once its top is no more than 36dp below the scroll
                // offset, and a later match overwrites an earlier one. Example: with scrollY 900,
                // dp(36) = 108 and chapter tops 0, 800 and 2000, the limit is 1008, so candidate
                // ends as 1.
                if (rect.top <= scrollView2.getScrollY() + reportRenderer.styler.dp(36)) {
                    candidate = index;
                }
            }
            index = nextIndex;
        }
        // At the very top, or while more content lies below, the candidate is used. Only when
        // scrolled to the bottom is the last chapter selected, so a final chapter too short to
        // reach the top still gets its tab. With no chapters, last is -1 and tab 0 is selected.
        if (scrollView2.getScrollY() <= 0 || scrollView2.canScrollVertically(1)) {
            selected = candidate;
        } else {
            int last = ((List) reportRenderer.chapters).size() - 1;
            if (last >= 0) {
                selected = last;
            }
        }

        chapterNavigator3.selectTab(selected);
    }

    /**
     * Any exception while reading the extras or building the repositories finishes the activity
     * before a view is built, leaving both repositories null.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            String stringExtra = getIntent().getStringExtra("user");
            // An absent extra fails here and is caught below, which finishes the activity.
            NullChecks.requireNonNull(stringExtra);

            String stringExtra2 = getIntent().getStringExtra("workspace");
            NullChecks.requireNonNull(stringExtra2);

            this.scope = new LedgerScope(stringExtra, stringExtra2);
            String stringExtra3 = getIntent().getStringExtra("entry");
            NullChecks.requireNonNull(stringExtra3);
            this.entry = ApiRequests.parseDeliveryEntry(new JSONObject(stringExtra3));
            JsonCacheStore jsonCacheStore = new JsonCacheStore(this);
            this.localStore = new ConversationRepository(jsonCacheStore);
            URI serviceUri = ApiRequests.getServiceUri();
            // The remote repository reaches the service URI through ApiClient but shares
            // jsonCacheStore with localStore.
            this.remoteStore = new ConversationRepository(new ApiClient(serviceUri, jsonCacheStore, false, null, 60));
        } catch (Exception unused) {
            finish();
            return;
        }
        ThemedUiFactory themedUiFactory = new ThemedUiFactory((Context) this, (JSONObject) null);
        this.style = themedUiFactory;
        ConversationRepository store = this.localStore;
        if (store == null) {
            NullChecks.throwUninitialized("store");
            throw null;
        }

        LedgerScope ledgerScope = scope;
        if (ledgerScope == null) {
            NullChecks.throwUninitialized("scope");
            throw null;
        }

        ReportEntry reportEntry = entry;
        if (reportEntry == null) {
            NullChecks.throwUninitialized("entry");
            throw null;
        }

        JSONObject cachedJson = store.getCachedJson(ledgerScope, reportEntry.reportKey());
        // optInt yields 0 when no scroll_y has been saved, so a first opening starts at the top.
        this.scrollY = cachedJson.optInt("scroll_y");
        JSONObject jSONObjectOptJSONObject = cachedJson.optJSONObject("expanded");
        if (jSONObjectOptJSONObject == null) {
            jSONObjectOptJSONObject = new JSONObject();
        }
        this.expanded = jSONObjectOptJSONObject;
        // Lets the window draw edge to edge, so system-bar insets are delivered to the listener
        // set on root below.
        getWindow().setDecorFitsSystemWindows(false);
        ThemedUiFactory themedUiFactory2 = style;
        if (themedUiFactory2 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        LinearLayout root = themedUiFactory2.createRow();
        ThemedUiFactory themedUiFactory3 = style;
        if (themedUiFactory3 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        root.setBackgroundColor(themedUiFactory3.resolveColor("surface"));
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(6));
        ThemedUiFactory themedUiFactory4 = style;
        if (themedUiFactory4 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        StyleApplier styleApplier = (StyleApplier) themedUiFactory4.fourth;
        // The bar height comes from the 'reportNavigation' style entry, and the tab area reuses
        // the same height.
        int navigationHeight = styleApplier.toPixels(styleApplier.lookup("reportNavigation", "androidHeight"));
        LinearLayout navigationBar = new LinearLayout(this);
        navigationBar.setGravity(16);
        navigationBar.setMinimumHeight(navigationHeight);
        this.chapterTabs = new ChapterNavigator(this, new ReportCallback(this, 2));
        ThemedUiFactory themedUiFactory5 = style;
        if (themedUiFactory5 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        ImageButton imageButtonCreateIconButton = AssistantUtils.createIconButton(themedUiFactory5, "back", "\u8fd4\u56de", new ReportMenuAction(this, 1));
        ThemedUiFactory themedUiFactory6 = style;
        if (themedUiFactory6 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        int backWidth = themedUiFactory6.dp(48);
        ThemedUiFactory themedUiFactory7 = style;
        if (themedUiFactory7 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        navigationBar.addView(imageButtonCreateIconButton, new LinearLayout.LayoutParams(backWidth, themedUiFactory7.dp(48)));
        FrameLayout frameLayout = new FrameLayout(this);
        ChapterNavigator chapterNavigator = chapterTabs;
        if (chapterNavigator == null) {
            NullChecks.throwUninitialized("chapterTabs");
            throw null;
        }

        frameLayout.addView(chapterNavigator, new FrameLayout.LayoutParams(-1, -1));
        // A width of 0 with weight 1 gives the tab area all the width left after the two 48dp
        // buttons.
        navigationBar.addView(frameLayout, new LinearLayout.LayoutParams(0, navigationHeight, 1.0f));
        ThemedUiFactory themedUiFactory8 = style;
        if (themedUiFactory8 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        ImageButton imageButtonCreateIconButton2 = AssistantUtils.createIconButton(themedUiFactory8, "more", "\u66f4\u591a\u64cd\u4f5c", new ReportMenuAction(this, 2));
        // 4 is View.INVISIBLE: the button keeps its 48dp slot, so the tabs would not shift if it
        // were later shown.
        imageButtonCreateIconButton2.setVisibility(4);
        this.moreButton = imageButtonCreateIconButton2;
        ThemedUiFactory themedUiFactory9 = style;
        if (themedUiFactory9 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        int moreWidth = themedUiFactory9.dp(48);
        ThemedUiFactory themedUiFactory10 = style;
        if (themedUiFactory10 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        navigationBar.addView(imageButtonCreateIconButton2, new LinearLayout.LayoutParams(moreWidth, themedUiFactory10.dp(48)));
        root.addView(navigationBar);
        ScrollView scrollView = new ScrollView(this);
        // A fixed id lets ScrollView's saved instance state, which includes its scroll position,
        // be restored.
        scrollView.setId(2131230892);
        scrollView.setFillViewport(true);
        scrollView.setSmoothScrollingEnabled(false);
        scrollView.setOnScrollChangeListener(new ScrollSyncListener(this, scrollView));
        this.scroll = scrollView;
        ThemedUiFactory themedUiFactory11 = style;
        if (themedUiFactory11 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        LinearLayout content = themedUiFactory11.createRow();
        this.contentLayout = content;
        ScrollView scrollView2 = scroll;
        if (scrollView2 == null) {
            NullChecks.throwUninitialized("scroll");
            throw null;
        }

        scrollView2.addView(content);
        ScrollView scrollView3 = scroll;
        if (scrollView3 == null) {
            NullChecks.throwUninitialized("scroll");
            throw null;
        }

        // A height of 0 with weight 1 gives the scroll view all the space between the navigation
        // bar and the status text.
        root.addView(scrollView3, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        ScrollView scrollView4 = scroll;
        if (scrollView4 == null) {
            NullChecks.throwUninitialized("scroll");
            throw null;
        }

        scrollView4.getViewTreeObserver().addOnGlobalLayoutListener(new ChapterTabsLayoutListener(this));
        ThemedUiFactory themedUiFactory12 = style;
        if (themedUiFactory12 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        TextView textViewCreateStyledText = themedUiFactory12.createStyledText("\u6b63\u5728\u6253\u5f00\u2026", 14.0f, false);
        ThemedUiFactory themedUiFactory13 = style;
        if (themedUiFactory13 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        int paddingStart = themedUiFactory13.dp(20);
        ThemedUiFactory themedUiFactory14 = style;
        if (themedUiFactory14 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        int paddingEnd = themedUiFactory14.dp(20);
        ThemedUiFactory themedUiFactory15 = style;
        if (themedUiFactory15 == null) {
            NullChecks.throwUninitialized("style");
            throw null;
        }

        textViewCreateStyledText.setPadding(paddingStart, 0, paddingEnd, themedUiFactory15.dp(8));
        ApiRequests.hideIfEmpty(textViewCreateStyledText);
        this.statusText = textViewCreateStyledText;
        root.addView(textViewCreateStyledText);
        setContentView(root);
        // The worker job starts here; the onResume that follows finds scheduled already true and
        // queues nothing more.
        scheduleSave();
    }

    @Override
    public final void onDestroy() {
        // shutdown lets an already queued job finish but accepts no new ones. Clearing the handler
        // keeps anything posted to the main thread from running against a destroyed activity.
        worker.shutdown();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        resumed = false;
        // Cancels a pending saveTask and saves synchronously instead. localStore is null only when
        // onCreate finished early, and then there is nothing to save.
        mainHandler.removeCallbacks(saveTask);
        if (localStore != null) {
            saveState();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // remoteStore is null only when onCreate gave up on its extras; otherwise this calls
        // scheduleSave, which does nothing while scheduled is true.
        if (remoteStore != null) {
            scheduleSave();
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        DEFAULT = 0;
    }
}
