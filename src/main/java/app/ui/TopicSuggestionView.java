/*
 * Builds a collapsible topic-suggestion panel: a clickable header with a chevron, above a card
 * body that holds a refresh button, a list of suggestion rows and a status line. A request
 * carrying a request id, session id and time zone is passed to api.a, and onResponse applies the
 * result only if the generation counter still matches. resetState bumps that counter to void
 * callbacks already in flight. A "preparing" state re-polls through the main handler, a first
 * "stale" state refetches once, and other states update the entries, currentResponse or
 * pendingResponse before renderView redraws. reportShown passes a "shown" event to api.a at most
 * once per response id, guarded by fetchInFlight.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovel.mobile.MainActivity;

import app.dispatch.DispatchTask;
import style.RecordingStore;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopicSuggestionView extends LinearLayout {
    /** Read into unused locals only, to run this class's static initialiser first; never set. */
    public static int DEFAULT_INDEX;

    /**
     * Reused by fetchTopics until cleared, so repeated calls within one request carry the same id;
     * cleared when a response settles, on a stale retry and on expiry.
     */
    public String requestId;
    public final ThemedUiFactory style;
    public final ApiRequestHandler api;
    public final MainActivityCallbacks telemetry;
    public final Handler mainHandler;
    /**
     * Each posted task and api callback captures this value; a mismatch on return means the work
     * is out of date and is dropped.
     */
    public int generation;
    public final String sessionId;
    /**
     * Holds a List of JSONObject entries, starting as EmptyList; every reader casts it to
     * Collection, List or Iterable.
     */
    public Object entries;

    public JSONObject currentResponse;
    /**
     * A non-empty response that arrived while keepCurrent was set, parked so the displayed rows do
     * not change under the user.
     */
    public JSONObject pendingResponse;
    public String selectedId;
    public boolean loading;
    public boolean refreshing;
    /**
     * When true, a "preparing" re-poll waits 2000 ms instead of 500 ms and a new non-empty
     * response goes to pendingResponse; refresh sets it false.
     */
    public boolean keepCurrent;
    public boolean showRetry;
    public boolean available;
    public boolean expanded;
    public boolean recommendationEnabled;
    public boolean initialLoadPending;
    public String statusMessage;
    /**
     * Response ids already checked by reportShown; a response whose id is in this set gets no
     * further "shown" event.
     */
    public final LinkedHashSet shownIds;
    public boolean fetchInFlight;
    /**
     * Only the callback from the latest reportShown call made while an event is outstanding is
     * kept; earlier ones are overwritten.
     */
    public ProjectTask pendingCallback;
    /**
     * Allows exactly one automatic refetch on a "stale" state; refresh resets it to 0.
     */
    public int staleRetryCount;
    public final LinearLayout header;
    public final ImageView chevron;
    public final LinearLayout body;
    public final LinearLayout chipContainer;
    public final LinearLayout refreshButton;
    public final TextView refreshLabel;
    public final TextView statusText;
    public ObjectAnimator refreshAnimator;
    /**
     * Compared in renderView so rows are rebuilt only when entries, selection or the empty-loading
     * flag change.
     */
    public String lastRenderKey;
    public Function0 onResize;

    /**
     * The panel starts hidden: available is false until setAvailable(true), and the whole view is
     * set GONE at the end.
     */
    public TopicSuggestionView(MainActivity context, ThemedUiFactory ui, ApiRequestHandler api, MainActivityCallbacks telemetry) throws JSONException {
        super(context);
        this.style = ui;
        this.api = api;
        this.telemetry = telemetry;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        this.mainHandler = mainHandler;
        String sessionId = UUID.randomUUID().toString();
        this.sessionId = sessionId;
        this.entries = EmptyList.INSTANCE;
        this.expanded = true;
        this.recommendationEnabled = true;
        this.initialLoadPending = true;
        this.statusMessage = "";
        this.shownIds = new LinkedHashSet();
        this.header = new LinearLayout(context);
        this.chevron = new ImageView(context);
        this.body = new LinearLayout(context);
        this.chipContainer = new LinearLayout(context);
        this.refreshButton = new LinearLayout(context);
        this.refreshLabel = new TextView(context);
        this.statusText = new TextView(context);
        // Orientation 1 is vertical; gravity 17 below is center.
        setOrientation(1);
        setContentDescription("话题建议");
        LinearLayout header = this.header;
        header.setGravity(17);
        header.setMinimumHeight(ui.dp(44));
        header.setPadding(ui.dp(12), ui.dp(6), ui.dp(12), ui.dp(6));
        header.setBackground(createCardBackground("accent-soft", 9.0f));
        header.setClickable(true);
        header.setFocusable(true);
        header.setContentDescription("看看可以做什么");
        ImageView icon = createIcon(16, "sparkles", "accent-ink");
        TextView statusText = this.statusText;
        LinearLayout chipContainer = this.chipContainer;
        header.addView(icon, new LinearLayout.LayoutParams(ui.dp(16), ui.dp(16)));
        TextView label = createLabel("看看可以做什么", "topicTrigger", "accent-ink");
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
        labelParams.setMarginStart(ui.dp(8));
        labelParams.setMarginEnd(ui.dp(8));
        header.addView(label, labelParams);
        ImageView imageView = this.chevron;
        RecordingStore recordingStore = (RecordingStore) ui.fourth;
        // getJSONObject throws JSONException when "topicIcons" is absent, which is why the
        // constructor declares it; a missing "down" path falls back to an empty array.
        JSONArray optJSONArray2 = ((JSONObject) recordingStore.config).getJSONObject("topicIcons").optJSONArray("down");
        if (optJSONArray2 == null) {
            optJSONArray2 = new JSONArray();
        }
        imageView.setImageDrawable(new PathIcon(optJSONArray2, ui.resolveColor("accent-ink"), ui.dp(16)));
        header.addView(imageView, new LinearLayout.LayoutParams(ui.dp(16), ui.dp(16)));
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-2, -2);
        headerParams.gravity = 1;
        addView(header, headerParams);
        LinearLayout body = this.body;
        body.setOrientation(1);
        body.setBackground(createCardBackground("surface", 14.0f));
        body.setPadding(ui.dp(14), ui.dp(10), ui.dp(14), ui.dp(12));
        // The body starts GONE, but the renderView call at the end makes it visible because
        // expanded starts true.
        body.setVisibility(8);
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(-1, -2);
        bodyParams.topMargin = ui.dp(16);
        addView(body, bodyParams);
        LinearLayout adviceRow = new LinearLayout(context);
        adviceRow.setGravity(16);
        adviceRow.setMinimumHeight(ui.dp(44));
        adviceRow.addView(createLabel("话题建议", "topicAction", "muted"), new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.refreshButton.setGravity(17);
        this.refreshButton.setMinimumHeight(ui.dp(44));
        this.refreshButton.setClickable(true);
        this.refreshButton.setFocusable(true);
        this.refreshButton.addView(createIcon(14, "refresh", "muted"), new LinearLayout.LayoutParams(ui.dp(14), ui.dp(14)));
        recordingStore.applyTextStyle(this.refreshLabel, "topicAction", false);
        this.refreshLabel.setTextColor(ui.resolveColor("muted"));
        LinearLayout.LayoutParams refreshLabelParams = new LinearLayout.LayoutParams(-2, -2);
        refreshLabelParams.setMarginStart(ui.dp(6));
        this.refreshButton.addView(this.refreshLabel, refreshLabelParams);
        adviceRow.addView(this.refreshButton);
        body.addView(adviceRow);
        chipContainer.setOrientation(1);
        body.addView(chipContainer);
        recordingStore.applyTextStyle(statusText, "topicAction", false);
        statusText.setTextColor(ui.resolveColor("muted"));
        statusText.setGravity(1);
        body.addView(statusText, new LinearLayout.LayoutParams(-1, -2));
        this.header.setOnClickListener(new PanelClickListener(0, this));
        this.refreshButton.setOnClickListener(new PanelClickListener(1, this));
        // The panel stays GONE until recommendationEnabled and available are both true; see
        // setAvailable and setRecommendationEnabled.
        setVisibility(8);
        renderView(false);
    }

    // A missing or unparsable expiry counts as expired.
    public static boolean isExpired(JSONObject response) {
        // Instant.parse accepts only an ISO-8601 instant such as a value ending in Z; any other
        // form throws and lands in the catch.
        try {
            return Instant.parse(response.getString("expiresAt")).isBefore(Instant.now());
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * A result from an older generation is ignored entirely, including any state, so calls made
     * after resetState cannot revive cancelled work.
     */
    public final void onResponse(int generation, String error, JSONObject response) {
        if (generation != this.generation) {
            return;
        }
        if (error == null && response != null) {
            if (AssistantUtils.optStringOrEmpty("state", response).equals("preparing")) {
                // The same generation and response go into the posted task, so a resetState before
                // it runs makes the re-poll a no-op.
                this.mainHandler.postDelayed(new DispatchTask(generation, this, response, 9), this.keepCurrent ? 2000L : 500L);
                return;
            }
            if (AssistantUtils.optStringOrEmpty("state", response).equals("stale")) {
                int retryCount = this.staleRetryCount;
                // Only the first stale result refetches; clearing requestId first makes
                // fetchTopics generate a fresh UUID. A second stale result falls through to the
                // clearing branch below.
                if (retryCount == 0) {
                    this.staleRetryCount = retryCount + 1;
                    this.requestId = null;
                    fetchTopics(generation);
                    return;
                }
            }
            this.requestId = null;
            this.loading = false;
            this.refreshing = false;
            // Removes every pending runnable on this handler, including the 3 s and 60 s tasks
            // posted by refresh.
            this.mainHandler.removeCallbacksAndMessages(null);
            String state = AssistantUtils.optStringOrEmpty("state", response);
            if (state.equals("stale")) {
                this.currentResponse = null;
                this.entries = EmptyList.INSTANCE;
                this.showRetry = true;
                this.statusMessage = "企业情况已更新，请重试";
            } else if (state.equals("failed")) {
                this.showRetry = true;
                this.statusMessage = "暂时未能准备新话题，请重试";
            } else {
                JSONArray entriesArray = response.optJSONArray("entries");
                List entries = entriesArray != null ? AssistantUtils.toJsonObjectList(entriesArray) : null;
                if (entries == null) {
                    entries = EmptyList.INSTANCE;
                }
                // An empty result never replaces existing entries; it is stored as currentResponse
                // only when nothing was stored, so its id can still be used.
                if (entries.isEmpty()) {
                    if (this.currentResponse == null) {
                        this.currentResponse = response;
                    }
                    this.statusMessage = "暂时没有更多合适的话题";
                } else {
                    if (this.keepCurrent && !((Collection) this.entries).isEmpty()) {
                        this.pendingResponse = response;
                    } else {
                        this.currentResponse = response;
                        this.entries = entries;
                    }
                    this.statusMessage = "";
                }
            }
            renderView(false);
            // Passing null means no continuation; a "shown" event may go out for the newly applied
            // set.
            reportShown(null);
            return;
        }
        // Reached on an error or a null response; the current entries stay as they are.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.loading = false;
        this.refreshing = false;
        this.showRetry = true;
        this.statusMessage = "暂时未能准备新话题，请重试";
        renderView(false);
    }

    /**
     * The radius is truncated to an int before dp conversion, so 9.5f would become 9 dp.
     */
    public final GradientDrawable createCardBackground(String fill, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(this.style.resolveColor(fill));
        int cornerRadius = (int) radius;
        drawable.setCornerRadius(this.style.dp(cornerRadius));
        drawable.setStroke(this.style.dp(1), this.style.resolveColor("line"));
        return drawable;
    }

    /**
     * Clears only request and animation state; currentResponse and entries survive, and callers
     * clear them when needed. Setting initialLoadPending makes the next loadIfReady re-check
     * expiry.
     */
    public final void resetState() {
        // Every callback and posted task holding the old value now fails its generation check.
        this.generation++;
        this.mainHandler.removeCallbacksAndMessages(null);
        ObjectAnimator objectAnimator = this.refreshAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        this.loading = false;
        this.refreshing = false;
        this.initialLoadPending = true;
        this.pendingResponse = null;
        this.fetchInFlight = false;
        this.pendingCallback = null;
    }

    public final ImageView createIcon(int size, String name, String color) {
        try {
            ImageView imageView = new ImageView(getContext());
            RecordingStore recordingStore = (RecordingStore) this.style.fourth;
            JSONArray optJSONArray2 = ((JSONObject) recordingStore.config).getJSONObject("topicIcons").optJSONArray(name);
            if (optJSONArray2 == null) {
                optJSONArray2 = new JSONArray();
            }
            imageView.setImageDrawable(new PathIcon(optJSONArray2, this.style.resolveColor(color), this.style.dp(size)));
            // Value 2 marks the icon as not important for accessibility, so screen readers skip it
            // and read the row's content description.
            imageView.setImportantForAccessibility(2);
            return imageView;
        } catch (Throwable thrown) {
            // Converts a checked JSONException from the config lookup into an unchecked throw of
            // the same object.
            throw rethrow(thrown);
        }
    }

    // Sends a "shown" event once per suggestion set; otherwise runs the callback right away.
    public final void reportShown(ProjectTask callback) {
        try {
            // While an earlier event is outstanding, no second event starts; the callback is
            // stored for later instead.
            if (this.fetchInFlight) {
                this.pendingCallback = callback;
                return;
            }
            JSONObject current = this.currentResponse;
            String responseId = current != null ? AssistantUtils.optStringOrEmpty("id", current) : null;
            // An event needs an expanded, enabled, available, attached panel with a response id
            // and at least one entry, and the id must not be in shownIds.
            if (this.expanded && this.recommendationEnabled && this.available && isAttachedToWindow() && responseId != null
                    && !((List) this.entries).isEmpty() && !this.shownIds.contains(responseId)) {
                this.fetchInFlight = true;
                int currentGeneration = this.generation;
                String path = "/v1/topic-suggestions/" + responseId + "/events";
                JSONObject event = new JSONObject().put("kind", "shown");
                Object currentEntries = this.entries;
                // Entry ids are collected in display order, for example entries with ids a and b
                // give entryIds ["a","b"].
                ArrayList ids = new ArrayList<>(((Collection) currentEntries).size());
                Iterator it = ((Iterable) currentEntries).iterator();
                while (it.hasNext()) {
                    ids.add(AssistantUtils.optStringOrEmpty("id", (JSONObject) it.next()));
                }
                JSONObject eventBody = event.put("entryIds", new JSONArray(ids));
                // The callback receives the generation, response id and caller's continuation, so
                // the continuation runs after the event completes rather than now.
                ChatResultCallback shownCallback = new ChatResultCallback(currentGeneration, this, responseId, callback);
                this.api.a(path, eventBody, shownCallback);
                return;
            }
            // When no event is needed, the continuation runs synchronously on this call.
            if (callback != null) {
                callback.invoke();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void refresh() {
        // The refreshing flag blocks overlapping refreshes, and renderView also disables the
        // button while it is set.
        if (this.recommendationEnabled && this.available && !this.refreshing) {
            JSONObject pending = this.pendingResponse;
            // An expired parked response is dropped so its id is not handed to the continuation.
            if (pending != null && isExpired(pending)) {
                this.pendingResponse = null;
            }
            JSONObject nextPending = this.pendingResponse;
            String pendingId = nextPending != null ? AssistantUtils.optStringOrEmpty("id", nextPending) : null;
            this.loading = true;
            this.refreshing = true;
            this.keepCurrent = false;
            this.showRetry = false;
            this.staleRetryCount = 0;
            this.statusMessage = "";
            renderView(false);
            int currentGeneration = this.generation;
            // Two timed tasks at 3 s and 60 s carry this generation; a settled response removes
            // both through removeCallbacksAndMessages.
            this.mainHandler.postDelayed(new DelayedTopicTask(currentGeneration, 0, this), 3000L);
            this.mainHandler.postDelayed(new DelayedTopicTask(currentGeneration, 1, this), 60000L);
            // The refresh continues through reportShown, so any "shown" event for the current set
            // is sent, or awaited, before the ProjectTask runs.
            reportShown(new ProjectTask(pendingId, this, currentGeneration, 4));
        }
    }

    public final Function0 getOnResize() {
        return this.onResize;
    }

    /**
     * With notifyResize, onResize runs before any view changes in this call.
     */
    public final void renderView(boolean notifyResize) {
        int i;
        if (notifyResize) {
            Function0 action = this.onResize;
            if (action != null) {
                action.invoke();
            }
        }
        LinearLayout linearLayout = this.body;
        // Visibility 0 is VISIBLE and 8 is GONE; the chevron turns 180 degrees when expanded.
        if (this.expanded) {
            i = 0;
        } else {
            i = 8;
        }
        linearLayout.setVisibility(i);
        float f = 180.0f;
        if (!this.expanded) {
            f = 0.0f;
        }
        this.chevron.setRotation(f);
        this.header.setStateDescription(this.expanded ? "已展开" : "已收起");
        // Loading takes priority over retry, which takes priority over the default label.
        String text = this.loading ? "准备中" : this.showRetry ? "重试" : "换一组";
        this.refreshLabel.setText(text);
        this.refreshButton.setContentDescription(this.refreshLabel.getText());
        this.refreshButton.setEnabled(!this.refreshing);
        // The spinner is always stopped and its icon reset to 0 degrees, so a finished load never
        // leaves the icon at an odd angle.
        ObjectAnimator objectAnimator = this.refreshAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        this.refreshButton.getChildAt(0).setRotation(0.0f);
        // Spins only when system animations are enabled: one turn per 1400 ms, repeating forever
        // (-1) with no easing.
        if (this.loading && ValueAnimator.areAnimatorsEnabled()) {
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.refreshButton.getChildAt(0), "rotation", 0.0f, 360.0f);
            ofFloat.setDuration(1400L);
            ofFloat.setRepeatCount(-1);
            ofFloat.setInterpolator(new LinearInterpolator());
            ofFloat.start();
            this.refreshAnimator = ofFloat;
        }
        // For entries [{"id":"a"}], no selection and not loading, the key is
        // [{"id":"a"}]:null:false; an equal key skips the costly row rebuild.
        String key = new JSONArray((Collection) this.entries) + ":" + this.selectedId + ":" + (this.loading && ((List) this.entries).isEmpty());
        if (!Intrinsics.areEqual(this.lastRenderKey, key)) {
            this.lastRenderKey = key;
            LinearLayout linearLayout2 = this.chipContainer;
            linearLayout2.removeAllViews();
            // Only these icon names are accepted; any other or missing icon value falls back to
            // "file".
            Map<String, String> iconMap = MapsKt.mapOf(new Pair<>("search", "search"), new Pair<>("database", "database"), new Pair<>("calendar", "calendar"), new Pair<>("help", "help"), new Pair<>("chart", "chart"), new Pair<>("table", "table"), new Pair<>("file", "file"), new Pair<>("calculator", "calculator"), new Pair<>("wallet", "wallet"), new Pair<>("check", "check"));
            Iterator it = ((Iterable) this.entries).iterator();
            while (it.hasNext()) {
                JSONObject entry = (JSONObject) it.next();
                boolean selected = Intrinsics.areEqual(this.selectedId, AssistantUtils.optStringOrEmpty("id", entry));
                String ink = selected ? "accent-ink" : "ink";
                LinearLayout row = new LinearLayout(getContext());
                row.setGravity(16);
                row.setMinimumHeight(this.style.dp(48));
                row.setPadding(this.style.dp(10), this.style.dp(8), this.style.dp(10), this.style.dp(8));
                row.setClickable(true);
                row.setFocusable(true);
                row.setSelected(selected);
                row.setContentDescription(AssistantUtils.optStringOrEmpty("title", entry));
                GradientDrawable backgroundDrawable = new GradientDrawable();
                // Color 0 is fully transparent, so only the selected row shows a tinted
                // background.
                backgroundDrawable.setColor(selected ? this.style.resolveColor("accent-soft") : 0);
                backgroundDrawable.setCornerRadius(this.style.dp(8));
                row.setBackground(backgroundDrawable);
                // The entry object goes into the click listener; this code does not change
                // selectedId itself.
                row.setOnClickListener(new ClickListener(this, entry, 13));
                String iconKey = iconMap.get(AssistantUtils.optStringOrEmpty("icon", entry));
                if (iconKey == null) {
                    iconKey = "file";
                }
                row.addView(createIcon(16, iconKey, selected ? "accent-ink" : "muted"), new LinearLayout.LayoutParams(this.style.dp(16), this.style.dp(16)));
                TextView topicLabel = createLabel(AssistantUtils.optStringOrEmpty("title", entry), "topic", ink);
                LinearLayout.LayoutParams topicParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                topicParams.setMarginStart(this.style.dp(11));
                row.addView(topicLabel, topicParams);
                if (selected) {
                    ImageView checkIcon = createIcon(16, "check", "accent-ink");
                    LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(this.style.dp(16), this.style.dp(16));
                    checkParams.setMarginStart(this.style.dp(8));
                    row.addView(checkIcon, checkParams);
                }
                linearLayout2.addView(row, new LinearLayout.LayoutParams(-1, -2));
            }
            // Placeholder bars appear only while loading with no entries, so a refresh over
            // existing rows keeps those rows.
            if (this.loading && ((List) this.entries).isEmpty()) {
                Iterator it2 = ArraysKt.asList(new Float[]{0.7f, 0.84f, 0.58f}).iterator();
                while (it2.hasNext()) {
                    float progress = ((Number) it2.next()).floatValue();
                    LinearLayout placeholder = new LinearLayout(getContext());
                    placeholder.setGravity(16);
                    placeholder.setPadding(this.style.dp(10), 0, this.style.dp(10), 0);
                    View skeleton = new View(getContext());
                    GradientDrawable skeletonDrawable = new GradientDrawable();
                    skeletonDrawable.setColor(this.style.resolveColor("surface-subtle"));
                    skeletonDrawable.setCornerRadius(this.style.dp(4));
                    skeleton.setBackground(skeletonDrawable);
                    // The weights split the row width, for example 0.84 gives a bar over 84% of
                    // the width and an empty spacer over the remaining 16%.
                    placeholder.addView(skeleton, new LinearLayout.LayoutParams(0, this.style.dp(18), progress));
                    placeholder.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1 - progress));
                    linearLayout2.addView(placeholder, new LinearLayout.LayoutParams(-1, this.style.dp(42)));
                }
            }
        }
        this.statusText.setText(this.statusMessage);
        // The status line is GONE whenever the message is empty, so it takes no space.
        this.statusText.setVisibility(this.statusMessage.length() != 0 ? 0 : 8);
    }

    public final void fetchTopics(int requestGeneration) {
        try {
            // A stale generation, for example from a delayed re-poll after resetState, makes this
            // a no-op.
            if (requestGeneration != this.generation) {
                return;
            }
            String id = this.requestId;
            if (id == null) {
                id = UUID.randomUUID().toString();
            }
            this.requestId = id;
            JSONObject request = new JSONObject().put("requestId", this.requestId).put("sessionId", this.sessionId)
                    .put("timeZone", TimeZone.getDefault().getID());
            // The callback carries the requesting generation so onResponse can drop late results.
            ResultCallback3 callback = new ResultCallback3(requestGeneration, 2, this);
            this.api.a("/v1/topic-suggestions", request, callback);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void loadIfReady() {
        // Nothing loads until the panel is attached, enabled, available and expanded.
        if (isAttachedToWindow() && this.recommendationEnabled && this.available && this.expanded) {
            // Only the first pass after construction or resetState checks expiry; later passes go
            // straight to reportShown.
            if (this.initialLoadPending) {
                this.initialLoadPending = false;
                JSONObject current = this.currentResponse;
                if (current != null && isExpired(current)) {
                    this.currentResponse = null;
                    this.entries = EmptyList.INSTANCE;
                    this.requestId = null;
                }
                if (this.currentResponse == null) {
                    // refresh calls reportShown itself, hence the early return.
                    refresh();
                    return;
                }
            }
            reportShown(null);
        }
    }

    public final TextView createLabel(String text, String style, String colorName) {
        TextView label = new TextView(getContext());
        label.setText(text);
        RecordingStore recordingStore = (RecordingStore) this.style.fourth;
        ThemedUiFactory themedUiFactory = this.style;
        recordingStore.applyTextStyle(label, style, false);
        label.setTextColor(themedUiFactory.resolveColor(colorName));
        return label;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadIfReady();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Only the spinner stops; generation is unchanged, so results that arrive while detached
        // are still applied.
        ObjectAnimator objectAnimator = this.refreshAnimator;
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public final void setAvailable(boolean available) {
        // Repeated calls with the same value do nothing, so no reset, redraw or load happens.
        if (this.available == available) {
            return;
        }
        this.available = available;
        if (!available) {
            // Becoming unavailable voids work in flight but keeps the last entries for when the
            // panel returns.
            resetState();
        }
        setVisibility((this.recommendationEnabled && this.available) ? 0 : 8);
        renderView(false);
        // Becoming available while attached and expanded can start the first load.
        loadIfReady();
    }

    public final void setOnResize(Function0 action) {
        this.onResize = action;
    }

    public final void setRecommendationEnabled(boolean enabled) {
        if (this.recommendationEnabled == enabled) {
            return;
        }
        this.recommendationEnabled = enabled;
        // Disabling clears the content and restores the expanded default, so re-enabling starts
        // from an empty, expanded panel.
        if (!enabled) {
            resetState();
            this.currentResponse = null;
            this.entries = EmptyList.INSTANCE;
            this.statusMessage = "";
            this.showRetry = false;
            this.expanded = true;
        }
        setVisibility((this.recommendationEnabled && this.available) ? 0 : 8);
        renderView(false);
        loadIfReady();
    }

    // Lets checked JSON exceptions pass through methods that do not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
