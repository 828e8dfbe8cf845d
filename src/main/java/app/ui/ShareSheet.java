/*
 * Builds and drives a selection-mode share panel over one conversation. The constructor flattens
 * the items of every group into one list, preselects some keys, and builds a header with a count
 * label and three action buttons, plus a bar holding select-all and close. Selection lives in the
 * ordered key set. toggleSelection changes it, clears cached results, redraws through refreshUi
 * and notifies the change listener. export marks the panel busy, which blocks toggling and
 * disables buttons, then runs its action on a fresh single-thread executor. buildSelectionJson
 * turns the current selection into a payload of key/version pairs.
 */
package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import collections.CollectionAppends;
import collections.CollectionUtils2;
import collections.ListChunker;
import util.Lists;
import collections.Strings;
import currentAccount.AssistantStore;
import functions.Callback;
import common.AvatarOption;
import lang.PreviewViews;
import app.check.Intrinsics.Checks;
import style.RecordingStore;
import text.Prefixes;

public final class ShareSheet {
    public final Activity activity;
    public final ConversationRepository api;
    public final LedgerScope scope;
    public final JSONObject conversation;
    public final String title;
    public final ApiTask permission;
    public final MainActivityAction changeListener;
    public final MainActivityAction exportListener;
    public final ThemedUiFactory ui;
    /**
     * Items from all groups in group order. Their "key" values identify items throughout the
     * class.
     */
    public final ArrayList items;
    /**
     * Selected item keys in insertion order.
     */
    public final LinkedHashSet selected;
    public final LinearLayout header;
    public final LinearLayout actionBar;
    public final TextView countLabel;
    public final Button selectAllButton;
    public final ArrayList actionButtons;
    /**
     * True while an export is running. It blocks export and toggleSelection and disables the
     * select-all and action buttons.
     */
    public boolean busy;
    /**
     * Chooses the label of the second action button. It is reset whenever the selection changes.
     */
    public boolean copied;
    /**
     * This and pendingTask are cleared on every selection change so results built for an older
     * selection are dropped.
     */
    public JSONObject pendingRequest;
    public AvatarOption pendingTask;

