/*
 * Shows the questions of a JSON snapshot as horizontally swipeable pages, each listing numbered
 * options that can be tapped to choose. bind stores the snapshot and rebuilds the pages only when
 * the question set or font scale changed. It then always refreshes option selection, the page
 * dots, their spoken summary and the scroll position. The optionViews map, keyed by question and
 * option id, links the rebuild step to the refresh step. onMeasure sizes the pages to the view
 * width and the view to the tallest page.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import collections.ListChunker;
import util.Lists;
import app.collect.EmptyLists;
import collections.IndexChecks;
import app.support.SendOptions;

public final class QuestionPagerView extends android.widget.FrameLayout {
    /**
     * Horizontal strip holding one ScrollView page per question; PagerScrollView scrolls across
     * it.
     */
    public final android.widget.LinearLayout content;
    public org.json.JSONObject snapshot;
    public boolean enabled;
    /**
     * Inner column of each page, kept so onMeasure can find the tallest page's natural height.
     */
    public final java.util.ArrayList groups;
    /**
     * Maps "questionId/optionId" to the option row and its number badge, so bind can update
     * selection without rebuilding; entries keep build order.
     */
    public final java.util.LinkedHashMap optionViews;
    /**
     * Key of the last rebuild; starting empty forces the first bind to build the pages.
     */
    public String lastKey;
    public final android.widget.LinearLayout dots;
    /**
     * Upper bound on this view's height in pixels, initialised from the floatingMaxHeight
     * dimension.
     */
    public int maxPixels;
    public final app.ui.PagerScrollView scrollView;
    public final android.widget.ImageButton closeButton;
    public final app.ui.Outbox themeHelper;
    public final app.ui.ThemedUiFactory style;
    public currentAccount.AssistantStore onClose;
    public functions.Callback onPage;
    public app.functions.Action2 onChoose;

    public QuestionPagerView(com.dorvovel.mobile.MainActivity context, app.ui.ThemedUiFactory style) {
        super((android.content.Context)context);
        this.style = style;
        this.themeHelper = new app.ui.Outbox(context);
        final android.widget.LinearLayout pages = new android.widget.LinearLayout(context);
        // Orientation 0 is horizontal, so pages sit side by side.
        pages.setOrientation(0);
        this.content = pages;
        this.groups = new java.util.ArrayList();
        this.optionViews = new java.util.LinkedHashMap();
        this.snapshot = new org.json.JSONObject();
        this.lastKey = "";
        this.maxPixels = this.themeHelper.resolveDimension("floatingMaxHeight");
        final android.widget.LinearLayout dotRow = new android.widget.LinearLayout(context);
        dotRow.setOrientation(0);
        // Gravity 17 centers the dots; the minimum height keeps the row 24 dp tall even with no
        // dots.
        dotRow.setGravity(17);
        dotRow.setMinimumHeight(style.dp(24));
        dotRow.setImportantForAccessibility(1);
        this.dots = dotRow;
        this.scrollView = new app.ui.PagerScrollView(context, new SendOptions(3, this));
        final android.view.View view = new android.view.View(context);
        view.setBackgroundColor(style.resolveColor("line"));
        // The button's description means "collapse the questions and keep the answers".
        this.closeButton = app.ui.AssistantUtils.createIconButton(style, "close", "收起问题并保留回答", new app.ui.ActionDispatcher(8, this));
        this.scrollView.addView((android.view.View)this.content);
        this.addView((android.view.View)this.scrollView, (android.view.ViewGroup.LayoutParams)new android.widget.FrameLayout.LayoutParams(-1, -1));
        // A 1 dp divider along the bottom edge (gravity 80), drawn over the pager.
        this.addView(view, (android.view.ViewGroup.LayoutParams)new android.widget.FrameLayout.LayoutParams(-1, style.dp(1), 80));
        // 8388661 places the 44 dp close button in the top end corner, inset by the margins set
        // below.
        final android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(style.dp(44), style.dp(44), 8388661);
        layoutParams.topMargin = style.dp(6);
        layoutParams.rightMargin = style.dp(4);
        this.addView((android.view.View)this.closeButton, (android.view.ViewGroup.LayoutParams)layoutParams);
        this.setContentDescription((CharSequence)"回答问题，可左右滑动切题");
    }

    public final android.widget.LinearLayout getDots() {
        return this.dots;
    }

    public final void setOnClose(final currentAccount.AssistantStore onClose) {
        this.onClose = onClose;
    }

    public final currentAccount.AssistantStore getOnClose() {
        return this.onClose;
    }

    public final void setOnPage(final functions.Callback onPage) {
        this.onPage = onPage;
    }

    public final functions.Callback getOnPage() {
        return this.onPage;
    }

    public final void setOnChoose(final app.functions.Action2 onChoose) {
        this.onChoose = onChoose;
    }

    public final app.functions.Action2 getOnChoose() {
        return this.onChoose;
    }

    public final int getMaxPixels() {
        return this.maxPixels;
    }

    public final void setMaxPixels(final int maxPixels) {
        // Layout is requested only on an actual change, so repeated calls with the same value cost
        // nothing.
        if (this.maxPixels != maxPixels) {
            this.maxPixels = maxPixels;
            this.requestLayout();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is computed here rather than taken from the parent: each page column is measured
        // at the exact width with unbounded height, and the tallest result is clamped between
        // floatingMinHeight and maxPixels.
        final int size = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
        final java.util.Iterator iterator = this.groups.iterator();
        int max = 0;
        while (iterator.hasNext()) {
            final android.widget.LinearLayout linearLayout = (android.widget.LinearLayout)iterator.next();
            final android.view.View view = (android.view.View)linearLayout;
            // 1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED, so each column reports its
            // full content height.
            view.measure(android.view.View.MeasureSpec.makeMeasureSpec(size, 1073741824), android.view.View.MeasureSpec.makeMeasureSpec(0, 0));
            max = Math.max(max, linearLayout.getMeasuredHeight());
        }
        final android.widget.LinearLayout content = this.content;
        // Pages are created with the width known at build time, which may be 1 before the first
        // layout, so each measure resets every page to the current width.
        for (int childCount = ((android.view.ViewGroup)content).getChildCount(), i = 0; i < childCount; ++i) {
            ((android.view.ViewGroup)content).getChildAt(i).setLayoutParams(new android.widget.LinearLayout.LayoutParams(size, -1));
        }
        final int minHeight = this.themeHelper.resolveDimension("floatingMinHeight");
        if (max < minHeight) {
            max = minHeight;
        }
        int maxPixels;
        // The upper bound wins: with a tallest page of 1000, a minimum of 200 and maxPixels 800
        // the height is 800; with 300 it is 300; if minHeight were above maxPixels, maxPixels
        // would be used.
        if (max < (maxPixels = this.maxPixels)) {
            maxPixels = max;
        }
        // Passing an exact height makes this view exactly that tall, whatever the parent offered.
        super.onMeasure(widthMeasureSpec, android.view.View.MeasureSpec.makeMeasureSpec(maxPixels, 1073741824));
    }

    public final void bind(JSONObject snapshot, final boolean enabled) {
        this.snapshot = snapshot;
        this.enabled = enabled;
        this.closeButton.setEnabled(enabled);
        this.scrollView.setEnabled(enabled);
        // The key joins the hashVersion value, the string form of the questions list and the font
        // scale, so a change in any of them triggers a rebuild; font scale matters because text
        // size changes page heights.
        final String key = app.ui.ApiRequests.hashVersion(snapshot) + app.ui.ApiRequests.getQuestions(snapshot) + this.getResources().getConfiguration().fontScale;
        final boolean unchanged = key.equals(this.lastKey);
        // The pages are rebuilt only when the questions or the font scale changed.
        if (!unchanged) {
            this.lastKey = key;
            final LinearLayout content = this.content;
            // Views, groups and option entries are cleared together so nothing from the old pages
            // survives the rebuild.
            content.removeAllViews();
            this.groups.clear();
            this.optionViews.clear();
            for (JSONObject jsonObject : (List<JSONObject>) app.ui.ApiRequests.getQuestions(snapshot)) {
                final LinearLayout row = this.style.createRow();
                this.groups.add(row);
                final LinearLayout row2 = this.style.createRow();
                final app.ui.ThemedUiFactory style = this.style;
                // The 52 dp right padding keeps the title clear of the 44 dp close button and its
                // 4 dp margin.
                row2.setPadding(style.dp(18), style.dp(16), style.dp(52), style.dp(14));
                final app.ui.Outbox themeHelper = this.themeHelper;
                row2.addView(themeHelper.createStyledText(app.ui.AssistantUtils.optStringOrEmpty("question", jsonObject), "floatingTitle", "ink"));
                // The "multiple choice allowed" hint is added only when selection is "multiple"
                // and the question text does not already contain that phrase.
                if (app.ui.AssistantUtils.optStringOrEmpty("selection", jsonObject).equals("multiple") && !text.TextUtil.contains(app.ui.AssistantUtils.optStringOrEmpty("question", jsonObject), "可多选", false)) {
                    final TextView hint = themeHelper.createStyledText("可多选", "floatingDescription", "muted");
                    final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams.topMargin = style.dp(4);
                    row2.addView(hint, layoutParams);
                }
                row.addView(row2);
                final ArrayList details = new ArrayList();
                // Context and impact lines are shown only when non-blank, in that order.
                for (Object detail : Lists.fromArray(new String[] { app.ui.AssistantUtils.optStringOrEmpty("context", jsonObject), app.ui.AssistantUtils.optStringOrEmpty("impact", jsonObject) })) {
                    if (!text.TextUtil.isBlank((String) detail)) {
                        details.add(detail);
                    }
                }
                for (Object detail : details) {
                    final TextView detailView = themeHelper.createStyledText((String) detail, "floatingDescription", "ink");
                    detailView.setPadding(style.dp(18), 0, style.dp(18), style.dp(12));
                    row.addView(detailView);
                }
                final Iterator options = app.ui.ApiRequests.getQuestionOptions(app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject), snapshot).iterator();
                // k counts options from 0 and n is the 1-based number shown on the badge; the
                // negative check catches int overflow of the counter.
                int k = 0;
                while (options.hasNext()) {
                    final Object value3 = options.next();
                    final int n = k + 1;
                    if (k < 0) {
                        IndexChecks.overflow();
                        throw null;
                    }
                    final JSONObject jsonObject2 = (JSONObject) value3;
                    final View view = new View(this.getContext());
                    view.setBackgroundColor(style.resolveColor("line"));
                    final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, style.dp(1));
                    layoutParams2.leftMargin = style.dp(18);
                    layoutParams2.rightMargin = style.dp(18);
                    row.addView(view, layoutParams2);
                    final LinearLayout row3 = new LinearLayout(this.getContext());
                    row3.setGravity(16);
                    // The 1 dp subtracted makes up for the divider above each row, so divider and
                    // row together reach the option minimum height.
                    row3.setMinimumHeight(themeHelper.resolveDimension("floatingOptionMinHeight") - style.dp(1));
                    row3.setPadding(style.dp(18), style.dp(14), style.dp(20), style.dp(14));
                    row3.setFocusable(true);
                    row3.setId(2131230882);
                    // The tag identifies the row by question and option id, e.g.
                    // "question:q1:option:a".
                    row3.setTag("question:" + app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject) + ":option:" + app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject2));
                    final TextView textView4 = themeHelper.createStyledText(String.valueOf(n), "floatingDescription", "ink");
                    textView4.setGravity(17);
                    // The badge keeps its number as a tag so the refresh step can restore it after
                    // a check mark is removed.
                    textView4.setTag(Integer.valueOf(n));
                    // Mode 2 hides the badge from accessibility services, because the row's own
                    // description speaks for the option.
                    textView4.setImportantForAccessibility(2);
                    final LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(style.dp(26), style.dp(26));
                    badgeParams.setMarginEnd(style.dp(12));
                    row3.addView(textView4, badgeParams);
                    final LinearLayout row4 = style.createRow();
                    // Mode 4 hides all descendants, so the label texts are not read apart from the
                    // row.
                    row4.setImportantForAccessibility(4);
                    row4.addView(themeHelper.createStyledText(app.ui.AssistantUtils.optStringOrEmpty("label", jsonObject2), "floatingOption", "ink"));
                    if (app.ui.AssistantUtils.optStringOrEmpty("description", jsonObject2).length() > 0) {
                        final TextView descriptionView = themeHelper.createStyledText(app.ui.AssistantUtils.optStringOrEmpty("description", jsonObject2), "floatingDescription", "muted");
                        final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                        layoutParams3.topMargin = style.dp(4);
                        row4.addView(descriptionView, layoutParams3);
                    }
                    row3.addView(row4, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    final ArrayList spoken = new ArrayList();
                    for (Object part : Lists.fromArray(new String[] { app.ui.AssistantUtils.optStringOrEmpty("label", jsonObject2), app.ui.AssistantUtils.optStringOrEmpty("description", jsonObject2) })) {
                        if (!text.TextUtil.isBlank((String) part)) {
                            spoken.add(part);
                        }
                    }
                    // The spoken description joins the non-blank label and description with a
                    // full-width comma.
                    row3.setContentDescription(ListChunker.joinToString(spoken, "，", null, 62));
                    row3.setOnClickListener(new app.ui.ActionClickListener3(this, jsonObject, jsonObject2, 1));
                    row3.setAccessibilityDelegate(new app.ui.OptionAccessibilityDelegate(jsonObject, this, jsonObject2));
                    // The key matches the lookup in the refresh step, e.g. "q1/a".
                    this.optionViews.put(collections.Strings.concat(app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject), "/", app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject2)), new common.AvatarOption(row3, textView4));
                    row.addView(row3);
                    k = n;
                }
                final ScrollView page = new ScrollView(this.getContext());
                page.setFillViewport(false);
                page.addView(row);
                int measuredWidth;
                // Before the first layout getWidth returns 0, so at least 1 px is used; onMeasure
                // later sets the real width.
                if ((measuredWidth = this.getWidth()) < 1) {
                    measuredWidth = 1;
                }
                content.addView(page, new LinearLayout.LayoutParams(measuredWidth, -1));
            }
        }

        // The question list is read again: the "questions" array, else a single "question" object,
        // else an empty list. This step runs on every bind, rebuilt or not.
        final JSONArray questionArray = snapshot.optJSONArray("questions");
        Iterable iterable;
        if (questionArray != null) {
            iterable = app.ui.AssistantUtils.toJsonObjectList(questionArray);
        }
        else {
            final JSONObject optJSONObject = snapshot.optJSONObject("question");
            if (optJSONObject != null) {
                iterable = util.MathUtils.listOf(optJSONObject);
            }
            else {
                iterable = null;
            }
            if (iterable == null) {
                iterable = EmptyLists.INSTANCE;
            }
        }
        for (JSONObject jsonObject3 : (Iterable<JSONObject>) iterable) {
            for (JSONObject jsonObject4 : (List<JSONObject>) app.ui.ApiRequests.getQuestionOptions(app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject3), snapshot)) {
                final common.AvatarOption avatarOption = (common.AvatarOption) this.optionViews.get(app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject3) + "/" + app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject4));
                // Options with no built row are skipped instead of failing.
                if (avatarOption == null) {
                    continue;
                }
                final View view2 = (View) avatarOption.first;
                final TextView textView2 = (TextView) avatarOption.second;
                final boolean selected = app.ui.ApiRequests.getSelectedOptions(app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject3), snapshot).contains(app.ui.AssistantUtils.optStringOrEmpty("id", jsonObject4));
                view2.setEnabled(enabled);
                view2.setSelected(selected);
                // A selected option shows a check mark; otherwise the badge's stored number comes
                // back, e.g. "2".
                textView2.setText(selected ? "✓" : textView2.getTag().toString());
                textView2.setTextColor(this.style.resolveColor(selected ? "on-accent" : "muted"));
                final GradientDrawable background = new GradientDrawable();
                // Shape 1 is GradientDrawable.OVAL, so the badge is a filled circle that takes the
                // accent color when selected.
                background.setShape(1);
                background.setColor(this.style.resolveColor(selected ? "accent" : "surface-subtle"));
                textView2.setBackground(background);
            }
        }
        final LinearLayout dots = this.dots;
        // Dots are recreated on every bind, one per question.
        dots.removeAllViews();
        final JSONArray dotArray = snapshot.optJSONArray("questions");
        Iterable iterable2;
        if (dotArray != null) {
            iterable2 = app.ui.AssistantUtils.toJsonObjectList(dotArray);
        }
        else {
            final JSONObject optJSONObject2 = snapshot.optJSONObject("question");
            Iterable single;
            if (optJSONObject2 != null) {
                single = util.MathUtils.listOf(optJSONObject2);
            }
            else {
                single = null;
            }
            iterable2 = (single == null) ? EmptyLists.INSTANCE : single;
        }
        int l = 0;
        for (Object question : iterable2) {
            final int n2 = l + 1;
            if (l < 0) {
                IndexChecks.overflow();
                throw null;
            }
            final View view3 = new View(this.getContext());
            final GradientDrawable background2 = new GradientDrawable();
            background2.setCornerRadius((float)this.style.dp(4));
            final int optInt = snapshot.optInt("page");
            final JSONArray pageArray = snapshot.optJSONArray("questions");
            List list;
            if (pageArray != null) {
                list = app.ui.AssistantUtils.toJsonObjectList(pageArray);
            }
            else {
                final JSONObject optJSONObject3 = snapshot.optJSONObject("question");
                if (optJSONObject3 != null) {
                    list = util.MathUtils.listOf(optJSONObject3);
                }
                else {
                    list = null;
                }
                if (list == null) {
                    list = EmptyLists.INSTANCE;
                }
            }
            int k = list.size() - 1;
            if (k < 0) {
                k = 0;
            }
            String s3 = "line-strong";
            // The page is clamped to the valid range before comparing, e.g. page 5 with 3
            // questions highlights the third dot; with no questions the upper bound is 0.
            if (l == util.MathUtils.clamp(optInt, 0, k)) {
                s3 = "accent";
            }
            background2.setColor(this.style.resolveColor(s3));
            view3.setBackground(background2);
            final LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(this.themeHelper.resolveDimension("floatingPageDotSize"), this.themeHelper.resolveDimension("floatingPageDotSize"));
            // Half the gap on each side leaves a full gap between neighbouring dots.
            layoutParams4.leftMargin = this.themeHelper.resolveDimension("floatingPageDotGap") / 2;
            layoutParams4.rightMargin = this.themeHelper.resolveDimension("floatingPageDotGap") / 2;
            dots.addView(view3, layoutParams4);
            l = n2;
        }

        final java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append("第 ");
        sb.append(app.ui.ApiRequests.getClampedPage(snapshot) + 1);
        sb.append(" 题，共 ");
        sb.append(app.ui.ApiRequests.getQuestions(snapshot).size());
        sb.append(" 题");
        // Spoken summary "question N of M", with the page made 1-based, e.g. page 0 of 3 questions
        // reads as question 1 of 3.
        dots.setContentDescription(sb.toString());
        final int page = app.ui.ApiRequests.getClampedPage(snapshot);
        final app.ui.PagerScrollView pagerScrollView = this.scrollView;
        // Scrolls only when the page changed, so rebinding on the same page does not scroll again;
        // the target is width times page, e.g. 1080 × 2 = 2160.
        if (page != pagerScrollView.currentPage) {
            pagerScrollView.currentPage = page;
            pagerScrollView.smoothScrollTo(pagerScrollView.getWidth() * page, 0);
        }
        // Lets onMeasure compute the height again from the pages that may have just been rebuilt.
        this.requestLayout();
    }
}
