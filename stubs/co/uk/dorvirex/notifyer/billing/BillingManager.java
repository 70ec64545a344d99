package co.uk.dorvirex.notifyer.billing;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Single;

/**
 * Stand-in for the in-app billing service, which is not available here: the user has never paid,
 * and no purchase flow hands back a result.
 */
public class BillingManager {

    public BillingManager(Context context) {
    }

    /** Whether the plus features are bought: never, here. */
    public Single<Boolean> purchaseStatus() {
        return Single.just(false);
    }

    /** No purchase flow runs, so no activity result is billing's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
