// Stands in for kotlin.jvm.internal.Ref.ObjectRef under an invented name.
package app.check;

import java.io.Serializable;

/** A mutable reference that a lambda captures and changes. */
public final class ObjectRef implements Serializable {
    public Object element;
}
