/*
 * Adds a banner ad to the base activity by loading one through an AdManager into the layout's
 * adView.
 */
package co.uk.dorvirex.notifyer.activities;

import android.os.Bundle;

import co.uk.dorvirex.notifyer.BaseActivity;
import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.ads.AdManager;
import co.uk.dorvirex.notifyer.injection.ComponentProvider;

import com.google.android.gms.ads.AdView;

public class MainAdActivity extends BaseActivity {
    AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ComponentProvider)getApplication()).getComponent().inject(this);
        // This class sets no content view, so the adView has to come from the layout shown by
        // super.onCreate.
        AdView adView = (AdView)findViewById(R.id.adView);
        adManager.loadAd(adView);
    }
}
