/*
 * Free-tier variant of the base widget screen. Its dependencies come from the component injector,
 * and after the parent's onCreate it loads an ad into the view with id adView.
 */
package co.uk.dorvirex.notifyer.activities;

import android.content.Context;
import android.os.Bundle;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.helpers.AdHelper;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;

import com.google.android.gms.ads.AdView;

public class NewWidgetFreeActivity extends BaseFreeActivity {

    AdHelper adHelper;

    @Override
    protected void injectDependencies() {
        ComponentInjector.getComponent((Context) this).inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdView adView = (AdView) findViewById(R.id.adView);
        adHelper.loadAd(adView);
    }
}
