/*
 * List adapter over JSONObject entries for a material picker dialog, drawing each entry as a
 * horizontal row with its "name" text and a close icon button. The backing list is held directly,
 * not copied, and the same list plus the scope are handed to each row's button action.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;

public final class JsonListAdapter2 extends BaseAdapter {
    /**
     * Every element is cast to JSONObject in getItem and getView, so any other element type throws
     * ClassCastException there.
     */
    public final ArrayList items;
    public final MaterialPickerDialog host;
    public final R0.m_2 scope;

    public JsonListAdapter2(ArrayList items,
                            MaterialPickerDialog host,
                            R0.m_2 scope) {
        this.items = items;
        this.host = host;
        this.scope = scope;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (JSONObject) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ArrayList items1 = items;
        JSONObject o = (JSONObject) items1.get(position);
        MaterialPickerDialog mp = host;
        // A recycled view is reused only if it is a LinearLayout; anything else, including null,
        // gets a fresh row.
        LinearLayout row = (convertView instanceof LinearLayout)
                ? (LinearLayout) convertView : null;
        if (row == null) {
            LinearLayout linearLayout = new LinearLayout(mp.getContext());
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Height is given as 56 dp and converted to pixels by the dialog's style.
            linearLayout.setMinimumHeight(mp.style.dp(56));
            row = linearLayout;
        }
        // A reused row still holds the previous entry's children, so they are cleared before the
        // new ones are added.
        row.removeAllViews();
        TextView normalized = ThemedUiFactory.createTextWithDefaults(
                mp.style,
                AssistantUtils.optStringOrEmpty(
                        "name",
                        o),
                15.0F,
                4);
        normalized.setMaxLines(2);
        normalized.setTextIsSelectable(false);
        // Width 0 with weight 1 lets the text take all space left after the icon button, and -2 is
        // WRAP_CONTENT height; setMaxLines(2) keeps long names from growing the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2);
        lp.weight = 1.0F;
        row.addView(normalized, lp);
        // The prefix means "deselect", so the button label reads as deselecting this entry's name.
        String description = "取消选择" + AssistantUtils.optStringOrEmpty("name", o);
        // The action gets the dialog, this entry and the shared list, so the button works on the
        // same list this adapter reads.
        ActionTask4 action = new ActionTask4(mp, o, items1, scope, 6);
        View selected = AssistantUtils.createIconButton(mp.style, "close", description, action);
        row.addView(selected);
        return row;
    }
}
