/*
 * Badge picker whose activity results go first to the injected billing manager; only results the
 * manager reports as unhandled reach the parent's handling.
 */
package co.uk.dorvirex.notifyer.activities;

import android.content.Context;
import android.content.Intent;

import co.uk.dorvirex.notifyer.billing.BillingManager;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;

public class BadgeFreeActivity extends BadgeActivity {

    BillingManager resultHandler;

    @Override
    protected void injectDependencies() {
        ComponentInjector.getComponent((Context) this).inject(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true return ends handling here, so billing results never reach the parent's handler.
        if (!resultHandler.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
