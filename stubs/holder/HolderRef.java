// Stands in for kotlin.jvm.internal.Ref.ObjectRef under an invented name (field element named value).
package holder;

import java.io.Serializable;

/** A mutable reference that a lambda captures and changes. */
public final class HolderRef implements Serializable {
    public Object value;
}
