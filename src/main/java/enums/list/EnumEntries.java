/*
 * Read-only list view over an array of enum constants, indexed by position. contains, indexOf and
 * lastIndexOf do not scan: they treat an element's ordinal as its only possible slot. They
 * therefore rely on each constant sitting at the index equal to its ordinal, as in the array
 * values() returns.
 */
package enums.list;

import collections.Strings;

import collections.AbstractReadOnlyList;

import app.check.Intrinsics;

import java.io.Serializable;

public final class EnumEntries extends AbstractReadOnlyList implements Serializable {
    public final Enum[] values;

    public EnumEntries(Enum[] entries) {
        super(0);
        this.values = entries;
    }

    @Override
    public final int getSize() {
        return this.values.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        Enum enumElement = (Enum) element;
        Intrinsics.checkNotNullParameter("element", enumElement);
        Enum[] values = this.values;
        int ordinal = enumElement.ordinal();
        // Identity check at the ordinal slot: with [RED, GREEN], GREEN has ordinal 1 and matches.
        // A constant of another enum with ordinal 1 gives false, and so does an ordinal past the
        // end.
        return (ordinal >= 0 && ordinal < values.length ? values[ordinal] : null) == enumElement;
    }

    @Override
    public final Object get(int index) {
        Enum[] values = this.values;
        int length = values.length;
        if (index < 0 || index >= length) {
            // An out-of-range index, such as 5 on a list of size 3, is reported together with the
            // size.
            throw new IndexOutOfBoundsException(Strings.format("index: ", ", size: ", index, length));
        }
        return values[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum enumElement = (Enum) element;
        Intrinsics.checkNotNullParameter("element", enumElement);
        int length = enumElement.ordinal();
        Enum[] values = this.values;
        return (length < 0 || length >= values.length ? null : values[length]) == enumElement ? length : -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum enumElement = (Enum) element;
        Intrinsics.checkNotNullParameter("element", enumElement);
        // Each constant can match only its ordinal slot, so its first and last index are the same.
        return indexOf(enumElement);
    }
}
