// Stands in for kotlin.Unit under an invented name.
package lang;

/** The single "no value" result that the app's functions return. */
public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
