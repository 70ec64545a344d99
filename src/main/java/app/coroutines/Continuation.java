/*
 * Callback contract that exposes a coroutine context and receives a result through resumeWith.
 */
package app.coroutines;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(final Object result);
}
