/*
 * Stateless context with one shared INSTANCE; every instance hashes to 0, prints its class name
 * and can be serialized.
 */
package coroutines;

import java.io.Serializable;

public final class EmptyCoroutineContext implements Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    public final int hashCode() {
        return 0;
    }

    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
