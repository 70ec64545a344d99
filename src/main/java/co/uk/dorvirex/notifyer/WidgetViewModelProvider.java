/*
 * Lazy initializer that obtains a WidgetViewModel through Koin for an activity. It uses the
 * activity's ViewModelStore, creation extras and Koin scope, with the stored qualifier and
 * parameters.
 */
package co.uk.dorvirex.notifyer;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;

import androidx.activity.ComponentActivity;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;

import org.koin.androidx.viewmodel.GetViewModelKt;

import org.koin.core.scope.Scope;

public final class WidgetViewModelProvider implements Function0 {
    final ComponentActivity owner;
    final Qualifier qualifier;
    final Function0 extrasProducer;
    final Function0 parameters;

    public WidgetViewModelProvider(final ComponentActivity owner, final Qualifier qualifier, final Function0 extrasProducer, final Function0 parameters) {
        this.owner = owner;
        this.qualifier = qualifier;
        this.extrasProducer = extrasProducer;
        this.parameters = parameters;
    }

    @Override
    public final ViewModel invoke() {
        final ViewModelStore viewModelStore = owner.getViewModelStore();
        CreationExtras creationExtras;
        // Falls back to the activity's default extras when there is no producer or the producer
        // returns null. MainActivity passes no producer, so the defaults are used.
        if (extrasProducer == null || (creationExtras = (CreationExtras) extrasProducer.invoke()) == null) {
            creationExtras = owner.getDefaultViewModelCreationExtras();
        }
        final Scope scope = AndroidKoinScopeExtKt.getKoinScope(owner);
        // Resolving through the ViewModelStore means a recreated activity can get back the
        // instance already stored there.
        return GetViewModelKt.resolveViewModel(Reflection.getOrCreateKotlinClass(WidgetViewModel.class), viewModelStore, null, creationExtras, qualifier, scope, parameters);
    }
}
