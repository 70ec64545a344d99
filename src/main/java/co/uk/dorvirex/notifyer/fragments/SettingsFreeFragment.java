package co.uk.dorvirex.notifyer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import c.a.g.b_2;
import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.b.ComponentInjector;
import co.uk.dorvirex.notifyer.dialogs.BillingDialog;
import co.uk.dorvirex.notifyer.h.BillingManager;

public class SettingsFreeFragment extends BaseSettingsFragment {

    BillingManager billingManager;

    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBanner();
        }
    };

    /**
     * Licensed users see no plus banner; others see the banner_plus_circle drawable on both plus
     * preferences. Errors from the status lookup are ignored and leave the banners as they were.
     */
    private void updateBanner() {
        billingManager.purchaseStatus()
                .a(new b_2() {
                    public void onResult(Boolean enabled) {
                        if (enabled) {
                            firstPlusPreference.a((Drawable) null);
                            secondPlusPreference.a((Drawable) null);
                        } else {
                            firstPlusPreference.b(R.drawable.banner_plus_circle);
                            secondPlusPreference.b(R.drawable.banner_plus_circle);
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                    }

                    @Override
                    public void a_(Object o) {
                        onResult((Boolean) o);
                    }
                });
    }

    @Override
    public void a(Bundle savedInstanceState, String rootKey) {
        super.a(savedInstanceState, rootKey);
        // Registered here and unregistered in g(), so each create has exactly one matching
        // unregister; a purchase broadcast refreshes the banners while the screen is shown.
        k().registerReceiver(purchaseReceiver, new IntentFilter("actionpurchase"));
        updateBanner();
    }

    @Override
    protected void setAdsEnabled(final boolean enabled) {
        billingManager.purchaseStatus()
                .a(new b_2() {
                    public void onResult(Boolean isLicensed) {
                        if (isLicensed) {
                            SettingsFreeFragment.super.setAdsEnabled(enabled);
                        } else {
                            // The tag lookup stops a second billing dialog from stacking when the
                            // user taps again before the first is dismissed.
                            if (n().a("billingfragment") == null) {
                                // Prompt to buy license
                                BillingDialog
                                        .newInstance()
                                        .a(n(), "billingfragment");
                            }
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                    }

                    @Override
                    public void a_(Object o) {
                        onResult((Boolean) o);
                    }
                });
    }

    @Override
    protected void onInject() {
        ComponentInjector.get((Context) k()).inject(this);
    }

    @Override
    protected void setPreferenceEnabled(final String key) {
        billingManager.purchaseStatus()
                .a(new b_2() {
                    public void onResult(Boolean isLicensed) {
                        if (isLicensed) {
                            SettingsFreeFragment.super.setPreferenceEnabled(key);
                        } else {
                            if (n().a("billingfragment") == null) {
                                // Prompt to buy license
                                BillingDialog
                                        .newInstance()
                                        .a(n(), "billingfragment");
                            }
                        }
                    }

                    @Override
                    public void a(Throwable e) {
                    }

                    @Override
                    public void a_(Object o) {
                        onResult((Boolean) o);
                    }
                });
    }

    @Override
    public void g() {
        super.g();
        k().unregisterReceiver(purchaseReceiver);
    }
}
