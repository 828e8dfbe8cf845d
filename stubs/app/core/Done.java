// Stands in for kotlin.Unit under an invented name.
package app.core;

/** The single "no value" result that the app's functions return. */
public final class Done {
    public static final Done INSTANCE = new Done();

    private Done() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
