/*
 * A help page with the fixed help_no_badges layout and one button whose click, wired by
 * NoBadgesHelpFragment_ViewBinding, starts the intent from notificationAccess.
 */
package co.uk.dorvirex.notifyer.fragments.help;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.m;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import co.uk.dorvirex.notifyer.R;
import co.uk.dorvirex.notifyer.injection.ComponentInjector;
import co.uk.dorvirex.notifyer.intents.IntentProvider;

public class NoBadgesHelpFragment extends BaseHelpFragment {

    /**
     * Not assigned in this class; showNotificationAccessSettings dereferences it, so it must be
     * set before the first click.
     */
    IntentProvider notificationAccess;

    public static m newInstance(int titleRes) {
        Bundle args = new Bundle();
        // The title id and the layout id are stored under the keys titleid and layoutid.
        args.putInt("titleid", titleRes);
        args.putInt("layoutid", R.layout.help_no_badges);
        NoBadgesHelpFragment fragment = new NoBadgesHelpFragment();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        ComponentInjector.getComponent((Context) k()).inject(this);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        ButterKnife.a(this, view);
    }

    @OnClick
    public void showNotificationAccessSettings() {
        // Opens the system screen for granting notification access
        a(notificationAccess.getNotificationAccessSettingsIntent());
    }
}
