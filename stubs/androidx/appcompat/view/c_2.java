// Stand-in for androidx.appcompat.view.ActionMode (minified c_2): the code only names the type.
package androidx.appcompat.view;

public abstract class c_2 {
}
