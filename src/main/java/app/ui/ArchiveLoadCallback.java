/*
 * Collects paged archive results and fills a dialog's list once the last page has arrived. Each
 * response adds its items to activeItems, and a non-empty before value makes
 * ProjectManager.loadArchivedPage fetch another page with the same lists. Only the final page
 * draws the list: archivedItems under the first heading and activeItems under the second, with a
 * restore button on each row. requestId is compared with state.a on every response, so only the
 * newest load updates the view.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ArchiveLoadCallback implements Q0.p_2 {
    public final AlertDialog dialog;
    public final int requestId;
    public final R0.l_2 state;
    public final LinearLayout container;
    public final ProjectManager screen;
    /**
     * Grows across pages, and the same list is passed on to each following page load.
     */
    public final ArrayList activeItems;
    public final Object archivedItems;

    public ArchiveLoadCallback(final AlertDialog dialog, final int requestId, final R0.l_2 state, final LinearLayout container, final ProjectManager screen, final ArrayList list, final List archivedItems) {
        this.dialog = dialog;
        this.requestId = requestId;
        this.state = state;
        this.container = container;
        this.screen = screen;
        this.activeItems = list;
        this.archivedItems = archivedItems;
    }

    @Override
    public final Object e(final Object o, final Object o2) {
        final JSONObject jsonObject = (JSONObject)o;
        final Throwable t = (Throwable)o2;
        if (!this.dialog.isShowing()) {
            return D0.i_2.a;
        }
        // Drop responses that belong to an outdated request.
        if (this.requestId != this.state.a) {
            return D0.i_2.a;
        }
        final LinearLayout container = this.container;
        final ProjectManager projectManager = this.screen;
        final ThemedUiFactory style = projectManager.style;
        if (t == null && jsonObject != null) {
            final JSONArray optJSONArray = jsonObject.optJSONArray("items");
            Collection items;
            // A missing items array counts as an empty page.
            if (optJSONArray == null) {
                items = null;
            }
            else {
                items = AssistantUtils.toJsonObjectList(optJSONArray);
            }
            if (items == null) {
                items = E0.v_2.a;
            }
            this.activeItems.addAll(items);
            final String optStringOrEmpty = AssistantUtils.optStringOrEmpty("before", jsonObject);
            // While before is non-empty, another page is requested and nothing is drawn yet.
            if (optStringOrEmpty.length() > 0) {
                ProjectManager.loadArchivedPage(projectManager, this.dialog, this.requestId, this.state, this.container, this.activeItems, (List)this.archivedItems, optStringOrEmpty);
                return D0.i_2.a;
            }
            if (!this.dialog.isShowing() || this.requestId != this.state.a) {
                return D0.i_2.a;
            }
            container.removeAllViews();
            int i = 0;
            // Index 0 is archivedItems and index 1 is activeItems. The index picks the heading,
            // chooses between the name and title fields, and is passed to NavigationLoader.
            final Iterator iterator = E0.l_2.T(new List[] { (List)this.archivedItems, this.activeItems }).iterator();
            while (iterator.hasNext()) {
                final Object next = iterator.next();
                final int nextIndex = i + 1;
                if (i < 0) {
                    E0.o_2.Y();
                    throw null;
                }
                final List list = (List)next;
                // An empty list gets no heading, but its rows loop simply adds nothing.
                if (!list.isEmpty()) {
                    final String s = (i == 0) ? "项目" : "对话";
                    final TextView textWithDefaults = ThemedUiFactory.createTextWithDefaults(style, s, 14.0f, 4);
                    textWithDefaults.setTextColor(style.resolveColor("muted"));
                    textWithDefaults.setPadding(0, style.dp(12), 0, style.dp(8));
                    container.addView(textWithDefaults);
                }
                for (final JSONObject jsonObject2 : (List<JSONObject>) list) {
                    final LinearLayout linearLayout = new LinearLayout(projectManager.activity);
                    // 16 is Gravity.CENTER_VERTICAL.
                    linearLayout.setGravity(16);
                    linearLayout.setMinimumHeight(style.dp(52));
                    final TextView textWithDefaults2 = ThemedUiFactory.createTextWithDefaults(style, AssistantUtils.optStringOrEmpty((i == 0) ? "name" : "title", jsonObject2), 16.0f, 4);
                    textWithDefaults2.setTextIsSelectable(false);
                    // Width 0 with weight 1 lets the title take all the space left by the fixed
                    // 68dp button.
                    linearLayout.addView(textWithDefaults2, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    final Button button = style.createButton(new NavigationLoader(projectManager, i, jsonObject2, this.state, container, this.dialog), "恢复", false);
                    button.setBackground(null);
                    button.setTextColor(style.resolveColor("accent"));
                    linearLayout.addView(button, new LinearLayout.LayoutParams(style.dp(68), style.dp(48)));
                    container.addView(linearLayout);
                }
                i = nextIndex;
            }
            // When both lists are empty, a single placeholder line is shown under no heading.
            if (((List)this.archivedItems).isEmpty() && this.activeItems.isEmpty()) {
                container.addView(ThemedUiFactory.createTextWithDefaults(style, "暂无归档内容", 14.0f, 4));
            }
        }
        else {
            // On an error or a null response, the list is replaced by the error message, or by a
            // default line when there is no throwable.
            container.removeAllViews();
            container.addView(ThemedUiFactory.createTextWithDefaults(style, (t != null) ? ProjectManager.errorMessage(t) : "暂未读取到归档内容。", 14.0f, 4));
        }
        return D0.i_2.a;
    }
}
