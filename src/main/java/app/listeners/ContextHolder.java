/*
 * Holds the latest Context and pushes it to listeners. A listener added after a context is set is
 * told at once, and setting a context notifies every registered listener.
 */
package app.listeners;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import internal.Checks;

public final class ContextHolder {
    private final Set listeners;
    private volatile Context context;

    public ContextHolder() {
        // The copy-on-write set lets setContext iterate while listeners are being added. It also
        // ignores a second add of an equal listener, though addListener still notifies that
        // listener again.
        listeners = new CopyOnWriteArraySet<>();
    }

    public final void clearContext() {
        context = null;
    }

    public final void addListener(final ContextListener listener) {
        Checks.checkNotNullParameter(listener, "listener");
        final Context ctx = context;
        if (ctx != null) {
            listener.onContextAvailable(ctx);
        }
        listeners.add(listener);
    }

    public final void setContext(final Context ctx) {
        Checks.checkNotNullParameter(ctx, "context");
        context = ctx;
        for (final ContextListener listener : (Set<ContextListener>) listeners) {
            listener.onContextAvailable(ctx);
        }
    }
}
