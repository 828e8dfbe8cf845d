/*
 * Builds a vertical list of image items from a JSON block, laid out according to its
 * "presentation" field. A "collapsed" block gets a header button with the title and item count,
 * whose clicks go to a SwitchClickListener around outboxCallable. Its items appear in a
 * WrapFlowLayout only while z is true. A "receipt" block stacks items at a width capped at 240dp,
 * and any other value stacks them full width. createItemView turns each item into an image preview
 * or a placeholder text, and links the preview to conversationOpener with that item's index.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.style.TextStyler;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class ItemListLayout extends LinearLayout {
    public static final int DEFAULT_FLAG = 0;

    public ItemListLayout(Context context) {
        super(context);
    }

    public ItemListLayout(Context context, ThemedUiFactory themedUiFactory, JSONObject jSONObject, boolean z, OutboxCallable outboxCallable, ImageLoadAction imageLoadAction, ConversationOpener conversationOpener) {
        super(context);
        List list;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(themedUiFactory, "style");
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
        String optStringOrEmpty = AssistantUtils.optStringOrEmpty("presentation", jSONObject);
        JSONArray optJSONArray = jSONObject.optJSONArray("items");
        if (optJSONArray != null) {
            list = AssistantUtils.toJsonObjectList(optJSONArray);
        } else {
            list = null;
        }
        // Without an items array the list falls back to E0.v_2.a, so the count and the loops below
        // never dereference a null list.
        List arrayList = list == null ? E0.v_2.a : list;
        if (optStringOrEmpty.equals("collapsed")) {
            Button button = new Button(context);
            button.setText(AssistantUtils.optStringOrEmpty("title", jSONObject) + " · " + arrayList.size() + " 张");
            button.setAllCaps(false);
            ((TextStyler) themedUiFactory.fourth).applyStyle(button, "note", false);
            button.setTextColor(themedUiFactory.resolveColor("muted"));
            button.setBackground(null);
            // 8388627 is Gravity.START | Gravity.CENTER_VERTICAL.
            button.setGravity(8388627);
            button.setPadding(0, 0, 0, 0);
            button.setMinimumHeight(themedUiFactory.dp(48));
            button.setMinimumWidth(0);
            // z picks both the chevron and the spoken state: the up chevron and expanded wording
            // when true, the down chevron and collapsed wording when false.
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, new IconDrawable(z ? "chevron-up" : "chevron-down", themedUiFactory.resolveColor("muted"), themedUiFactory.dp(16), 0.0f, 56), null);
            button.setCompoundDrawablePadding(themedUiFactory.dp(8));
            button.setContentDescription(((Object) button.getText()) + "，" + (z ? "已展开" : "已收起"));
            button.setOnClickListener(new SwitchClickListener(5, outboxCallable));
            addView(button, new LinearLayout.LayoutParams(-1, -2));
        }
        // A collapsed block that is not expanded shows only the header button.
        if (optStringOrEmpty.equals("collapsed") && !z) {
            return;
        }
        // Non-collapsed items are added straight to this layout, each with its own computed size
        // and a 10dp top margin.
        if (!optStringOrEmpty.equals("collapsed")) {
            Iterator it2 = arrayList.iterator();
            int i = 0;
            while (it2.hasNext()) {
                Object next = it2.next();
                int i2 = i + 1;
                // The index only goes negative if the counter overflows past Integer.MAX_VALUE,
                // and that case ends the loop with a throw.
                if (i >= 0) {
                    JSONObject jSONObject2 = (JSONObject) next;
                    // The available width is the screen width minus 40dp. "receipt" further limits
                    // it to 240dp and uses it as the view width; other presentations use
                    // MATCH_PARENT (-1).
                    int dp = getResources().getDisplayMetrics().widthPixels - themedUiFactory.dp(40);
                    boolean equals = optStringOrEmpty.equals("receipt");
                    if (equals) {
                        dp = Math.min(dp, themedUiFactory.dp(240));
                    }
                    // Width and height default to 1 and are floored at 1, so a missing, zero or
                    // negative dimension cannot give a zero or negative ratio.
                    double optDouble = jSONObject2.optDouble("width", 1.0d);
                    if (optDouble < 1.0d) {
                        optDouble = 1.0d;
                    }
                    double optDouble2 = jSONObject2.optDouble("height", 1.0d);
                    if (optDouble2 < 1.0d) {
                        optDouble2 = 1.0d;
                    }
                    // The height is the available width divided by the width/height ratio, passed
                    // to C0.a_2.l with dp(72) and dp(240). Example at 2 px per dp with 1000 px
                    // available: a 1600 by 900 item gives (int)(1000 / 1.78) = 562, passed
                    // alongside 144 and 480.
                    int coerceIn = C0.a_2.l((int) (dp / (optDouble / optDouble2)), themedUiFactory.dp(72), themedUiFactory.dp(240));
                    View createItemView = createItemView(context, themedUiFactory, imageLoadAction, conversationOpener, i, jSONObject2);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(equals ? dp : -1, coerceIn);
                    layoutParams.topMargin = themedUiFactory.dp(10);
                    addView(createItemView, layoutParams);
                    i = i2;
                } else {
                    E0.o_2.Y();
                    throw null;
                }
            }
            return;
        }
        // An expanded collapsed block places every item in one WrapFlowLayout, then adds that
        // layout full width with a 10dp top margin.
        WrapFlowLayout wrapFlowLayout = new WrapFlowLayout(context, themedUiFactory);
        Iterator it3 = arrayList.iterator();
        int i3 = 0;
        while (it3.hasNext()) {
            Object next2 = it3.next();
            int i4 = i3 + 1;
            if (i3 >= 0) {
                wrapFlowLayout.addView(createItemView(context, themedUiFactory, imageLoadAction, conversationOpener, i3, (JSONObject) next2));
                i3 = i4;
            } else {
                E0.o_2.Y();
                throw null;
            }
        }
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
        layoutParams2.topMargin = themedUiFactory.dp(10);
        addView(wrapFlowLayout, layoutParams2);
    }

    /**
     * Returns an ImagePreviewView when AssistantUtils.conversationImageUrl finds a "preview" URL.
     * The view gets the title and a mode 0 DeferredAction that calls conversationOpener.f with
     * index i. Otherwise it returns a centred, muted placeholder text.
     */
    public static final View createItemView(Context context, ThemedUiFactory themedUiFactory, ImageLoadAction imageLoadAction, ConversationOpener conversationOpener, int i, JSONObject jSONObject) {
        String conversationImageUrl = AssistantUtils.conversationImageUrl("preview", jSONObject);
        if (conversationImageUrl != null) {
            return new ImagePreviewView(context, themedUiFactory, AssistantUtils.optStringOrEmpty("title", jSONObject), conversationImageUrl, imageLoadAction, new DeferredAction((Object) conversationOpener, i, 0));
        }
        TextView textView = new TextView(context);
        textView.setText("图片当前不可用");
        ((TextStyler) themedUiFactory.fourth).applyStyle(textView, "note", false);
        textView.setTextColor(themedUiFactory.resolveColor("muted"));
        // 17 is Gravity.CENTER.
        textView.setGravity(17);
        return textView;
    }
}
