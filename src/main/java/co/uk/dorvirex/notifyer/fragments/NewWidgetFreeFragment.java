/*
 * Widget creation screen for free users that mirrors premium status into the widget. Each
 * refreshState call replaces the previous billing subscription with a new watch of premium. Every
 * value sets widget.premium and then runs BaseWidgetFragment's refreshState. g() disposes the
 * subscription.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.content.Context;

import co.uk.dorvirex.notifyer.helpers.BillingManager;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;

public class NewWidgetFreeFragment extends BaseWidgetFragment {

    BillingManager billing;

    /**
     * Only one subscription exists at a time; it is disposed before a new one is made and again in
     * g().
     */
    private c.a.b.b_2 subscription;

    @Override
    protected void registerBus() {
        ComponentInjector.get((Context) getActivity())
                .inject(this);
    }

    @Override
    protected void refreshState() {
        if (subscription != null) {
            subscription.a();
        }

        subscription = billing.watchPremium()
                .b(false)
                .c(new c.a.g.b_2<Boolean>() {
                    @Override
                    public void a_(Boolean isPremium) {
                        // Sets premium before the parent refresh so that refresh sees the current
                        // value; errors are ignored and leave the last value.
                        widget.premium = isPremium;
                        NewWidgetFreeFragment.super.refreshState();
                    }

                    @Override
                    public void a(Throwable throwable) {

                    }
                });
    }

    @Override
    public void g() {
        super.g();

        // Null only when refreshState never ran; otherwise this ends the premium watch.
        if (subscription != null) {
            subscription.a();
        }
    }
}
