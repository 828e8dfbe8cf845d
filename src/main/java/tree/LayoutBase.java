package tree;

import org.commonmark.node.CustomBlock;

import app.ui.ThemedUiFactory;

/**
 * A custom block the app's markdown visitor (ThemedUiFactory) renders itself: accept hands the
 * node to the visitor's dispatch.
 */
public abstract class LayoutBase extends CustomBlock {
    public void accept(ThemedUiFactory factory) {
        factory.dispatchNode(this);
    }
}
