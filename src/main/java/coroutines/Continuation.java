/*
 * Callback a suspended computation resumes with a result object, exposing its context.
 */
package coroutines;

public interface Continuation {
    EmptyCoroutineContext getContext();

    void resumeWith(Object obj);
}
