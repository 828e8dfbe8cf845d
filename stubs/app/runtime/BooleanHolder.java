// Stands in for kotlin.jvm.internal.Ref.BooleanRef under an invented name (field element named value).
package app.runtime;

import java.io.Serializable;

/** A mutable boolean that a lambda captures and changes. */
public class BooleanHolder implements Serializable {
    public boolean value;
}
