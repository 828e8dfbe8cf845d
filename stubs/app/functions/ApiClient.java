// Stands in for kotlin.jvm.functions.Function3 (a request sender: path, body, completion) under an invented name.
package app.functions;

import app.core.Completion;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * A function of three arguments: a request's path, its body and the completion callback. The app's classes
 * write it as {@code handleRequest}; callers also call it as {@code a}. Each default hands on to the next in a
 * ring, so the one a class writes answers all of them.
 */
public interface ApiClient extends Function3<Object, Object, Object, Object> {
    @Override
    default Object invoke(Object path, Object body, Object completion) {
        handleRequest(path, body, (Completion) completion);
        return Unit.INSTANCE;
    }

    default void handleRequest(Object path, Object body, Completion completion) {
        a(path, body, completion);
    }

    default void a(Object path, Object body, Completion completion) {
        invoke(path, body, completion);
    }
}
