/*
 * Final layout leaf type that adds no fields or behavior of its own.
 */
package app.layout;

public final class Container extends tree.LayoutLeaf {
}
