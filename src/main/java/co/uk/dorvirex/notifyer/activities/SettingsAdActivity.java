/*
 * Adds a banner ad to the settings screen, loading it through an AdManager into adView once the
 * parent has built the screen.
 */
package co.uk.dorvirex.notifyer.activities;

import android.os.Bundle;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.ads.AdManager;
import co.uk.dorvirex.notifyer.injection.ComponentProvider;
import co.uk.dorvirex.notifyer_lib.activities.SettingsActivity;

import com.google.android.gms.ads.AdView;

public class SettingsAdActivity extends SettingsActivity {
    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ComponentProvider)getApplication()).getComponent().inject(this);
        // Found in the layout shown by super.onCreate, since this class sets none of its own.
        AdView adView = (AdView)findViewById(R.id.adView);
        adManager.loadAd(adView);
    }
}
