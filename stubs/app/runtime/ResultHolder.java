// Stands in for kotlin.jvm.internal.Ref.ObjectRef under an invented name (element, also read as value or result).
package app.runtime;

import java.io.Serializable;

/**
 * A mutable reference that a lambda captures and changes. Each caller reads and writes one of the three
 * names ({@code element}, {@code value}, {@code result}), as the files that use it spell Kotlin's {@code element}.
 */
public final class ResultHolder implements Serializable {
    public Object element;
    public Object value;
    public Object result;
}
