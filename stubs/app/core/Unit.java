// Stands in for kotlin.Unit under an invented name.
package app.core;

/** The single "no value" result that the app's functions return. */
public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
