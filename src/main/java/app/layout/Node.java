/*
 * Layout node that double-dispatches by passing itself to the factory's dispatchNode.
 */
package app.layout;

import app.ui.ThemedUiFactory;

public final class Node extends tree.LayoutBase {
    @Override
    public final void accept(ThemedUiFactory factory) {
        factory.dispatchNode(this);
    }
}
