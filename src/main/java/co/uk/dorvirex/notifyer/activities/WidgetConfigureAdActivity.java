/*
 * Puts a banner ad on the widget configuration screen, loading it through an AdManager into adView
 * after the parent's setup.
 */
package co.uk.dorvirex.notifyer.activities;

import android.os.Bundle;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.ads.AdManager;
import co.uk.dorvirex.notifyer.injection.ComponentProvider;
import co.uk.dorvirex.notifyer_lib.activities.WidgetConfigureActivity;

import com.google.android.gms.ads.AdView;

public class WidgetConfigureAdActivity extends WidgetConfigureActivity {
    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ComponentProvider)getApplication()).getComponent().inject(this);
        // The lookup relies on super.onCreate having shown a layout that contains adView.
        AdView adView = (AdView)findViewById(R.id.adView);
        adManager.loadAd(adView);
    }
}
