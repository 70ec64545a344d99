package co.uk.dorvirex.notifyer.helpers;

import android.view.View;

import com.google.android.gms.ads.AdView;

/**
 * Stand-in for the ads helper: with no ads SDK there is no ad to request, so loading shows the
 * blank banner place and hiding removes it.
 */
public class AdHelper {

    public void loadAd(AdView adView) {
        adView.setVisibility(View.VISIBLE);
    }

    public void hideAd(AdView adView) {
        adView.setVisibility(View.GONE);
    }
}
