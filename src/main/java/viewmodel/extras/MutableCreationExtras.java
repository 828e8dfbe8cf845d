/*
 * Editable creation extras that start as a copy of another instance's map entries, or of the empty
 * extras when none are given.
 */
package viewmodel.extras;

import app.check.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras() {
        this(EmptyCreationExtras.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter("initialExtras", initialExtras);
        this.map.putAll(initialExtras.map);
    }
}
