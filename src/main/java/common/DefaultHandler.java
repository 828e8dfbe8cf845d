package common;

/**
 * Stateless lambdas that take no captured value, told apart by kind: 5 is the factory that
 * lifecycle.provider.ListViewModel keeps for creating its model, and the one that
 * app.dispatch.ItemClickListener4 hands to its launch is the callback that ignores its reports.
 */
public final class DefaultHandler {
    public final int kind;

    public DefaultHandler(int kind) {
        this.kind = kind;
    }
}
