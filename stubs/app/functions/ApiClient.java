// Stands in for kotlin.jvm.functions.Function3 (a request sender: path, body, completion) under an invented name; a Q0.q_2 (Function3's minified name).
package app.functions;

import app.core.Completion;

/**
 * A function of three arguments: a request's path, its body and the completion callback. The app's classes
 * write it as {@code handleRequest}; callers also call it as {@code a} (and Kotlin as invoke). Each of
 * {@code a} and {@code handleRequest} hands on to the other, so the one a class writes answers both.
 */
public interface ApiClient extends Q0.q_2 {
    /** A plain Q0.p_2 completion (TopicSuggestionView's callbacks) is handed on as an Action2, the type the app's senders take. */
    @Override
    default void a(Object path, Object body, D0.a_2 completion) {
        handleRequest(path, body, completion instanceof Completion || completion == null ? (Completion) completion : new Action2() {
            @Override
            public Object invoke(Object result, Object error) {
                return ((Q0.p_2) completion).e(result, error);
            }
        });
    }

    default void handleRequest(Object path, Object body, Completion completion) {
        a(path, body, completion);
    }
}
