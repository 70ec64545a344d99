/*
 * Shown while the notification listener needs resetting. On every resume it waits for the listener
 * status to report a connection, then opens the main screen and closes itself. A button instead
 * opens the notification access settings. The subscription field holds the current wait, and
 * resume, the settings button and onDestroy each cancel it before going on.
 */
package co.uk.dorvirex.notifyer.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.helpers.ListenerStatus;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;
import co.uk.dorvirex.notifyer.intents.IntentProvider;

public class ResetListenerActivity extends android.support.v7.app.c_2 {

    IntentProvider intentProvider;
    ListenerStatus listenerStatus;
    /**
     * Null until the first resume; cancelSubscription checks for null so that onDestroy and the
     * settings button also work when no wait has started.
     */
    private c.a.b.b_2 subscription;

    private void cancelSubscription() {
        if (subscription != null) {
            subscription.a();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_listener);
        // Injection runs in onCreate, before the first onResume, which needs listenerStatus and
        // intentProvider.
        ComponentInjector.getComponent((Context) this).inject(this);
        ButterKnife.bind(this);
        Toolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        a(toolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves this screen as soon as the listener is reported as running; a wait left from an
        // earlier resume is cancelled first, so only one can start the main screen.
        cancelSubscription();
        subscription = listenerStatus.waitForConnection()
            .c(new c.a.g.a_2() {
                @Override
                public void a(Throwable throwable) {
                }

                @Override
                public void d_() {
                    startActivity(intentProvider.getMainIntent());
                    finish();
                }
            });
    }

    @OnClick
    public void toNotificationAccessSettings() {
        // Cancelled before leaving, so a connection reported meanwhile cannot also open the main
        // screen.
        cancelSubscription();
        startActivity(intentProvider.getNotificationAccessSettingsIntent());
        finish();
    }
}
