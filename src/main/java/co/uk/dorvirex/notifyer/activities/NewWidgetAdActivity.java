/*
 * Extends the new-widget screen with a banner ad, loaded through an AdManager into adView after
 * the parent screen is set up.
 */
package co.uk.dorvirex.notifyer.activities;

import android.os.Bundle;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.ads.AdManager;
import co.uk.dorvirex.notifyer.injection.ComponentProvider;
import co.uk.dorvirex.notifyer_lib.activities.NewWidgetActivity;

import com.google.android.gms.ads.AdView;

public class NewWidgetAdActivity extends NewWidgetActivity {
    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ComponentProvider)getApplication()).getComponent().inject(this);
        // No layout is set here; the adView is expected in whatever super.onCreate displayed.
        AdView adView = (AdView)findViewById(R.id.adView);
        adManager.loadAd(adView);
    }
}
