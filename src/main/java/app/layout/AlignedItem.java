/*
 * Layout leaf that carries a selection flag and an alignment value.
 */
package app.layout;

public final class AlignedItem extends tree.LayoutLeaf {
    public boolean selected;
    public Alignment alignment;
}
