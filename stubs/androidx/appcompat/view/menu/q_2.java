// Stand-in for androidx.appcompat.view.menu.MenuItemImpl (minified q_2): the code only names the type.
package androidx.appcompat.view.menu;

public class q_2 {
}
