// Stand-in for Markwon's MarkwonVisitor.NodeVisitor, under the name the code uses; here, not in stubs/, because the visitor is the app build's merged ThemedUiFactory (kind 7).
package markdown;

import org.commonmark.node.Node;

import app.ui.ThemedUiFactory;

public interface NodeVisitor {
    void visit(ThemedUiFactory visitor, Node node);
}
