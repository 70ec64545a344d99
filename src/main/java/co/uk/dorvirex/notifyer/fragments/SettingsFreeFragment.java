/*
 * Free-tier settings screen that lets two premium actions through only when BillingManager reports
 * a purchase. onInject builds the manager. Each gated setter then asks purchaseStatus
 * asynchronously and either forwards to the base class or opens a purchase dialog. A receiver for
 * the "actionpurchase" broadcast re-runs the banner refresh, which removes or restores the plus
 * icon on two preferences.
 */
package co.uk.dorvirex.notifyer.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.billing.BillingManager;
import co.uk.dorvirex.notifyer.dialogs.BillingDialog;
import io.reactivex.observers.DisposableSingleObserver;

public class SettingsFreeFragment extends BaseSettingsFragment {

    /**
     * Assigned in onInject, and every purchaseStatus call below dereferences it, so it must be set
     * before onCreatePreferences or any gated setter runs.
     */
    BillingManager billingManager;

    /**
     * Runs a banner refresh for any broadcast that matches the filter registered in
     * onCreatePreferences; the intent's extras are not read.
     */
    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBanner();
        }
    };

    /**
     * Queries the license state and, once the Single succeeds, sets the icon on both plus
     * preferences: true clears it (setIcon with a null Drawable), false shows the plus-circle
     * banner. On error the icons are left as they were.
     */
    private void updateBanner() {
        billingManager.purchaseStatus()
                .subscribe(new DisposableSingleObserver() {
                    // Plain helper, not an RxJava callback; onSuccess below casts the untyped
                    // value and routes it here.
                    public void onResult(Boolean enabled) {
                        if (enabled) {
                            firstPlusPreference.setIcon((Drawable) null);
                            secondPlusPreference.setIcon((Drawable) null);
                        } else {
                            firstPlusPreference.setIcon(R.drawable.banner_plus_circle);
                            secondPlusPreference.setIcon(R.drawable.banner_plus_circle);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    // The observer is used as a raw type, so the success value arrives as Object
                    // and has to be cast to Boolean.
                    @Override
                    public void onSuccess(Object o) {
                        onResult((Boolean) o);
                    }
                });
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        // Registered here and unregistered in onDestroy(), so each create has exactly one matching
        // unregister; a purchase broadcast refreshes the banners while the screen is shown.
        ContextCompat.registerReceiver(requireActivity(), purchaseReceiver, new IntentFilter("actionpurchase"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // Sets the icons to the current state straight away instead of waiting for the first
        // purchase broadcast.
        updateBanner();
    }

    @Override
    protected void setAdsEnabled(final boolean enabled) {
        // A licensed user gets the base behaviour with the requested value; an unlicensed user
        // gets the billing dialog, and the change is not applied.
        billingManager.purchaseStatus()
                .subscribe(new DisposableSingleObserver() {
                    public void onResult(Boolean isLicensed) {
                        if (isLicensed) {
                            SettingsFreeFragment.super.setAdsEnabled(enabled);
                        } else {
                            // Checking for the "billingfragment" tag first means repeated taps
                            // while the dialog is open do not stack a second copy.
                            if (getParentFragmentManager().findFragmentByTag("billingfragment") == null) {
                                // Prompt to buy license
                                BillingDialog
                                        .newInstance()
                                        .show(getParentFragmentManager(), "billingfragment");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onResult((Boolean) o);
                    }
                });
    }

    @Override
    protected void onInject() {
        billingManager = new BillingManager(requireContext());
    }

    @Override
    protected void setPreferenceEnabled(final String key) {
        // Same license gate as setAdsEnabled, but forwards the preference key to the base class.
        billingManager.purchaseStatus()
                .subscribe(new DisposableSingleObserver() {
                    public void onResult(Boolean isLicensed) {
                        if (isLicensed) {
                            SettingsFreeFragment.super.setPreferenceEnabled(key);
                        } else {
                            if (getParentFragmentManager().findFragmentByTag("billingfragment") == null) {
                                // Prompt to buy license
                                BillingDialog
                                        .newInstance()
                                        .show(getParentFragmentManager(), "billingfragment");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onResult((Boolean) o);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters against the activity, the same context the receiver was registered with,
        // because unregisterReceiver must be called on the registering context.
        requireActivity().unregisterReceiver(purchaseReceiver);
    }
}