    /**
     * Requires a conversation with a "groups" array whose entries each hold an "items" array. A
     * missing array surfaces as JSONException.
     */
    public ShareSheet(Activity activity, ConversationRepository conversationRepository, LedgerScope ledgerScope, JSONObject jSONObject, String str, String str2, String str3, ApiTask apiTask, MainActivityAction mainActivityAction, MainActivityAction mainActivityAction2) throws JSONException {
        Checks.checkNotNullParameter("activity", activity);
        Checks.checkNotNullParameter("api", conversationRepository);
        Checks.checkNotNullParameter("scope", ledgerScope);
        Checks.checkNotNullParameter("title", str3);
        this.activity = activity;
        this.api = conversationRepository;
        this.scope = ledgerScope;
        this.conversation = jSONObject;
        this.title = str3;
        this.permission = apiTask;
        this.changeListener = mainActivityAction;
        this.exportListener = mainActivityAction2;
        ThemedUiFactory themedUiFactory = new ThemedUiFactory(activity, (JSONObject) null);
        this.ui = themedUiFactory;
        ArrayList<JSONObject> objectList = Strings.getObjectList("groups", "getJSONArray(...)", jSONObject);
        ArrayList<JSONObject> arrayList = new ArrayList<>();
        for (JSONObject jSONObject2 : objectList) {
            JSONArray jSONArray = jSONObject2.getJSONArray("items");
            Checks.checkNotNullExpressionValue("getJSONArray(...)", jSONArray);
            CollectionAppends.addAll(AssistantUtils.toJsonObjectList(jSONArray), arrayList);
        }
        this.items = arrayList;
        this.selected = new LinkedHashSet();
        this.header = themedUiFactory.createRow();
        this.actionBar = new LinearLayout(activity);
        TextView textviewcreatetextwithdefaults = ThemedUiFactory.createTextWithDefaults(themedUiFactory, "", 14.0f, 4);
        ApiRequests.makeTextNonInteractive(textviewcreatetextwithdefaults);
        textviewcreatetextwithdefaults.setSingleLine(false);
        textviewcreatetextwithdefaults.setMaxLines(2);
        this.countLabel = textviewcreatetextwithdefaults;
        this.selectAllButton = themedUiFactory.createButton(new OperationTask(this, 0), "全选", false);
        this.actionButtons = new ArrayList();
        // Preselection. If an artifact id is given, the item keyed "artifact:" plus that id in any
        // group is selected. Otherwise every non-user item in the group whose id equals str is
        // selected. For example, str "g1" selects the assistant items of group g1. If both are
        // null, nothing matches.
        for (JSONObject jSONObject3 : (ArrayList<JSONObject>) Strings.getObjectList("groups", "getJSONArray(...)", this.conversation)) {
            for (JSONObject jSONObject4 : (ArrayList<JSONObject>) Strings.getObjectList("items", "getJSONArray(...)", jSONObject3)) {
                if (str2 != null) {
                    if (AssistantUtils.optStringOrEmpty("key", jSONObject4).equals("artifact:".concat(str2))) {
                        this.selected.add(AssistantUtils.optStringOrEmpty("key", jSONObject4));
                    }
                } else if (AssistantUtils.optStringOrEmpty("id", jSONObject3).equals(str) && !AssistantUtils.optStringOrEmpty("role", jSONObject4).equals("user")) {
                    String strOptStringOrEmpty = AssistantUtils.optStringOrEmpty("key", jSONObject4);
                    selected.add(strOptStringOrEmpty);
                }
            }
        }
        // 16 is Gravity.CENTER_VERTICAL.
        actionBar.setGravity(16);
        actionBar.setPadding(themedUiFactory.dp(18), themedUiFactory.dp(4), themedUiFactory.dp(16), themedUiFactory.dp(4));
        actionBar.setMinimumHeight(themedUiFactory.dp(56));
        Button button = this.selectAllButton;
        button.setBackground(null);
        button.setPadding(0, 0, 0, 0);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        ((RecordingStore) themedUiFactory.fourth).apply(button, "ui", false);
        actionBar.addView(button, new LinearLayout.LayoutParams(-2, themedUiFactory.dp(44)));
        // A zero-width spacer with weight 1 absorbs the free space, pushing the close button to
        // the right edge.
        actionBar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1.0f));
        View viewCreateIconButton = AssistantUtils.createIconButton(themedUiFactory, "close", "关闭分享", new OperationTask(this, 1));
        viewCreateIconButton.setContentDescription("取消分享");
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(themedUiFactory.resolveColor("surface"));
        gradientDrawable.setStroke(themedUiFactory.dp(1), themedUiFactory.resolveColor("line"));
        viewCreateIconButton.setBackground(gradientDrawable);
        actionBar.addView(viewCreateIconButton, new LinearLayout.LayoutParams(themedUiFactory.dp(44), themedUiFactory.dp(44)));
        LinearLayout linearLayout = this.header;
        linearLayout.setPadding(themedUiFactory.dp(24), themedUiFactory.dp(14), themedUiFactory.dp(24), themedUiFactory.dp(10));
        LinearLayout linearLayout2 = this.header;
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        int iResolveColor = themedUiFactory.resolveColor("surface");
        gradientDrawable2.setColor(iResolveColor);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded. Each value is converted from dp before use.
        float[] fArr = {26.0f, 26.0f, 26.0f, 26.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        ArrayList arrayList2 = new ArrayList(8);
        for (int i = 0; i < 8; i++) {
            arrayList2.add(Float.valueOf(themedUiFactory.dp((int) fArr[i])));
        }
        float[] floatArray = ListChunker.toFloatArray(arrayList2);
        gradientDrawable2.setCornerRadii(floatArray);
        gradientDrawable2.setStroke(themedUiFactory.dp(1), themedUiFactory.resolveColor("line"));
        linearLayout2.setBackground(gradientDrawable2);
        this.header.setElevation(themedUiFactory.dp(4));
        TextView textView = this.countLabel;
        textView.setGravity(17);
        textView.setTextColor(themedUiFactory.resolveColor("ink"));
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(-1, -2);
        countParams.bottomMargin = themedUiFactory.dp(14);
        this.header.addView(textView, countParams);
        LinearLayout linearLayout3 = new LinearLayout(this.activity);
        linearLayout3.setGravity(17);
        // Each tuple holds a label, an icon name and a task. The "more" icon uses the accent
        // colour on a surface-selected circle, "photo" uses on-accent on chart-3, and "link" uses
        // on-accent on accent.
        for (PreviewViews previewViews : (List<PreviewViews>) Lists.asList(new PreviewViews("生成图片", "photo", new OperationTask(this, 2)), new PreviewViews("复制链接", "link", new OperationTask(this, 3)), new PreviewViews("更多分享", "more", new OperationTask(this, 4)))) {
            String str4 = (String) previewViews.first;
            String str5 = (String) previewViews.second;
            AssistantStore assistantStore = (AssistantStore) previewViews.third;
            Button button2 = this.ui.createButton(new ActionDispatcher(7, assistantStore), str4, false);
            button2.setBackground(null);
            button2.setTextColor(this.ui.resolveColor("ink"));
            ((RecordingStore) this.ui.fourth).apply(button2, "note", false);
            button2.setCompoundDrawablePadding(this.ui.dp(8));
            String str6 = str5.equals("more") ? "accent" : "on-accent";
            ThemedUiFactory themedUiFactory2 = this.ui;
            Button button3 = button2;
            button3.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, new CircleBadgeDrawable(new IconDrawable(str5, themedUiFactory2.resolveColor(str6), themedUiFactory2.dp(24), 0.0f, 56), this.ui.resolveColor(str5.equals("more") ? "surface-selected" : str5.equals("photo") ? "chart-3" : "accent"), this.ui.dp(52)), (Drawable) null, (Drawable) null);
            button3.setPadding(0, 0, 0, 0);
            button3.setContentDescription(str4);
            // Buttons are added in the order photo, link, more. refreshUi depends on index 1 being
            // the link button.
            this.actionButtons.add(button2);
            linearLayout3.addView(button2, new LinearLayout.LayoutParams(0, this.ui.dp(80), 1.0f));
        }
        LinearLayout linearLayout4 = this.header;
        linearLayout4.addView(linearLayout3);
        // Runs once at the end so the count, select-all state and enabled states reflect the
        // preselection.
        refreshUi();
    }

    /**
     * Walks the view and all its descendants, binding each to the same key-bound click listener so
     * a tap anywhere in the row reaches it. Text selection and long-press are turned off so they
     * cannot take the tap instead.
     */
    public static final void installItemClick(ShareSheet shareSheet, String key, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextIsSelectable(false);
            textView.setMovementMethod(null);
        }
        view.setLongClickable(false);
        view.setOnLongClickListener(null);
        view.setOnClickListener(new ActionClickListener2(shareSheet, key, 0));
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                Checks.checkNotNullExpressionValue("getChildAt(...)", childAt);
                installItemClick(shareSheet, key, childAt);
            }
        }
    }

    /**
     * Returns the row unchanged for a key not in items. Otherwise it wraps the row in a horizontal
     * layout with a check button on the left and the content on the right.
     */
    public final View buildItemRow(LinearLayout linearLayout, String key) {
        Checks.checkNotNullParameter("key", key);
        if (!hasItem(key)) {
            return linearLayout;
        }
        installItemClick(this, key, linearLayout);
        LinearLayout linearLayout2 = new LinearLayout(this.activity);
        linearLayout2.setGravity(48);
        linearLayout2.setOrientation(0);
        ImageButton imageButton = new ImageButton(this.activity);
        imageButton.setBackground(null);
        ThemedUiFactory themedUiFactory = this.ui;
        imageButton.setPadding(themedUiFactory.dp(10), themedUiFactory.dp(10), themedUiFactory.dp(10), themedUiFactory.dp(10));
        // The check drawable and its spoken description are chosen once from the current
        // selection, so a row built earlier does not follow later toggles.
        imageButton.setImageDrawable(new CheckCircleDrawable(themedUiFactory.resolveColor(this.selected.contains(key) ? "accent" : "line-strong"), this.selected.contains(key)));
        imageButton.setContentDescription(((Prefixes.startsWith(key, "message:") ? "选择消息" : "选择成果").concat(this.selected.contains(key) ? "，已选择" : "，未选择")));
        imageButton.setOnClickListener(new ActionClickListener2(this, key, 1));
        Iterator it = this.items.iterator();
        JSONObject jSONObject = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            JSONObject jSONObject2 = (JSONObject) it.next();
            if (AssistantUtils.optStringOrEmpty("key", jSONObject2).equals(key)) {
                jSONObject = jSONObject2;
                break;
            }
        }
        // User rows and artifact rows centre the check button vertically. Other rows align it to
        // the top and pull it up 10 dp. User content also wraps its width instead of filling.
        boolean zAreEqual = Checks.areEqual(jSONObject != null ? AssistantUtils.optStringOrEmpty("role", jSONObject) : null, "user");
        FrameLayout frameLayout = new FrameLayout(this.activity);
        frameLayout.addView(imageButton, new FrameLayout.LayoutParams(themedUiFactory.dp(40), themedUiFactory.dp(40)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(themedUiFactory.dp(48), themedUiFactory.dp(40));
        layoutParams.gravity = zAreEqual || Prefixes.startsWith(key, "artifact:") ? 16 : 48;
        layoutParams.topMargin = zAreEqual || Prefixes.startsWith(key, "artifact:") ? 0 : -themedUiFactory.dp(10);
        linearLayout2.addView(frameLayout, layoutParams);
        FrameLayout frameLayout2 = new FrameLayout(this.activity);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(zAreEqual ? -2 : -1, -2);
        // 8388613 is Gravity.END, so wrapped user content sits at the trailing edge.
        layoutParams2.gravity = 8388613;
        frameLayout2.addView(linearLayout, layoutParams2);
        linearLayout2.addView(frameLayout2, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return linearLayout2;
    }

    /**
     * A linear scan over items. An empty list or an unknown key returns false.
     */
    public final boolean hasItem(String str) {
        Checks.checkNotNullParameter("key", str);
        ArrayList arrayList = this.items;
        if (arrayList != null) {
            if (arrayList.isEmpty()) {
                return false;
            }
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (AssistantUtils.optStringOrEmpty("key", (JSONObject) it.next()).equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The selection array follows item order, not the order of clicks. Each entry carries only the
     * item's key and version.
     */
    public final JSONObject buildSelectionJson() throws JSONException {
        JSONObject jSONObjectPut = new JSONObject().put("conversationId", AssistantUtils.optStringOrEmpty("conversationId", conversation)).put("title", title);
        Iterable iterable = items;
        Collection arrayList = new ArrayList();
        for (Object obj : iterable) {
            if (selected.contains(AssistantUtils.optStringOrEmpty("key", (JSONObject) obj))) {
                arrayList.add(obj);
            }
        }
        ArrayList arrayList2 = new ArrayList(CollectionUtils2.sizeOrDefault(arrayList));
        for (JSONObject jSONObject : (List<JSONObject>) arrayList) {
            arrayList2.add(new JSONObject().put("key", AssistantUtils.optStringOrEmpty("key", jSONObject)).put("version", AssistantUtils.optStringOrEmpty("version", jSONObject)));
        }
        return jSONObjectPut.put("selection", new JSONArray((Collection<?>) arrayList2));
    }

    public final void export(AssistantStore action, Callback callback) {
        // Returns silently when an export is already running, permission is not granted, or
        // nothing is selected.
        if (busy || !((Boolean) permission.b()).booleanValue() || selected.isEmpty()) {
            return;
        }
        busy = true;
        refreshUi();
        // Each export gets its own executor. The executor is passed to the task along with the
        // action and callback.
        Executor executorServiceNewSingleThreadExecutor = Executors.newSingleThreadExecutor();
        executorServiceNewSingleThreadExecutor.execute(new UiActionTask(this, action, executorServiceNewSingleThreadExecutor, callback, 2));
    }

    public final void refreshUi() {
        boolean zIsEmpty;
        LinkedHashSet linkedHashSet = selected;
        // Select-all shows as checked only when selected and items have equal sizes and items is
        // non-empty. For example, 3 of 3 is checked and 0 of 0 is not.
        if (linkedHashSet.size() != items.size() || items.isEmpty()) {
            zIsEmpty = false;
        } else {
            zIsEmpty = true;
        }
        Button button = this.selectAllButton;
        button.setText("全选");
        CheckCircleDrawable checkCircleDrawable = new CheckCircleDrawable(this.ui.resolveColor(zIsEmpty ? "accent" : "line-strong"), zIsEmpty);
        checkCircleDrawable.setBounds(0, 0, this.ui.dp(20), this.ui.dp(20));
        button.setCompoundDrawables(checkCircleDrawable, null, null, null);
        button.setCompoundDrawablePadding(this.ui.dp(10));
        button.setEnabled(!busy);
        button.setContentDescription(zIsEmpty ? "全选，已选择" : "全选，未选择");
        // While busy the label shows a processing message; otherwise it shows the formatted
        // selection count.
        this.countLabel.setText(busy ? "正在处理…" : Strings.formatCount(linkedHashSet.size(), "已选择 ", " 项"));
        Iterator it = actionButtons.iterator();
        while (it.hasNext()) {
            ((Button) it.next()).setEnabled((busy || linkedHashSet.isEmpty()) ? false : true);
        }
        if (actionButtons.size() > 1) {
            ((Button) actionButtons.get(1)).setText(copied ? "已复制" : "复制链接");
        }
    }

    public final void toggleSelection(String key) {
        Checks.checkNotNullParameter("key", key);
        if (busy || !((Boolean) permission.b()).booleanValue() || !hasItem(key)) {
            return;
        }
        // add returns false for a key already present, so a second toggle removes it.
        if (!selected.add(key)) {
            selected.remove(key);
        }
        pendingTask = null;
        pendingRequest = null;
        copied = false;
        refreshUi();
        // Listeners are notified only after the UI has been redrawn for the new selection.
        changeListener.run();
    }
}
