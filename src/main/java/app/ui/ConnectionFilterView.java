/*
 * Builds a settings panel that lists SMS connections: a scrollable row of platform tabs, a search
 * field, a summary line and the connection rows below. The connections field holds the data.
 * collectPlatforms groups it by each platform's group key, and rebuildFilters turns those groups
 * into tabs and checks that the selected tab still exists. refreshList filters by the selected tab
 * and the query, then draws the rows with a load-more footer. Both rebuild methods read the shared
 * SmsConnectionListState (query, platform, limit), so after connections or state change they must
 * run again; the constructor only lays out empty containers.
 */
package app.ui;

import style.RecordingStore;
import tasks.DispatchRunnable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovel.mobile.SmsVerificationActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import comparator.ordering.SwitchableComparator;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionFilterView extends LinearLayout {

    public final ThemedUiFactory style;

    public final SmsConnectionListState state;

    public final SmsSettingsAction action;

    public final E0.a_2 sendOptions;

    /**
     * Holds the connection JSONObjects. It is read as an Iterable in collectPlatforms and
     * refreshList and as a List for the empty check, so anything assigned here must be a List of
     * JSONObject.
     */
    public Object connections;

    public final LinearLayout tabs;

    public final HorizontalScrollView tabScroll;

    public final EditText searchField;

    public final TextView summary;

    public final LinearLayout listContainer;

    public String searchText;

    public ConnectionFilterView(SmsVerificationActivity activity, ThemedUiFactory style, SmsConnectionListState state, SmsSettingsAction action, E0.a_2 sendOptions) {
        super(activity);
        this.style = style;
        this.state = state;
        this.action = action;
        this.sendOptions = sendOptions;
        this.connections = E0.v_2.a;
        this.tabs = new LinearLayout(activity);
        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(this.tabs);
        this.tabScroll = scrollView;
        this.searchField = new EditText(activity);
        // Mask 6 has the value-2 bit set, so the summary starts in the muted color whatever color
        // is passed.
        this.summary = ConnectionFilterView.createStyledText(this, "", null, 6);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(1);
        this.listContainer = list;
        this.searchText = "";
        this.setOrientation(1);
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(16);
        // Width 0 with weight 1 lets the tab strip take all the space the 32dp expand button
        // leaves.
        header.addView(this.tabScroll, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The expand button runs action code 0 of PlatformDialogTask; codes 1 and 2 are used by
        // the list footer.
        View expandButton = AssistantUtils.createIconButton(style, "chevron-down", "\u5c55\u5f00\u5168\u90e8\u5e73\u53f0", new PlatformDialogTask(this, 0));
        expandButton.setBackground(null);
        header.addView(expandButton, new LinearLayout.LayoutParams(style.dp(32), style.dp(48)));
        this.addView(header);
        View divider = new View(this.getContext());
        divider.setBackgroundColor(style.resolveColor("line"));
        // A height of 1 is in raw pixels, not dp, which gives a hairline divider.
        this.addView(divider, new LinearLayout.LayoutParams(-1, 1));
        EditText editText = this.searchField;
        ((RecordingStore) style.fourth).apply(editText, "settingsNote", false);
        editText.setTextColor(style.resolveColor("ink"));
        editText.setHintTextColor(style.resolveColor("muted"));
        editText.setBackground(style.createRoundedBackground("surface-subtle", "control"));
        editText.setPadding(style.dp(12), 0, style.dp(12), 0);
        editText.setSingleLine(true);
        // The saved query is set before the watcher is attached a few lines below, so restoring it
        // does not fire FieldWatcher.
        editText.setText(state.query);
        editText.setContentDescription("搜索店铺或账号");
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(new IconDrawable("search", style.resolveColor("muted"), style.dp(16), 0.0f, 56), null, null, null);
        editText.setCompoundDrawablePadding(style.dp(8));
        editText.addTextChangedListener(new FieldWatcher(8, this));
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(-1, style.dp(46));
        searchParams.topMargin = style.dp(16);
        this.addView(this.searchField, searchParams);
        LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(-1, -2);
        summaryParams.topMargin = style.dp(16);
        summaryParams.bottomMargin = style.dp(6);
        this.addView(this.summary, summaryParams);
        // The list container starts empty; refreshList fills it.
        this.addView(this.listContainer, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Builds a label through createLabel in the note style. Example: mask 6 gives 6 & 2 = 2, so
     * the color is always replaced by "muted"; mask 4 gives 4 & 2 = 0, so the caller's color is
     * kept.
     */
    public static TextView createStyledText(ConnectionFilterView view, String text, String color, int mask) {
        String defaultColor = "muted";
        // bit 2 of the mask selects the default color
        if((mask & 2) != 0) {
            color = defaultColor;
        }
        return view.createLabel(text, color, false);
    }

    /**
     * Adds a flat text button in the accent ink color. The 44dp minimum height keeps a usable
     * touch target, while a minimum width of 0 lets short labels stay narrow.
     */
    public static final void addActionButton(LinearLayout layout, ConnectionFilterView view, String text, Q0.a_2 onClick) {
        Button button = view.style.createButton(onClick, text, false);
        button.setBackground(null);
        ThemedUiFactory style = view.style;
        ((RecordingStore) style.fourth).apply(button, "settingsNote", false);
        button.setTextColor(style.resolveColor("accent-ink"));
        button.setPadding(style.dp(8), 0, style.dp(8), 0);
        button.setMinimumHeight(style.dp(44));
        button.setMinimumWidth(0);
        layout.addView(button);
    }

    /**
     * Appends a full-width caption 4dp below the previous child; mask 4 keeps the given color.
     */
    public static final void addCaption(LinearLayout layout, ConnectionFilterView view, String text, String color) {
        TextView caption = ConnectionFilterView.createStyledText(view, text, color, 4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = view.style.dp(4);
        layout.addView(caption, params);
    }

    /**
     * Returns the tab groups. A leading "all" group holds every connection, and one group follows
     * for each distinct platform group key. Callers compare each group's key with state.platform
     * and read its label and member list.
     */
    public final ArrayList collectPlatforms() {
        List allGroup = C0.a_2.C(new D0.g_2("all", "全部", this.connections));
        Object connections = this.connections;
        // Maps each group key to the connections that share it, keeping keys in first-seen order.
        LinkedHashMap grouped = new LinkedHashMap<>();
        Iterator iterator = ((Iterable) connections).iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            JSONObject platform = ((JSONObject) item).optJSONObject("platform");
            String group = platform == null ? null : AssistantUtils.optStringOrEmpty("group", platform);
            if(group == null) {
                group = "";
            }
            // A missing platform, a missing group or an empty group all fall into "other", and
            // refreshList applies the same rule so a tab's count matches the rows its filter
            // shows. Example: {platform:{group:""}} and an entry with no platform both land under
            // "other".
            if(group.length() == 0) {
                group = "other";
            }
            Object members = grouped.get(group);
            if(members == null) {
                members = new ArrayList<>();
                grouped.put(group, members);
            }
            ((List) members).add(item);
        }
        Set entries = grouped.entrySet();
        Q0.l_2[] selectors = {new ValueMapper(2), new ValueMapper(3)};
        // Group entries are ordered by a SwitchableComparator built from the two ValueMapper
        // selectors, and the tabs follow this order.
        Iterable sorted = E0.n_2.v0(entries, new SwitchableComparator(0, selectors));
        ArrayList groups = new ArrayList<>(E0.p_2.Z(sorted));
        for(Map.Entry entry: (Iterable<Map.Entry>) sorted) {
            Object key = entry.getKey();
            // The label is read from the platform object of one member of the group; an empty or
            // absent groupLabel falls back to the generic other-label below.
            JSONObject platform = ((JSONObject) E0.n_2.g0((List) entry.getValue())).optJSONObject("platform");
            String label = platform == null ? null : AssistantUtils.optStringOrEmpty("groupLabel", platform);
            if(label == null) {
                label = "";
            }
            if(label.length() == 0) {
                label = "其它";
            }
            groups.add(new D0.g_2(key, label, entry.getValue()));
        }
        return E0.n_2.r0(allGroup, groups);
    }

    /**
     * Returns a decorative square ImageView of the given dp size. Only the six listed names are
     * loaded from assets as platforms/<name>.png. Any other name, an error while opening or
     * decoding, or a null bitmap leads to a drawn glyph instead.
     */
    public final ImageView createPlatformIcon(int size, String platform) {
        Object result;
        ImageView imageView = new ImageView(this.getContext());
        Object bitmap = null;
        if(C0.a_2.N(new String[]{"taobao", "tmall", "jd", "pinduoduo", "douyin", "xiaohongshu"}).contains(platform)) {
            try {
                InputStream stream = imageView.getContext().getAssets().open("platforms/" + platform + ".png");
                try {
                    result = BitmapFactory.decodeStream(stream);
                }
                catch(Throwable decodeError) {
                    try {
                        throw decodeError;
                    }
                    catch(Throwable rethrown) {
                        C0.a_2.g(stream, decodeError);
                        throw rethrown;
                    }
                }
                C0.a_2.g(stream, null);
            }
            catch(Throwable error) {
                // Any Throwable from opening or decoding the asset is caught here, so a missing
                // file never escapes to the caller.
                result = new D0.d_2(error);
            }
            // a failed load falls back to a drawn icon
            if(result instanceof D0.d_2) {
                result = null;
            }
            bitmap = result;
        }
        ThemedUiFactory style = this.style;
        // BitmapFactory.decodeStream returns null for data it cannot decode, and that case also
        // reaches the drawn fallback.
        if(bitmap != null) {
            imageView.setImageBitmap(((Bitmap) bitmap));
        }
        else {
            // "wangdiantong" gets a building glyph; every other name without a bitmap, an empty
            // one included, gets a globe.
            imageView.setImageDrawable(new IconDrawable((Intrinsics.areEqual(platform, "wangdiantong") ? "building" : "globe"), style.resolveColor("accent-ink"), style.dp(size), 0.0f, 56));
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(style.dp(size), style.dp(size)));
        // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the icon and the
        // surrounding row or chip carries the description.
        imageView.setImportantForAccessibility(2);
        return imageView;
    }

    /**
     * Creates a TextView in the named theme color. Setting row selects the "settingsRow" text
     * style instead of "settingsNote", and row is also passed on to the style store.
     */
    public final TextView createLabel(String text, String color, boolean row) {
        TextView textView = new TextView(this.getContext());
        textView.setText(text);
        ThemedUiFactory style = this.style;
        ((RecordingStore) style.fourth).apply(textView, row ? "settingsRow" : "settingsNote", row);
        textView.setTextColor(style.resolveColor(color));
        return textView;
    }

    /**
     * Builds one platform chip, selected when its key equals state.platform. With z false it is a
     * tab: the "all" group gets no icon, label and count share one text, and a click listener is
     * attached. With z true every group gets an icon, the label stretches beside a separate count,
     * and no listener is set here.
     */
    public final LinearLayout createFilterChip(D0.g_2 group, boolean z) {
        LinearLayout chip = new LinearLayout(this.getContext());
        chip.setGravity(16);
        ThemedUiFactory style = this.style;
        chip.setMinimumHeight(style.dp(48));
        chip.setPadding(0, style.dp(8), 0, style.dp(8));
        chip.setClickable(true);
        chip.setFocusable(true);
        Object label = group.b;
        List members = (List) group.c;
        // Screen readers hear the label and member count; a group with 3 members reads as "<label>
        // 3".
        chip.setContentDescription(label + " " + members.size());
        SmsConnectionListState state = this.state;
        Object key = group.a;
        chip.setSelected(Intrinsics.areEqual(key, state.platform));
        String selectedColor = "accent-ink";
        // Icons are skipped only for the "all" chip in tab mode.
        if(!Intrinsics.areEqual(key, "all") || z) {
            JSONObject platform = ((JSONObject) E0.n_2.g0(members)).optJSONObject("platform");
            String icon = platform == null ? null : AssistantUtils.optStringOrEmpty("icon", platform);
            if(icon == null) {
                icon = "";
            }
            // The combined taobao-tmall group shows both logos, and the second logo's negative
            // 10dp start margin overlaps half of it onto the first.
            if(Intrinsics.areEqual(key, "taobao-tmall")) {
                chip.addView(this.createPlatformIcon(20, "taobao"));
                ImageView tmallIcon = this.createPlatformIcon(20, "tmall");
                LinearLayout.LayoutParams tmallParams = new LinearLayout.LayoutParams(style.dp(20), style.dp(20));
                tmallParams.setMarginStart(-style.dp(10));
                tmallParams.setMarginEnd(style.dp(6));
                chip.addView(tmallIcon, tmallParams);
            }
            else {
                ImageView iconView;
                if(Intrinsics.areEqual(key, "all")) {
                    iconView = new ImageView(this.getContext());
                    iconView.setImageDrawable(new IconDrawable("grid", style.resolveColor("accent-ink"), style.dp(20), 0.0f, 56));
                }
                else {
                    // An empty platform icon name falls back to the group key.
                    iconView = this.createPlatformIcon(20, icon.length() == 0 ? ((String) key) : icon);
                }
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(style.dp(20), style.dp(20));
                iconParams.setMarginEnd(style.dp(6));
                chip.addView(iconView, iconParams);
            }
        }
        if(z) {
            TextView labelView = ConnectionFilterView.createStyledText(this, (String) label, (Intrinsics.areEqual(key, state.platform) ? "accent-ink" : "ink"), 4);
            labelView.setIncludeFontPadding(false);
            chip.addView(labelView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView countView = ConnectionFilterView.createStyledText(this, String.valueOf(members.size()), (!Intrinsics.areEqual(key, state.platform) ? "muted" : selectedColor), 4);
            // "tnum" requests tabular figures, so digits keep equal widths as counts change.
            countView.setFontFeatureSettings("tnum");
            countView.setIncludeFontPadding(false);
            LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(-2, -2);
            countParams.setMarginStart(style.dp(6));
            chip.addView(countView, countParams);
        }
        else {
            TextView labelView = ConnectionFilterView.createStyledText(this, label + "  " + members.size(), (!Intrinsics.areEqual(key, state.platform) ? "muted" : selectedColor), 4);
            labelView.setFontFeatureSettings("tnum");
            labelView.setIncludeFontPadding(false);
            chip.addView(labelView);
        }
        if(!z) {
            // Action code 11 ties the click to this group; chips built with z true get no listener
            // here.
            chip.setOnClickListener(new ClickListener(this, group, 11));
        }
        return chip;
    }

    /**
     * Filters the connections first by tab and then by query. It writes the summary from the
     * selected group's label and the full match count, and then rebuilds the rows from scratch.
     */
    public final void refreshList() {
        SmsConnectionListState state = this.state;
        String query = Y0.j_2.t0(state.query).toString();
        Iterable items = (Iterable) this.connections;
        ArrayList matches = new ArrayList();
        for(Object item: items) {
            JSONObject connection = (JSONObject) item;
            String identity = null;
            // With platform "all" no group filter applies; otherwise the group key is derived
            // exactly as in collectPlatforms.
            if(!Intrinsics.areEqual(state.platform, "all")) {
                    JSONObject platform = connection.optJSONObject("platform");
                    String group = platform == null ? null : AssistantUtils.optStringOrEmpty("group", platform);
                    if(group == null) {
                        group = "";
                    }
                    if(group.length() == 0) {
                        group = "other";
                    }
                    if(!group.equals(state.platform)) {
                        continue;
                    }
            }
            // An empty query keeps every connection that passed the tab filter.
            if(query.length() != 0) {
                String displayName = AssistantUtils.optStringOrEmpty("displayName", connection);
                String title = AssistantUtils.optStringOrEmpty("title", connection);
                String account = AssistantUtils.optStringOrEmpty("account", connection);
                String url = AssistantUtils.optStringOrEmpty("url", connection);
                JSONArray identities = connection.optJSONArray("identity");
                if(identities != null) {
                    // The identity array is searched as its JSON text, so brackets and quotes are
                    // part of the searched string.
                    identity = identities.toString();
                }
                String identityText = identity == null ? "" : identity;
                // displayName, title, account, url and the identity text are joined with single
                // spaces and tested against the query as one string.
                if(!Y0.j_2.a0(E0.n_2.j0(E0.l_2.T(new String[]{displayName, title, account, url, identityText}), " ", null, 62), query, true)) {
                    continue;
                }
            }
            matches.add(item);
        }
        ArrayList groups = this.collectPlatforms();
        String allLabel = "全部";
        Object selected = null;
        Iterator groupIterator = groups.iterator();
        while(groupIterator.hasNext()) {
            Object candidate = groupIterator.next();
            if(Intrinsics.areEqual(((D0.g_2) candidate).a, state.platform)) {
                selected = candidate;
                break;
            }
        }
        // The count covers all matches, not just the rows drawn, and the all-label is used if no
        // group has the selected key. Example: 12 matches under a group labelled X reads "X · 12
        // 项连接".
        this.summary.setText(((((D0.g_2) selected) == null ? allLabel : (String) ((D0.g_2) selected).b) + " · " + matches.size() + " 项连接"));
        LinearLayout container = this.listContainer;
        // Old rows, the empty text and the footer are removed first, so repeated calls never stack
        // views.
        container.removeAllViews();
        ThemedUiFactory style = this.style;
        if(matches.isEmpty()) {
            // The message tells apart having no connections at all from having connections of
            // which none match.
            TextView emptyView = ConnectionFilterView.createStyledText(this, (((List) this.connections).isEmpty() ? "还没有绑定连接" : "没有匹配的连接"), null, 6);
            LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(-1, -2);
            emptyParams.topMargin = style.dp(28);
            emptyParams.bottomMargin = style.dp(28);
            container.addView(emptyView, emptyParams);
            return;
        }
        // Rows are built from the matches passed through state.limit; the footer below reports how
        // many matches remain beyond that limit.
        for(JSONObject connection: (List<JSONObject>) E0.n_2.x0(matches, state.limit)) {
            LinearLayout row = new LinearLayout(this.getContext());
            row.setGravity(16);
            row.setPadding(0, style.dp(16), 0, style.dp(16));
            row.setClickable(true);
            row.setFocusable(true);
            // The tag comes from the connection id; id "42" gives "sms.connection.42".
            row.setTag("sms.connection." + AssistantUtils.optStringOrEmpty("id", connection));
            // Action code 10 passes the connection JSON to the row click.
            row.setOnClickListener(new ClickListener(this, connection, 10));
            JSONObject platform = connection.optJSONObject("platform");
            String icon = platform == null ? null : AssistantUtils.optStringOrEmpty("icon", platform);
            if(icon == null) {
                icon = "";
            }
            // A missing platform icon falls back to the platform id, then to an empty name.
            if(icon.length() == 0) {
                String platformId = platform == null ? null : AssistantUtils.optStringOrEmpty("id", platform);
                if(platformId == null) {
                    platformId = "";
                }
                icon = platformId;
            }
            ImageView iconView = this.createPlatformIcon(32, icon);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(style.dp(32), style.dp(32));
            iconParams.setMarginEnd(style.dp(14));
            row.addView(iconView, iconParams);
            LinearLayout texts = new LinearLayout(this.getContext());
            texts.setOrientation(1);
            String name = AssistantUtils.optStringOrEmpty("displayName", connection);
            // An empty displayName falls back to title.
            if(name.length() == 0) {
                name = AssistantUtils.optStringOrEmpty("title", connection);
            }
            TextView nameView = this.createLabel(name, "ink", true);
            texts.addView(nameView);
            String account = AssistantUtils.optStringOrEmpty("account", connection);
            if(account.length() == 0) {
                // With no account, the value of the first identity entry is used; a missing array
                // or entry leaves the account empty, so no account caption appears.
                JSONArray identities = connection.optJSONArray("identity");
                if(identities != null) {
                    JSONObject firstIdentity = identities.optJSONObject(0);
                    account = firstIdentity == null ? null : AssistantUtils.optStringOrEmpty("value", firstIdentity);
                }
                else {
                    account = null;
                }
                if(account == null) {
                    account = "";
                }
            }
            // The pending-name warning replaces the account caption rather than adding to it.
            if(connection.optBoolean("namePending")) {
                ConnectionFilterView.addCaption(texts, this, "店铺名待核对", "warning");
            }
            else if(account.length() > 0) {
                ConnectionFilterView.addCaption(texts, this, "账号：" + account, "muted");
            }
            String receiverNumber = AssistantUtils.optStringOrEmpty("receiverNumber", connection);
            // Eleven-digit numbers starting with 1 are regrouped 3-4-4, with an optional +86 or 86
            // prefix and optional spaces: "+8613812345678" becomes "138 1234 5678". Other formats
            // are shown unchanged, and an empty number shows a warning instead.
            String receiverText = receiverNumber.length() == 0 ? "收码号码待核对" : "收码至 " + receiverNumber.replaceAll("^(?:\\+?86)?(1[0-9]{2})\\s*([0-9]{4})\\s*([0-9]{4})$", "$1 $2 $3");
            String receiverColor = receiverNumber.length() == 0 ? "warning" : "muted";
            ConnectionFilterView.addCaption(texts, this, receiverText, receiverColor);
            // The default of true means the rebind warning shows only when accountMatches is
            // present and reads as false.
            if(!connection.optBoolean("accountMatches", true)) {
                ConnectionFilterView.addCaption(texts, this, "需重新绑定", "warning");
            }
            row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0f));
            ImageView chevron = new ImageView(this.getContext());
            chevron.setImageDrawable(new IconDrawable("chevron", style.resolveColor("muted"), style.dp(16), 0.0f, 56));
            LinearLayout.LayoutParams chevronParams = new LinearLayout.LayoutParams(style.dp(16), style.dp(24));
            chevronParams.setMarginStart(style.dp(10));
            row.addView(chevron, chevronParams);
            container.addView(row);
            View divider = new View(this.getContext());
            divider.setBackgroundColor(style.resolveColor("line"));
            container.addView(divider, new LinearLayout.LayoutParams(-1, 1));
        }
        // The footer appears only when there are more than five matches. Example: 12 matches and
        // limit 5 give a load-more button for 12 - min(5, 12) = 7 more. Once the limit reaches 12
        // the all-shown text replaces it, and a collapse button appears whenever the limit exceeds
        // 5.
        if(matches.size() > 5) {
            LinearLayout footer = new LinearLayout(this.getContext());
            footer.setGravity(17);
            if(state.limit < matches.size()) {
                ConnectionFilterView.addActionButton(footer, this, E0.d_2.c(matches.size() - Math.min(state.limit, matches.size()), "加载更多 · 还有 ", " 项"), new PlatformDialogTask(this, 1));
            }
            else {
                TextView allShown = ConnectionFilterView.createStyledText(this, "已显示全部连接", null, 6);
                footer.addView(allShown);
            }
            if(state.limit > 5) {
                ConnectionFilterView.addActionButton(footer, this, "收起", new PlatformDialogTask(this, 2));
            }
            LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(-1, -2);
            footerParams.topMargin = style.dp(12);
            container.addView(footer, footerParams);
        }
    }

    /**
     * Rebuilds the tab strip from collectPlatforms and updates the search hint. If state.platform
     * names no existing group, it is reset to "all" before any tab is drawn, so the selection and
     * the underline agree. With z true a DispatchRunnable carrying the groups is posted to the
     * scroll view, which defers it until after the new tabs have been added.
     */
    public final void rebuildFilters(boolean z) {
        LinearLayout tabs = this.tabs;
        tabs.removeAllViews();
        ArrayList groups = this.collectPlatforms();
        SmsConnectionListState state = this.state;
        // An empty group list also resets the selection.
        if(groups.isEmpty()) {
            state.platform = "all";
        }
        else {
            Iterator iterator = groups.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    // the selected platform no longer exists
                    state.platform = "all";
                    break;
                }
                Object candidate = iterator.next();
                if(Intrinsics.areEqual(((D0.g_2) candidate).a, state.platform)) {
                    break;
                }
            }
        }
        for(Object item: groups) {
            D0.g_2 group = (D0.g_2) item;
            LinearLayout tab = new LinearLayout(this.getContext());
            tab.setOrientation(1);
            tab.addView(this.createFilterChip(group, false));
            View underline = new View(this.getContext());
            ThemedUiFactory style = this.style;
            // Color 0 is fully transparent, so every tab keeps the same 3dp height and only the
            // selected one shows an accent line.
            underline.setBackgroundColor((Intrinsics.areEqual(group.a, state.platform) ? style.resolveColor("accent") : 0));
            tab.addView(underline, new LinearLayout.LayoutParams(-1, style.dp(3)));
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-2, -2);
            tabParams.setMarginEnd(style.dp(20));
            tabs.addView(tab, tabParams);
        }
        if(z) {
            this.tabScroll.post(new DispatchRunnable(this, 17, groups));
        }
        Object selected = null;
        Iterator selectedIterator = groups.iterator();
        while(selectedIterator.hasNext()) {
            Object candidate = selectedIterator.next();
            if(Intrinsics.areEqual(((D0.g_2) candidate).a, state.platform)) {
                selected = candidate;
                break;
            }
        }
        D0.g_2 selectedGroup = (D0.g_2) selected;
        String label = null;
        if(selectedGroup != null) {
            String groupLabel = (String) selectedGroup.b;
            // The hint names the group only for a specific platform; for "all" it reads as the
            // generic search prompt.
            if(!Intrinsics.areEqual(state.platform, "all")) {
                label = groupLabel;
            }
        }
        this.searchField.setHint("搜索" + (label == null ? "" : label) + "店铺或账号");
    }
}
