/*
 * Shows the user's shared links in a bottom-anchored dialog that takes 90% of the screen height,
 * loaded a page at a time through the API by offset. show() sizes the window and starts a fresh
 * load, and loadLinks sends the request to ListLoadCallback. renderLinks rebuilds listContainer
 * from the links list and the copiedId and nextOffset state, keeping the scroll position. onCreate
 * must run before renderLinks, because only onCreate assigns scrollView.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import app.check.Intrinsics.Checks;
import collections.IndexChecks;
import collections.ListChunker;
import org.json.JSONObject;
import text.TextUtil;

public final class SharedLinksDialog extends Dialog {
    public static final int INITIAL_OFFSET = 0;
    /**
     * Id of the link whose button shows the check icon and copied label instead of the actions
     * icon.
     */
    public String copiedId;
    /**
     * Set before each request; while it is true, loadLinks returns at once and the load-more
     * button is disabled.
     */
    public boolean loading;
    public final LinearLayout listContainer;
    public final ArrayList links;
    /**
     * When null, no load-more button is shown, and a load-more request falls back to offset 0.
     */
    public Integer nextOffset;
    /**
     * Assigned in onCreate; renderLinks throws an uninitialized-property exception if it runs
     * before that.
     */
    public ScrollView scrollView;
    public final ApiCall api;
    public final ThemedUiFactory ui;

    public SharedLinksDialog(Context context, ThemedUiFactory ui, ApiCall apiCall) {
        super(context);
        Checks.checkNotNullParameter("context", context);
        Checks.checkNotNullParameter("ui", ui);
        this.ui = ui;
        this.api = apiCall;
        this.listContainer = ui.createRow();
        this.links = new ArrayList();
    }

    public final void loadLinks(boolean loadMore) {
        int offset;
        // A request already in flight, or a dialog that is not showing, stops the call before any
        // state changes.
        if (this.loading || !isShowing()) {
            return;
        }
        this.loading = true;
        // The placeholder replaces the list only when nothing is loaded yet, so rows already shown
        // stay while a further page loads.
        if (this.links.isEmpty()) {
            showMessage("正在读取…");
        }
        // For example, loading more with nextOffset 20 requests offset=20, while a refresh always
        // requests offset 0.
        if (loadMore) {
            Integer offset2 = this.nextOffset;
            offset = offset2 != null ? offset2 : 0;
        } else {
            offset = 0;
        }
        this.api.a("/v1/shared-links?offset=" + offset, null, new ListLoadCallback(this, loadMore));
    }

    public final void renderLinks() {
        ScrollView scrollView = this.scrollView;
        if (scrollView == null) {
            Checks.throwUninitializedPropertyAccessException("scroll");
            throw null;
        }
        // The offset is read before removeAllViews empties the container and is passed to the task
        // posted at the end.
        int scrollY2 = scrollView.getScrollY();
        this.listContainer.removeAllViews();
        ArrayList linksList = this.links;
        // With no links, the message replaces the list and the load-more button is not added
        // either.
        if (linksList.isEmpty()) {
            showMessage("暂无共享链接");
            return;
        }
        ThemedUiFactory uiFactory = this.ui;
        LinearLayout row = uiFactory.createRow();
        // All link rows share one rounded surface card, and the load-more button sits outside it.
        GradientDrawable linkList = new GradientDrawable();
        linkList.setColor(uiFactory.resolveColor("surface"));
        linkList.setCornerRadius(uiFactory.dp(20));
        row.setBackground(linkList);
        row.setPadding(uiFactory.dp(16), 0, uiFactory.dp(10), 0);
        this.listContainer.addView(row);
        int i = 0;
        for (Object obj : linksList) {
            int i2 = i + 1;
            // The counter goes negative only after int overflow.
            if (i < 0) {
                IndexChecks.throwIndexOverflow();
                throw null;
            }
            JSONObject link = (JSONObject) obj;
            // Dividers go before every row except the first, so n links get n - 1 dividers.
            if (i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(uiFactory.resolveColor("line"));
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, uiFactory.dp(1));
                row.addView(divider, dividerParams);
            }
            LinearLayout linkRow = new LinearLayout(getContext());
            linkRow.setGravity(16);
            linkRow.setPadding(0, uiFactory.dp(18), 0, uiFactory.dp(18));
            LinearLayout col = uiFactory.createRow();
            TextView title = ThemedUiFactory.createTextWithDefaults(uiFactory, AssistantUtils.optStringOrEmpty("title", link), 15.0f, 4);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            col.addView(title);
            String createdAt = AssistantUtils.optStringOrEmpty("createdAt", link);
            String dateStr;
            try {
                // Instant.parse accepts only ISO-8601 instants such as ones ending in Z, and the
                // date is always shown in the Asia/Shanghai zone, whatever the device zone.
                dateStr = Instant.parse(createdAt).atZone(ZoneId.of("Asia/Shanghai"))
                        .format(DateTimeFormatter.ofPattern("yyyy年M月d日"));
            } catch (Throwable e) {
                // Fall back to the raw date part when the timestamp cannot be parsed.
                dateStr = TextUtil.truncate(10, createdAt);
            }
            TextView dateText = ThemedUiFactory.createTextWithDefaults(uiFactory, "共享于 " + dateStr, 13.0f, 4);
            dateText.setTextColor(uiFactory.resolveColor("muted"));
            LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(-1, -2);
            dateParams.topMargin = uiFactory.dp(8);
            col.addView(dateText, dateParams);
            col.setOnClickListener(new ClickListener(col, link, 9));
            linkRow.addView(col, new LinearLayout.LayoutParams(0, -2, 1.0f));
            // A null copiedId never equals a link's id, because optStringOrEmpty returns a string,
            // so every row then shows the actions icon.
            String iconName = Checks.areEqual(this.copiedId, AssistantUtils.optStringOrEmpty("id", link)) ? "check" : "more";
            String iconText = Checks.areEqual(this.copiedId, AssistantUtils.optStringOrEmpty("id", link)) ? "已复制" : "链接操作";
            View iconButton = AssistantUtils.createIconButton(uiFactory, iconName, iconText, new KeyTask(15));
            iconButton.setOnClickListener(new ActionClickListener3(this, iconButton, link, 5));
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(uiFactory.dp(40), uiFactory.dp(44));
            linkRow.addView(iconButton, iconParams);
            row.addView(linkRow);
            i = i2;
        }
        if (this.nextOffset != null) {
            View button = uiFactory.createButton(new DialogAction(this, 2), "加载更多", false);
            button.setBackground(null);
            // The button is disabled while a request is loading.
            button.setEnabled(!this.loading);
            this.listContainer.addView(button);
        }
        ScrollView scrollView2 = this.scrollView;
        if (scrollView2 == null) {
            Checks.throwUninitializedPropertyAccessException("scroll");
            throw null;
        }
        // post queues the task on the view's message queue, so it runs after this rebuild is
        // complete.
        scrollView2.post(new DeferredAction3(this, scrollY2, 2));
    }

    /**
     * Replaces all list content with one centred, muted line with 40dp of vertical padding.
     */
    public final void showMessage(String str) {
        this.listContainer.removeAllViews();
        ThemedUiFactory uiFactory = this.ui;
        TextView text = ThemedUiFactory.createTextWithDefaults(uiFactory, str, 14.0f, 4);
        text.setGravity(17);
        text.setTextColor(uiFactory.resolveColor("muted"));
        text.setPadding(0, uiFactory.dp(40), 0, uiFactory.dp(40));
        this.listContainer.addView(text);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemedUiFactory uiFactory = this.ui;
        LinearLayout content = uiFactory.createRow();
        content.setPadding(uiFactory.dp(16), uiFactory.dp(16), uiFactory.dp(16), uiFactory.dp(20));
        GradientDrawable background = new GradientDrawable();
        int fillColor = uiFactory.resolveColor("surface-subtle");
        background.setColor(fillColor);
        // GradientDrawable takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the two top corners are rounded, each by 28dp after dp conversion.
        float[] radii = {28.0f, 28.0f, 28.0f, 28.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        ArrayList radiusList = new ArrayList(8);
        for (int i = 0; i < 8; i++) {
            radiusList.add(Float.valueOf((float) uiFactory.dp((int) radii[i])));
        }
        background.setCornerRadii(ListChunker.toFloatArray(radiusList));
        content.setBackground(background);
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(16);
        View iconButton = AssistantUtils.createIconButton(uiFactory, "back", "返回设置", new DialogAction(this, 0));
        header.addView(iconButton);
        TextView title = uiFactory.createNavigationText("我共享的链接");
        title.setGravity(17);
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1.0f));
        View spacer = new View(header.getContext());
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(uiFactory.dp(44), 1);
        header.addView(spacer, spacerParams);
        content.addView(header);
        ScrollView scrollView = new ScrollView(getContext());
        // fillViewport lets a short content, such as the loading message, stretch to the scroll
        // view's height.
        scrollView.setFillViewport(true);
        scrollView.addView(this.listContainer);
        this.scrollView = scrollView;
        // Zero height with weight 1 gives the scroll view all the height below the header.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
        scrollParams.topMargin = uiFactory.dp(24);
        content.addView(scrollView, scrollParams);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // A transparent background lets the rounded top corners show; gravity 80 is BOTTOM,
            // and flag 2 is FLAG_DIM_BEHIND, used with a 0.25 dim.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(80);
            window.addFlags(2);
            window.setDimAmount(0.25f);
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            Context context = getContext();
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            // The window is sized after super.show(). For example, a screen 2000px tall gives a
            // window 1800px tall.
            window.setLayout(-1, (int) (screenHeight * 0.9d));
        }
        // isShowing is now true, so this first load gets past the guard in loadLinks.
        loadLinks(false);
    }
}
