// Stand-in for Markwon's MarkwonVisitor.NodeVisitor (minified u0.f_2); markdown.NodeVisitor is the same interface under the name other files use.
package u0;

import org.commonmark.node.Node;

import app.ui.ThemedUiFactory;

public interface f_2 extends markdown.NodeVisitor {
    void a(ThemedUiFactory visitor, Node node);

    @Override
    default void visit(ThemedUiFactory visitor, Node node) {
        a(visitor, node);
    }
}
