package factory;

/**
 * A stateless lambda without captured values (kind 15): the markdown parser's default
 * inline-parser factory, which ThemedUiFactory keeps in its kind 6 role.
 */
public final class SimpleFactory {
    public final int kind;

    public SimpleFactory(int kind) {
        this.kind = kind;
    }
}
