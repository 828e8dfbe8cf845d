// Stand-in for the base of GFM table nodes below the table block (commonmark CustomNode), under the name the code uses.
package tree;

import org.commonmark.node.CustomNode;

public abstract class LayoutLeaf extends CustomNode {
}
