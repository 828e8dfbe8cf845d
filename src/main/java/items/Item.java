package items;

/** An item that SortComparator kind 2 orders by a Measurer. */
public class Item {
}
