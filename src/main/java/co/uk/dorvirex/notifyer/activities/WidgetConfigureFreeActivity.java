/*
 * Free-tier widget configuration screen that shows an ad and hides it once a purchase broadcast
 * arrives. Its helpers come from the component injector and the ad view from bindViews. onCreate
 * loads the ad and registers the purchase receiver right after super.onCreate, so both must be set
 * by then. Activity results go to the billing manager first, and only those it does not handle
 * reach the parent.
 */
package co.uk.dorvirex.notifyer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.billing.BillingManager;
import co.uk.dorvirex.notifyer.helpers.AdHelper;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;

import com.google.android.gms.ads.AdView;

public class WidgetConfigureFreeActivity extends BaseWidgetActivity {

    @Inject AdHelper adHelper;
    @Inject BillingManager resultHandler;
    @BindView(R.id.adView) AdView adView;
    // Hides the ad once a purchase has been broadcast
    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adHelper.hideAd(adView);
        }
    };

    @Override
    protected void injectDependencies() {
        ComponentInjector.getComponent((Context) this).inject(this);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true return ends handling here, so the parent never sees billing results.
        if (resultHandler.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adHelper.loadAd(adView);
        IntentFilter filter = new IntentFilter();
        filter.addAction("actionpurchase");
        registerReceiver(purchaseReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered once in each onCreate, so this single unregister matches it.
        unregisterReceiver(purchaseReceiver);
    }
}
