/*
 * Help page for the no-badges topic. It reuses LayoutFragment to show the help_no_badges layout
 * under a given title, and wires that layout's button to open the system notification-listener
 * settings.
 */
package ui.picker;

import co.uk.dorvirex.notifyer.R;

import kotlin.Lazy;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.koin.java.KoinJavaComponent;
import intents.AppIntents;

public class NotificationSettingsFragment extends LayoutFragment {
    /**
     * Resolved from Koin on the first getValue, which is the first button tap.
     */
    private final Lazy intentsLazy = KoinJavaComponent.inject(AppIntents.class);

    private void openNotificationSettings(View view) {
        startActivity(((AppIntents) this.intentsLazy.getValue()).notificationSettingsIntent());
    }

    public static Fragment newInstance(int titleId) {
        Bundle args = new Bundle();
        args.putInt("titleid", titleId);
        // The layout is fixed and must contain button_show_notification_access_settings, which
        // onViewCreated looks up.
        args.putInt("layoutid", R.layout.help_no_badges);
        Fragment fragment = new NotificationSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after LayoutFragment.onCreateView has inflated the page content, so the button
        // already exists.
        view.findViewById(R.id.button_show_notification_access_settings).setOnClickListener(this::openNotificationSettings);
    }
}
