// Stand-in for androidx.appcompat.view.menu.MenuBuilder (minified o_2): the members the code's menu adapter uses.
package androidx.appcompat.view.menu;

import java.util.ArrayList;

public class o_2 {
    /** All items, in menu order. */
    public final ArrayList<q_2> items = new ArrayList<>();
    /** Items that are not shown as actions (mNonActionItems). */
    public final ArrayList<q_2> j = new ArrayList<>();
    /** Items shown as actions. */
    public final ArrayList<q_2> actionItems = new ArrayList<>();
    /** The expanded item, if any (mExpandedItem). */
    public q_2 v;

    /** flagActionItems: sorts items into action and non-action lists; none is an action here. */
    public void i() {
        j.clear();
        actionItems.clear();
        j.addAll(items);
    }
}
