// Stands in for kotlin.Unit under an invented name.
package app.lang;

/** The single "no value" result that the app's functions return. */
public final class NoResult {
    public static final NoResult INSTANCE = new NoResult();

    private NoResult() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
