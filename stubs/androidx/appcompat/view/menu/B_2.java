// Stand-in for androidx.appcompat.view.menu.MenuView.ItemView (minified B_2): initialize, with the menu type dropped.
package androidx.appcompat.view.menu;

public interface B_2 {
    void a(q_2 itemData);
}
