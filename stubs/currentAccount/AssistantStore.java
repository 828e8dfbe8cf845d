// Stands in for kotlin.jvm.functions.Function0 under an invented name; an Action and a Q0.a_2 (Function0's minified name), so that those names take its functions.
package currentAccount;

/**
 * A function of no arguments, written as {@code invoke}, {@code call}, {@code run}, {@code b} or {@code execute}:
 * the same ring of defaults as {@link Action}, with {@code execute} in it.
 */
public interface AssistantStore extends Action {
    @Override
    default Object invoke() {
        return execute();
    }

    default Object execute() {
        return Q0.l_2.unit(b());
    }
}
