// Stands in for kotlin.collections.EmptyList.INSTANCE (what emptyList() returns) under an invented name.
package app.collect;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's empty list, under each field name the app reads it by. */
public final class EmptyLists {
    public static final List EMPTY = CollectionsKt.emptyList();
    public static final List INSTANCE = EMPTY;
    public static final List empty = EMPTY;

    private EmptyLists() {
    }
}
