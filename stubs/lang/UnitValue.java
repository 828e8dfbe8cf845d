// Stands in for kotlin.Unit under an invented name.
package lang;

/** The single "no value" result that the app's functions return. */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
