/*
 * Lazy initializer that resolves AppIntents from the Koin scope of the given component, passing
 * the stored qualifier and parameters.
 */
package co.uk.dorvirex.notifyer;

import android.content.ComponentCallbacks;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;

import kotlin.jvm.functions.Function0;

import intents.AppIntents;

import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

public final class IntentFactoryProvider implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public IntentFactoryProvider(final ComponentCallbacks callbacks, final Qualifier qualifier, final Function0 parameters) {
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Resolves anew on every invoke. MainActivity wraps it in a synchronized lazy, so this
        // runs at most once per activity.
        return AndroidKoinScopeExtKt.getKoinScope(this.callbacks).get(Reflection.getOrCreateKotlinClass(AppIntents.class), this.qualifier, this.parameters);
    }
}
