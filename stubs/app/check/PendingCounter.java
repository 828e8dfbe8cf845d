// Stands in for kotlin.jvm.internal.Ref.IntRef under an invented name (field element named count).
package app.check;

import java.io.Serializable;

/** A mutable int that a lambda captures and changes. */
public final class PendingCounter implements Serializable {
    public int count;
}
