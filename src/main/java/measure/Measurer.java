package measure;

import items.Item;

/** Measures an item against a reference item; SortComparator kind 2 puts higher measures first. */
public interface Measurer {

    float measure(Item item, Item reference);
}
