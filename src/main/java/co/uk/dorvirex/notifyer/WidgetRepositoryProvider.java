/*
 * Lazy initializer that resolves WidgetRepository from the root scope of the component's Koin
 * instance, with the stored qualifier and parameters.
 */
package co.uk.dorvirex.notifyer;

import app.store.WidgetRepository;

import org.koin.core.component.KoinComponent;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

public final class WidgetRepositoryProvider implements Function0 {
    final KoinComponent koinComponent;
    final Qualifier qualifier;
    final Function0 parameters;

    public WidgetRepositoryProvider(KoinComponent koinComponent, final Qualifier qualifier, final Function0 parameters) {
        this.koinComponent = koinComponent;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // Goes through getKoin on the component and then its root scope, not an Android component
        // scope.
        return koinComponent.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(WidgetRepository.class), this.qualifier, this.parameters);
    }
}
