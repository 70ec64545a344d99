/*
 * Singleton context with no elements. Lookups return null, removing a key returns itself, adding
 * another context returns that context unchanged, and folding returns the initial value without
 * calling the operation.
 */
package app.coroutines;

import java.io.Serializable;

import functions.Function2;

import internal.Checks;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    private EmptyCoroutineContext() {
    }

    @Override
    public Object fold(final Object initial, final Function2 operation) {
        Checks.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override
    public CoroutineContext.Element get(final CoroutineContext.Key key) {
        Checks.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public CoroutineContext minusKey(final CoroutineContext.Key key) {
        Checks.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public CoroutineContext plus(final CoroutineContext context) {
        Checks.checkNotNullParameter(context, "context");
        // Empty plus X is X itself: EmptyCoroutineContext.plus(ctx) returns the same ctx object.
        return context;
    }

    /**
     * Deserializing gives back INSTANCE, so it stays the only instance.
     */
    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public int hashCode() {
        // The hash is a constant 0. equals is inherited, so equality comes down to identity with
        // INSTANCE.
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
