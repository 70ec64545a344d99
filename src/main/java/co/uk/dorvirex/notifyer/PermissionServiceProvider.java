/*
 * Lazy initializer that resolves PermissionService from the Koin scope of the given component,
 * with the stored qualifier and parameters.
 */
package co.uk.dorvirex.notifyer;

import android.content.ComponentCallbacks;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Reflection;

import permissions.PermissionService;

import org.koin.core.qualifier.Qualifier;

public final class PermissionServiceProvider implements Function0 {
    final ComponentCallbacks callbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public PermissionServiceProvider(final ComponentCallbacks callbacks, final Qualifier qualifier, final Function0 parameters) {
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Each invoke resolves again. MainActivity wraps it in a synchronized lazy, so the
        // activity resolves it once.
        return AndroidKoinScopeExtKt.getKoinScope(this.callbacks).get(Reflection.getOrCreateKotlinClass(PermissionService.class), this.qualifier, this.parameters);
    }
}
