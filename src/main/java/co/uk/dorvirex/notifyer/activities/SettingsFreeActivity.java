/*
 * Free-tier settings screen that shows an ad and hides it when a purchase broadcast arrives. The
 * ad view is bound in bindViews, and onCreate uses adHelper and adView right after super.onCreate,
 * so both must be set by then. Activity results go to the billing manager first, and only
 * unhandled ones reach the parent.
 */
package co.uk.dorvirex.notifyer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.billing.BillingManager;
import co.uk.dorvirex.notifyer.helpers.AdHelper;

import com.google.android.gms.ads.AdView;

public class SettingsFreeActivity extends BaseSettingsActivity {

    AdHelper adHelper;
    BillingManager resultHandler;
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
        // Both helpers are built here instead of coming from the component injector, and the
        // billing manager gets this activity as its context.
        adHelper = new AdHelper();
        resultHandler = new BillingManager(this);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true return means billing consumed the result, so the parent never sees it.
        if (resultHandler.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adHelper.loadAd(adView);
        // Registered in onCreate and removed in onDestroy so each create is matched by one
        // unregister.
        // Not exported: Android 14 refuses a receiver registered without saying so.
        ContextCompat.registerReceiver(this, purchaseReceiver, new IntentFilter("actionpurchase"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(purchaseReceiver);
    }
}
